/*
 * Compares an old and a new list of ListItem values for DiffUtil. Whether two items are the same
 * is decided by item kind, and whether their contents match is decided by hash codes. Both public
 * lists must be assigned before the diff runs, because every size and position lookup reads them
 * directly.
 */
package app.util;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;
import java.util.Objects;

public final class ItemDiffCallback extends DiffUtil.Callback {
    public List<? extends ListItem> oldList;
    public List<? extends ListItem> newList;

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        ListItem oldItem = oldList.get(oldItemPosition);
        ListItem newItem = newList.get(newItemPosition);

        // Items of the same type match by their key; header and footer items match by type alone
        if (oldItem instanceof ListItem.Section) {
            if (!(newItem instanceof ListItem.Section)) return false;
            return Objects.equals(((ListItem.Section) oldItem).title, ((ListItem.Section) newItem).title);
        } else if (oldItem instanceof ListItem.Header) {
            return newItem instanceof ListItem.Header;
        } else if (oldItem instanceof ListItem.Footer) {
            return newItem instanceof ListItem.Footer;
        } else if (oldItem instanceof ContentRow.Item) {
            if (!(newItem instanceof ContentRow.Item)) return false;
            return Objects.equals(((ContentRow.Item) oldItem).key, ((ContentRow.Item) newItem).key);
        } else if (oldItem instanceof GroupRow.Item) {
            if (!(newItem instanceof GroupRow.Item)) return false;
            return ((GroupRow.Item) oldItem).id == ((GroupRow.Item) newItem).id;
        }

        // An item of any other kind never matches, so DiffUtil treats it as a removal plus an
        // insertion.
        return false;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Contents count as unchanged whenever the two hashCode values are equal, and any
        // difference in hash makes DiffUtil report the item as changed.
        return oldList.get(oldItemPosition).hashCode()
                == newList.get(newItemPosition).hashCode();
    }
}
