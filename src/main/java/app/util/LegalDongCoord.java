package app.util;

/**
 * Coordinates of the legal district of a reverse-geocoded address, with its entrance point.
 */
public class LegalDongCoord {
    public String lat;
    public String lon;
    public String latEntr;
    public String lonEntr;
}
