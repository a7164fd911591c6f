package app.util;

/**
 * Coordinates of the administrative district of a reverse-geocoded address, with its entrance point.
 */
public class AdminDongCoord {
    public String lat;
    public String lon;
    public String latEntr;
    public String lonEntr;
}
