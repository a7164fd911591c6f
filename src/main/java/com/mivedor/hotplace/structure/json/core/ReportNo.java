/*
 * Carries a single report number and, unlike most siblings, does not extend JsonBase.
 */
package com.mivedor.hotplace.structure.json.core;

/**
 * Report
 */

public class ReportNo {
    public int reportNo;
}
