/*
 * Response type whose data field holds a ReportNo, null until assigned.
 */
package com.mivedor.hotplace.structure.json.function.report;

import com.mivedor.hotplace.structure.json.core.ReportNo;
import com.mivedor.hotplace.structure.json.function.ResBase;

public class res_report extends ResBase {

    public ReportNo data = null;

    public res_report() {

    }
}
