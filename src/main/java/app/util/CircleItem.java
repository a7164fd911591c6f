package app.util;

/** A circle that CircleManager put on the map, carrying the data its builder was given. */
public interface CircleItem {

    void applyProperties(Object data);
}
