/*
 * Holds a mutable latitude and longitude pair in degrees, with value equality on both exact
 * coordinates and a hash to match; getLat and getLon mirror the longer getters.
 */
package app.util;

/**
 * A map point in WGS84 degrees: latitude and longitude (the map SDK's point type).
 */
public class GeoPoint {
    private double latitude;
    private double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** Same as getLatitude. */
    public double getLat() {
        return latitude;
    }

    /** Same as getLongitude. */
    public double getLon() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GeoPoint)) return false;
        GeoPoint p = (GeoPoint) o;
        // Uses exact double comparison, so 37.5 and 37.5000001 count as different points.
        return p.latitude == latitude && p.longitude == longitude;
    }

    @Override
    public int hashCode() {
        long a = Double.doubleToLongBits(latitude), b = Double.doubleToLongBits(longitude);
        // Folds each coordinate's 64 bits into 32 by XOR of the two halves, as Double.hashCode
        // does, then combines them as 31 times the latitude hash plus the longitude hash.
        return 31 * (int) (a ^ (a >>> 32)) + (int) (b ^ (b >>> 32));
    }

    @Override
    public String toString() {
        // E.g. a point at 37.5, 127.0 prints "Lat 37.5 Lon 127.0".
        return "Lat " + latitude + " Lon " + longitude;
    }
}
