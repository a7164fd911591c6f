package app.util;

/**
 * One autocomplete suggestion with its place and coordinates.
 */
public class SuggestionItem {
    public String cateName;
    public String fullAddress;
    public String fullAddressJibun;
    public String keyword;
    public String lat;
    public String lon;
    public String pkey;
    public String poiId;
}
