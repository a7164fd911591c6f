package app.util;

/**
 * Makes the tile source for the tile server URL last set.
 */
public class TileSourceFactory {
    private static String tileUrl;

    public static void setTileUrl(String url) {
        tileUrl = url;
    }

    public static TileSource getTileSource() {
        return new TileSource(tileUrl);
    }
}
