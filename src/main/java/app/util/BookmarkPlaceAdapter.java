package app.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivedor.hotplace.core.data.SeeonStructure;

import java.util.ArrayList;

/**
 * Paged list of the places in one bookmark folder. The rows come from the wrapped
 * PlaceBookmarkAdapter; this adapter adds the paging state (start index and page size of the next
 * request) and passes the edit modes on.
 */
public class BookmarkPlaceAdapter extends BaseAdapter {
    private final PlaceBookmarkAdapter placeAdapter;
    private final SeeonStructure.ListProvider provider;

    public BookmarkPlaceAdapter(Context context, PlaceBookmarkAdapter placeAdapter, SeeonStructure.ListProvider provider) {
        this.placeAdapter = placeAdapter;
        this.provider = provider;
        // Mode changes and deletions redraw the inner adapter; the list shows this one.
        placeAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                BookmarkPlaceAdapter.super.notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                BookmarkPlaceAdapter.super.notifyDataSetInvalidated();
            }
        });
    }

    /** Start index of the next page request (the "idx" query). */
    public Integer getSortType() {
        return provider.rIdx;
    }

    /** Page size of the next request (the "limit" query). */
    public Integer getSortOrder() {
        return provider.rCnt;
    }

    /** Appends one page of places and moves the start index past it. */
    public void setData(ArrayList<SeeonStructure.SimplePlace> places) {
        if (places == null) {
            places = new ArrayList<>();
        }
        placeAdapter.setNotifyOnChange(false);
        placeAdapter.addAll(places);
        placeAdapter.setNotifyOnChange(true);
        provider.lastCnt = places.size();
        provider.rIdx += places.size();
        provider.totalCount = placeAdapter.getCount();
    }

    /** Empties the list and goes back to the first page. */
    public void clearData() {
        placeAdapter.clear();
        provider.clear();
    }

    /** Number of places the last page brought. */
    public int getLoadedCount() {
        return provider.lastCnt;
    }

    public void setDeleteCallback(PlaceBookmarkAdapter.DeleteCallback callback, String source) {
        placeAdapter.setDeleteCallback(callback, source);
    }

    /** Turns delete mode on, or off when it is on. */
    public void startDeleteMode() {
        placeAdapter.toggleDeleteMode();
    }

    /** Turns check (add to another folder) mode on, or off when it is on. */
    public void startCheckMode() {
        placeAdapter.toggleCheckMode();
    }

    public void releaseImages() {
        placeAdapter.releaseImages();
    }

    @Override
    public void notifyDataSetChanged() {
        placeAdapter.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return placeAdapter.getCount();
    }

    @Override
    public SeeonStructure.SimplePlace getItem(int position) {
        return placeAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return placeAdapter.getView(position, convertView, parent);
    }
}
