/*
 * Holds one autocomplete entry's name, which AutoSearchAdapter shows in each row.
 */
package com.mivedor.hotplace.core.autosearch;

public class AutoSearchData {

    public String pname;


    public AutoSearchData(String pname) {
        this.pname = pname;
    }

    public String getpname() {
        return pname;
    }
}
