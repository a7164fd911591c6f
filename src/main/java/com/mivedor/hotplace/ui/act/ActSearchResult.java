package com.mivedor.hotplace.ui.act;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;

/**
 * Search result screen for a keyword. It is started from the search tab, from app links
 * ("searchresult") and from the web view with EXTRA_KEY_KEYWORD, and from links also with
 * EXTRA_KEY_SORT, "lat" and "lng". The result list fragments it hosts cast their activity to this
 * class to reach myApp and the support fragment manager, and read the request from the fields
 * below.
 */
public class ActSearchResult extends FragmentActivity {

    public static final String EXTRA_KEY_KEYWORD = "EXTRA_KEY_KEYWORD";
    public static final String EXTRA_KEY_SORT = "EXTRA_KEY_SORT";
    public static final String EXTRA_KEY_LAT = "lat";
    public static final String EXTRA_KEY_LNG = "lng";

    public MyApp myApp = null;

    /** The searched keyword; null when the starter gave none. */
    public String keyword = null;
    /** Sort order and position sent by links, as strings; null when absent. */
    public String sort = null;
    public String lat = null;
    public String lng = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myApp = (MyApp) getApplication();
        if (!myApp.initialized) {
            myApp.initComponents(this);
        }

        keyword = getIntent().getStringExtra(EXTRA_KEY_KEYWORD);
        sort = getIntent().getStringExtra(EXTRA_KEY_SORT);
        lat = getIntent().getStringExtra(EXTRA_KEY_LAT);
        lng = getIntent().getStringExtra(EXTRA_KEY_LNG);

        TextView titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setText(keyword != null
                ? getString(R.string.tmp_search_result, keyword)
                : getString(R.string.search_results));
        setContentView(titleView);
    }
}
