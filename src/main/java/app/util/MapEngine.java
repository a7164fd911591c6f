package app.util;

/**
 * The map view's engine slot. The map view declares one but never creates or uses it; drawing is
 * done by MapTileView and the layers.
 */
public class MapEngine {
}
