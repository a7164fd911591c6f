package app.util;

/** Group rows of the list that ItemDiffCallback compares, each known by its id. */
public final class GroupRow {

    private GroupRow() {
    }

    public static final class Item extends ListItem {
        public final long id;

        public Item(long id) {
            this.id = id;
        }
    }
}
