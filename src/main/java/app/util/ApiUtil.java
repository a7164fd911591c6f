package app.util;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;

/**
 * The map SDK's shared state (API keys, authorization, options) and, as an instance, the tile
 * projection: Web-Mercator tile coordinates in which the world is 2^zoom tiles wide and tall,
 * x growing eastward from longitude -180 and y southward from the northern edge.
 */
public class ApiUtil {
    public static String apiKey;
    public static String appKey;
    public static boolean apiKeyVerified = false;
    public static boolean hasPrimaryKey = false;
    public static boolean hasSecondaryKey = false;
    /** Tiles are drawn only once the key is authorized. */
    public static boolean ready = false;
    public static boolean trafficEnabled = false;
    public static int padding = 200;
    public static String tileSet;
    private static Context appContext;

    private static final double EARTH_RADIUS = 6378137.0;
    private static final double MAX_LATITUDE = 85.05112878;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static boolean isKeyVerified() {
        return apiKeyVerified;
    }

    public static void markAuthorized() {
        apiKeyVerified = true;
        ready = true;
    }

    public static void setTileSet(String name) {
        tileSet = name;
    }

    public static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
        }
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    public static double distanceBetween(GeoPoint a, GeoPoint b) {
        return distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
    }

    /** Longitude wrapped into [-180, 180). */
    public static double normalizeLongitude(int zoom, double longitude) {
        if (longitude >= -180.0 && longitude < 180.0) return longitude;
        return ((longitude + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
    }

    /** Latitude clamped to the projection's range. */
    public static double normalizeLatitude(int zoom, double latitude) {
        return Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
    }

    public static double tileXToLongitude(int zoom, double tileX) {
        return tileX / Math.pow(2.0, zoom) * 360.0 - 180.0;
    }

    public double getTileX(double zoom, double longitude, double latitude) {
        return (longitude + 180.0) / 360.0 * Math.pow(2.0, zoom);
    }

    public double getTileY(double zoom, double longitude, double latitude) {
        double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        return (1.0 - Math.log(Math.tan(lat) + 1.0 / Math.cos(lat)) / Math.PI) / 2.0 * Math.pow(2.0, zoom);
    }

    public double toTileX(double zoom, double longitude, double latitude) {
        return getTileX(zoom, longitude, latitude);
    }

    public double toTileY(double zoom, double longitude, double latitude) {
        return getTileY(zoom, longitude, latitude);
    }

    public double tileToLongitude(double zoom, double tileX, double tileY) {
        return tileX / Math.pow(2.0, zoom) * 360.0 - 180.0;
    }

    public double tileToLatitude(double zoom, double tileX, double tileY) {
        double n = Math.PI * (1.0 - 2.0 * tileY / Math.pow(2.0, zoom));
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    /** The screen length in pixels of a distance in metres at the given place and zoom. */
    public int distanceToPixels(int zoom, double latitude, double longitude, double distance, float tileSize, int screenWidth) {
        double metresPerPixel = Math.cos(Math.toRadians(latitude)) * 2 * Math.PI * EARTH_RADIUS / (Math.pow(2.0, zoom) * tileSize);
        return (int) Math.round(distance / metresPerPixel);
    }
}
