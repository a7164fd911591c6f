package app.util;

/**
 * Coordinates of the address of a reverse-geocoded address, with its entrance point.
 */
public class AddressCoord {
    public String lat;
    public String lon;
    public String latEntr;
    public String lonEntr;
}
