package app.util;

/** Content rows of the list that ItemDiffCallback compares, each known by its key. */
public final class ContentRow {

    private ContentRow() {
    }

    public static final class Item extends ListItem {
        public final String key;

        public Item(String key) {
            this.key = key;
        }
    }
}
