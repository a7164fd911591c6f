/*
 * Mutable holder of a map view's title, position, radius, index range, count, offset, scale and
 * enabled flag, read and written through plain getters and setters.
 */
package app.util;

public class MapViewState {

  /**
   * Starts as an empty string rather than null.
   */
  private String title = "";

  public double longitude;

  public double latitude;

  private float radius;

  private int count;

  private int offset;

  private int startIndex;

  private int endIndex;

  private float scale;

  private boolean enabled;

  public MapViewState() {
    // Both indices start at -1, while the other numeric fields start at 0.
    startIndex = -1;
    endIndex = -1;
    enabled = false;
  }

  public int getCount() {
    return count;
  }

  public int getEndIndex() {
    return endIndex;
  }

  public GeoPoint getLatLng() {
    // Builds a new GeoPoint on each call from the two public coordinate fields.
    return new GeoPoint(latitude, longitude);
  }

  public boolean isEnabled() {
    return enabled;
  }

  public int getOffset() {
    return offset;
  }

  public double getRadius() {
    return radius;
  }

  public float getScale() {
    return scale;
  }

  public int getStartIndex() {
    return startIndex;
  }

  public String getTitle() {
    return title;
  }

  public void setCount(int i) {
    count = i;
  }

  public void setEndIndex(int i) {
    endIndex = i;
  }

  public void setLatLng(GeoPoint latLng) {
    latitude = latLng.getLatitude();
    longitude = latLng.getLongitude();
  }

  public void setEnabled(boolean z) {
    enabled = z;
  }

  public void setOffset(int i) {
    offset = i;
  }

  public void setRadius(double d) {
    // Narrowed to float, so getRadius can differ slightly from what was set: 0.1 comes back as
    // 0.10000000149011612.
    radius = (float) d;
  }

  public void setScale(float f) {
    scale = f;
  }

  public void setStartIndex(int i) {
    startIndex = i;
  }

  public void setTitle(String str) {
    title = str;
  }
}
