/*
 * Holds a code paired with its description text, both public and mutable.
 */
package com.mivedor.hotplace.core.data;

public class ReportData {

	public String code;
	public String codeDesc;
	
	public ReportData(String code, String codeDesc) {
		this.code = code;
		this.codeDesc = codeDesc;
	}
}
