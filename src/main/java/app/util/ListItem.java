package app.util;

/** A row of the list that ItemDiffCallback compares: a section title, the header or the footer. */
public abstract class ListItem {

    public static final class Section extends ListItem {
        public final String title;

        public Section(String title) {
            this.title = title;
        }
    }

    public static final class Header extends ListItem {
    }

    public static final class Footer extends ListItem {
    }
}
