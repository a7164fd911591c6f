/*
 * Supplies ListView rows for a list of magazine groups, each a popup_select_list_item that shows
 * the group's title. setGroups swaps the backing list and notifies the view, and the adapter
 * methods read that list by position, so row positions match list indexes.
 */
package app.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.data.SeeonStructure;

import java.util.ArrayList;

/**
 * Rows of MagazineSelectDialog: one title per magazine group, in the order given.
 */
public class MagazineGroupAdapter extends BaseAdapter {

    private final MyApp app;
    private final Activity activity;
    private ArrayList<SeeonStructure.MagazineGroup> groups = new ArrayList<SeeonStructure.MagazineGroup>();

    public MagazineGroupAdapter(MyApp app, Activity activity) {
        this.app = app;
        this.activity = activity;
    }

    /** Replaces the rows; null leaves the list empty. */
    public void setGroups(ArrayList<SeeonStructure.MagazineGroup> groups) {
        // Keeps the caller's list itself, not a copy, so later changes to it show only after
        // notifyDataSetChanged.
        this.groups = groups != null ? groups : new ArrayList<SeeonStructure.MagazineGroup>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflates only when no recycled row is given; a reused row just gets new text.
            view = View.inflate(activity, R.layout.popup_select_list_item, null);
        }
        TextView titleView = (TextView) view.findViewById(R.id.tvTitle);
        titleView.setText(groups.get(position).title);
        return view;
    }
}
