/*
 * Returns the ItemSource for a given integer view type.
 */
package app.util;

public interface ItemProvider {
    ItemSource getProvider(int viewType);
}
