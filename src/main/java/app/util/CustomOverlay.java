package app.util;

/**
 * An overlay drawn by the app itself, added to the map view with addOverlay.
 */
public abstract class CustomOverlay extends MapOverlay {
}
