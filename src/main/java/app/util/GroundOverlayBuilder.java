/*
 * Accumulates ground-overlay settings in one GroundOverlayOptions instance: each setter forwards
 * to it and returns this for chaining, and each getter reads back from it. The tag is the
 * exception, kept in a field of this class and never passed to the options, so anything built from
 * the options alone lacks it.
 */
package app.util;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class GroundOverlayBuilder {

  private Object tag;
  /**
   * Public, so callers can read or change it directly, and such changes show up in the getters
   * here because they read this same instance.
   */
  public final GroundOverlayOptions options;

  public GroundOverlayBuilder() {
    this.options = new GroundOverlayOptions();
  }

  public GroundOverlayBuilder setAnchor(float u, float v) {
    options.anchor(u, v);
    return this;
  }

  public GroundOverlayBuilder setBearing(float bearing) {
    options.bearing(bearing);
    return this;
  }

  public GroundOverlayBuilder setClickable(boolean clickable) {
    options.clickable(clickable);
    return this;
  }

  public GroundOverlayBuilder setTag(Object tag) {
    // Stored only in this class; null is accepted and returned unchanged by getTag.
    this.tag = tag;
    return this;
  }

  public float getAnchorU() {
    return options.getAnchorU();
  }

  public float getAnchorV() {
    return options.getAnchorV();
  }

  public float getBearing() {
    return options.getBearing();
  }

  public LatLngBounds getBounds() {
    return options.getBounds();
  }

  public Object getTag() {
    return tag;
  }

  public float getHeight() {
    return options.getHeight();
  }

  public BitmapDescriptor getImage() {
    return options.getImage();
  }

  public LatLng getLocation() {
    return options.getLocation();
  }

  public float getTransparency() {
    return options.getTransparency();
  }

  public float getWidth() {
    return options.getWidth();
  }

  public float getZIndex() {
    return options.getZIndex();
  }

  public GroundOverlayBuilder setImage(BitmapDescriptor image) {
    options.image(image);
    return this;
  }

  public boolean isClickable() {
    return options.isClickable();
  }

  public boolean isVisible() {
    return options.isVisible();
  }

  public GroundOverlayBuilder setPosition(LatLng location, float width) {
    options.position(location, width);
    return this;
  }

  /**
   * Unlike setPosition, this passes both width and height to the options.
   */
  public GroundOverlayBuilder setPositionWithOffset(
          LatLng location, float width, float height) {
    options.position(location, width, height);
    return this;
  }

  /**
   * Places the overlay by a bounds box instead of by a location and sizes as the two methods above
   * do.
   */
  public GroundOverlayBuilder setPositionFromBounds(LatLngBounds bounds) {
    options.positionFromBounds(bounds);
    return this;
  }

  public GroundOverlayBuilder setTransparency(float transparency) {
    options.transparency(transparency);
    return this;
  }

  public GroundOverlayBuilder setVisible(boolean visible) {
    options.visible(visible);
    return this;
  }

  public GroundOverlayBuilder setZIndex(float zIndex) {
    options.zIndex(zIndex);
    return this;
  }
}
