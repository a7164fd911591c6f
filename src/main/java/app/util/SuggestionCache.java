package app.util;

import java.util.ArrayList;

/**
 * The autocomplete keywords of one query, kept in the order they came.
 */
public class SuggestionCache {
    private final ArrayList<String> items = new ArrayList<String>();

    public void add(String keyword) {
        items.add(keyword);
    }

    public ArrayList<String> getList() {
        return items;
    }
}
