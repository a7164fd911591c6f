/*
 * Carries a report's type, target number and code, plus an optional unexposedUid paired with a "Y"
 * or "N" flag.
 */
package com.mivedor.hotplace.structure.json.function.report;

import com.mivedor.hotplace.structure.json.function.ReqBase;

public class req_report extends ReqBase {

    public String reportType;
    public int targetNo;
    public String reportCode;

    public String userUnexposedYn = null;
    public int unexposedUid = -1;

    public req_report(String reportType, int targetNo, String reportCode, int unexposedUid) {

        this.reportType = reportType;
        this.targetNo = targetNo;
        this.reportCode = reportCode;

        // Any uid of 0 or more sets userUnexposedYn to "Y" and is stored; a negative value such as
        // -1 gives "N" and leaves unexposedUid at -1.
        if (unexposedUid > -1) {

            this.userUnexposedYn = "Y";
            this.unexposedUid = unexposedUid;
        } else {

            this.userUnexposedYn = "N";
        }
    }
}
