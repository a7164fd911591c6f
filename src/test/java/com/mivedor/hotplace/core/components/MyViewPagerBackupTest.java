/*
 * Builds MyViewPagerBackup over a list of Views or over an ArrayAdapter and inspects its MyGallery
 * and pages_layout children. With a list, the gallery count is 1000 times the list size and
 * positions map back by remainder, so a tap at 1502 reaches the listener as index 2 (1502 mod 3).
 * setArrViews swaps the list in place.
 */
package com.mivedor.hotplace.core.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.mivedor.hotplace.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The looping pager of MyGallery, over a list of views or over an adapter's pages. */
@RunWith(RobolectricTestRunner.class)
public class MyViewPagerBackupTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void aListOfViewsLoopsOverItsPagesAndAnotherListReplacesThem() {
        List<Integer> tapped = new ArrayList<>();
        ArrayList<View> views = views(3);
        MyViewPagerBackup pager = new MyViewPagerBackup(ctx, views, tapped::add);
        MyGallery gallery = pager.findViewById(R.id.gallery);
        assertEquals(3000, gallery.getCount());
        // 1501 mod 3 is 1, so the adapter returns the second view object itself, the same instance
        // the test passed in.
        assertSame(views.get(1), gallery.getAdapter().getView(1501, null, gallery));
        assertEquals(3, ((ViewGroup) pager.findViewById(R.id.pages_layout)).getChildCount());
        gallery.onClickItem(1502);
        assertEquals(List.of(2), tapped);

        pager.setArrViews(views(2));
        assertEquals(1, pager.getChildCount()); // one pager layout, not a second one beside it
        // With two views the count becomes 2000, and pages_layout is rebuilt with two children
        // instead of three.
        assertEquals(2000, gallery.getCount());
        assertEquals(2, ((ViewGroup) pager.findViewById(R.id.pages_layout)).getChildCount());
    }

    @Test
    public void anAdapterWithNeedLimitShowsEachPageOnce() {
        ArrayAdapter<String> pages = new ArrayAdapter<>(ctx, android.R.layout.simple_list_item_1, List.of("a", "b", "c"));
        // With the last argument true, the gallery count equals the adapter's three pages instead
        // of a multiple of them.
        MyViewPagerBackup pager = new MyViewPagerBackup(ctx, pages, null, true);
        assertEquals(3, ((MyGallery) pager.findViewById(R.id.gallery)).getCount());
    }

    private ArrayList<View> views(int count) {
        ArrayList<View> views = new ArrayList<>();
        for (int i = 0; i < count; i++) views.add(new View(ctx));
        return views;
    }
}
