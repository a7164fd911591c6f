package com.mivedor.hotplace.core.components;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.mivedor.hotplace.R;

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
    public void anAdapterWithNeedLimitShowsEachPageOnce() {
        ArrayAdapter<String> pages = new ArrayAdapter<>(ctx, android.R.layout.simple_list_item_1, List.of("a", "b", "c"));
        MyViewPagerBackup pager = new MyViewPagerBackup(ctx, pages, null, true);
        assertEquals(3, ((MyGallery) pager.findViewById(R.id.gallery)).getCount());
    }
}
