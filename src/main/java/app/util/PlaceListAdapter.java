/*
 * Backs a list of general places: the fragment fills the places list with clear and addItems, and
 * getView binds one row per place, hiding each field that is missing. Each row carries its place
 * as the view tag. A tap opens the place's detail page in ActWebView on the current server, unless
 * AppUtils.isClickAllowed refuses the click.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.common.Constant;
import com.mivedor.hotplace.core.data.SeeonStructure.SimplePlace;
import com.mivedor.hotplace.core.network.ServerChooser;
import com.mivedor.hotplace.ui.act.ActWebView;

import java.util.ArrayList;

/**
 * General (not hot) places of a search, one row a place, as GeneralPlaceListFragment pages them
 * in: name, category, phone, address and comment, each hidden when missing; a tap opens the
 * place's page.
 */
public class PlaceListAdapter extends BaseAdapter {

    private MyApp app = null;
    private Activity activity = null;
    private final ArrayList<SimplePlace> places = new ArrayList<SimplePlace>();
    private boolean regionMode = false;
    private boolean loaded = false;

    public PlaceListAdapter(MyApp app, Activity activity) {
        this.app = app;
        this.activity = activity;
    }

    public void clear() {
        places.clear();
    }

    /**
     * Appends a page to the rows already held; clear empties them before a new search.
     */
    public void addItems(ArrayList<SimplePlace> items) {
        places.addAll(items);
    }

    /** Whether the last page came from a region search (regionYn). */
    public void setRegionMode(boolean regionMode) {
        this.regionMode = regionMode;
    }

    /** Whether a page has come in yet. */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public SimplePlace getItem(int position) {
        return places.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when no recycled view is offered; recycled rows are fully rebound
        // below, visibility included.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.row_general_place_list_item, null);
        }
        SimplePlace place = places.get(position);
        show((TextView) convertView.findViewById(R.id.tv_Pname), place.pname);
        // The category appears only when both parts exist, joined as big>middle, e.g. "Food>Cafe".
        show((TextView) convertView.findViewById(R.id.tv_Cate),
                place.bcateNm != null && place.mcateNm != null ? place.bcateNm + ">" + place.mcateNm : null);
        show((TextView) convertView.findViewById(R.id.tv_Phone), place.phone);
        show((TextView) convertView.findViewById(R.id.tv_Addr), place.addr);
        // A comment of only whitespace counts as missing, and then its whole container is hidden,
        // not only the text.
        String cmt = place.desc == null || place.desc.trim().length() == 0 ? null : place.desc;
        ((LinearLayout) convertView.findViewById(R.id.ly_Cmt)).setVisibility(cmt != null ? View.VISIBLE : View.GONE);
        show((TextView) convertView.findViewById(R.id.tv_Cmt), cmt);

        // The click handler reads the place from the tag at click time, so it opens the place the
        // row is currently bound to.
        convertView.setTag(place);
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isClickAllowed()) {
                    return;
                }
                SimplePlace place = (SimplePlace) v.getTag();
                Intent webView = new Intent(activity, ActWebView.class);
                // The URL is the server domain, the place-detail path and the place id, appended
                // in that order.
                webView.putExtra(Constant.INTENT_DATA_WEB_URL, ServerChooser.getServer(activity).getDomain(true) + Constant.WEB_URL_PLACE_DETAIL + place.pid);
                webView.putExtra(ActWebView.EXTRA_TOP_TITLE_KEY, true);
                webView.putExtra(ActWebView.EXTRA_CONTROLLER_KEY, false);
                activity.startActivity(webView);
            }
        });
        return convertView;
    }

    /**
     * Null text hides the view (GONE, so it takes no space); any non-null text shows it again,
     * since a recycled row may have it hidden.
     */
    private static void show(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text != null ? View.VISIBLE : View.GONE);
    }
}
