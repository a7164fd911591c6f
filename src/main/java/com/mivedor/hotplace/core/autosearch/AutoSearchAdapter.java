/*
 * Shows a list of AutoSearchData in rows of the given layout, putting each item's name into the
 * tv_list_select TextView. getView inflates a row only when no recycled view is offered, and
 * caches the TextView in an ItemHolder tag so recycled rows skip the lookup.
 */
package com.mivedor.hotplace.core.autosearch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;

import java.util.ArrayList;

public class AutoSearchAdapter extends ArrayAdapter<AutoSearchData> {

    int mItemLayout;
    private MyApp m_App;
    private ArrayList<AutoSearchData> mItem;
    private Context mContext;

    public class ItemHolder {
        TextView pname;
    }


    public AutoSearchAdapter(MyApp app, Context context, int layout,
                             ArrayList<AutoSearchData> aList) {
        super(context, layout, aList);
        mItem = aList;
        m_App = app;
        mContext = context;
        mItemLayout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        if (v == null) {
            v = View.inflate(mContext, mItemLayout, null);

            ItemHolder holder = new ItemHolder();

            holder.pname = (TextView) v.findViewById(R.id.tv_list_select);

            v.setTag(holder);

        }

        // Reads from the list given to the constructor, the same reference ArrayAdapter holds, so
        // changes made through the adapter show here.
        AutoSearchData data = mItem.get(position);
        // Every view inflated above gets a holder tag, so a recycled row from this adapter always
        // has one.
        ItemHolder holder = (ItemHolder) v.getTag();

        holder.pname.setText(data.getpname());


        return v;
    }
}
