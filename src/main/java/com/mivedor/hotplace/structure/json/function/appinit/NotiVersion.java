/*
 * Holds one long value, lastDtTs, along with the inherited error code and message.
 */
package com.mivedor.hotplace.structure.json.function.appinit;

import com.mivedor.hotplace.structure.json.function.ResBase;

public class NotiVersion extends ResBase {
    public long lastDtTs;
}
