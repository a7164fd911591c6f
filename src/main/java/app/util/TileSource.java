package app.util;

/**
 * A tile set on the tile server: its URL, tile size, zoom range and projection. Tile y grows
 * southward (y direction 1).
 */
public class TileSource {
    private final String baseUrl;
    private final ApiUtil projection = new ApiUtil();
    private int zoomAdjust = 3;

    public TileSource(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** The URL of one tile: base/zoom/x/y.png. */
    public String getTileUrl(int x, int y, int zoom) {
        return baseUrl + "/" + zoom + "/" + x + "/" + y + ".png";
    }

    public ApiUtil getProjection() {
        return projection;
    }

    public int getTileSize() {
        return 512;
    }

    public int getMinimumZoom() {
        return 6;
    }

    public int getMaximumZoom() {
        return 19;
    }

    public int getMaxZoom() {
        return getMaximumZoom();
    }

    /** The number of zoom levels served; zero would mean the source has no tiles. */
    public int getTileCount() {
        return baseUrl == null ? 0 : getMaximumZoom() - getMinimumZoom() + 1;
    }

    public int getYDirection() {
        return 1;
    }

    /** Records the level needed for the screen to be covered by 2^(level-2) tiles. */
    public void adjustZoom(int level) {
        zoomAdjust = level;
    }

    public int getZoomAdjust() {
        return zoomAdjust;
    }
}
