package app.util;

/** A list of named entries, as CollatorComparator sorts them by name. */
public final class EntryList {

    private EntryList() {
    }

    public static class Entry {
        public String name;
    }
}
