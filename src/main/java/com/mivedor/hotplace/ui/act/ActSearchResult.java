package com.mivedor.hotplace.ui.act;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;

import app.util.SearchPlaceListFragment2;

/**
 * Search result screen for a keyword. It is started from the search tab, from app links
 * ("searchresult") and from the web view with EXTRA_KEY_KEYWORD, and from links also with
 * EXTRA_KEY_SORT, "lat" and "lng". It opens on the "all results" page (SearchPlaceListFragment2),
 * whose "more" links swap in the full hot-place or general-place list in PARENT_LAYOUT_PLACE_ALL,
 * handing them this activity's extras. The fragments cast their activity to this class to reach
 * myApp and the support fragment manager.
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

        setContentView(R.layout.act_search_result);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.PARENT_LAYOUT_PLACE_ALL, SearchPlaceListFragment2.newInstance(0, keyword)).commit();
        }
    }
}
