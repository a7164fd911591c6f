package app.util;

/** What an ItemProvider gives for a view type. */
public interface ItemSource {
}
