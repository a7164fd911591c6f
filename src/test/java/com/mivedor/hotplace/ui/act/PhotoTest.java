package com.mivedor.hotplace.ui.act;

import static com.mivedor.hotplace.ui.act.MyPageTest.click;
import static com.mivedor.hotplace.ui.act.MyPageTest.loggedInMain;
import static com.mivedor.hotplace.ui.act.MyPageTest.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.mivedor.hotplace.AppTest;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.photo.PhotoGridActivity;
import com.mivedor.hotplace.core.photo.PhotoSliderActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** My photos from my page: the grid, a photo full screen, and that photo saved to the device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class PhotoTest extends AppTest {

    @Test
    public void myPhotosOpenFullScreenAndOneIsSavedToTheDevice() throws Exception {
        Activity main = loggedInMain(app, "user@example.com", "pass1234");
        main.findViewById(R.id.tabMypage).performClick();
        click(main, R.id.ibPhotoMenu);
        Activity grid = Robolectric.buildActivity(PhotoGridActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) find(grid.getWindow().getDecorView(), v -> v.getId() == android.R.id.list);
        until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == rows.getHeaderViewsCount() + 1); // 3 photos, one row
        find(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows), v -> v.getId() == 2 && v.hasOnClickListeners()).performClick(); // the third photo, its id its index

        Intent toSlider = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(2, toSlider.getIntExtra(PhotoSliderActivity.EXTRA_PHOTO_STORY_IDX, -1)); // s5001b: newest story first
        Activity slider = Robolectric.buildActivity(PhotoSliderActivity.class, toSlider).setup().get();
        ((MyTopTitle) slider.findViewById(R.id.header)).getRightBtn().performClick();
        until(() -> app.getString(R.string.save_complete).equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "HotPlace").listFiles();
        assertEquals(1, saved.length);
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        assertEquals("ffd8", String.format("%02x%02x", jpeg[0], jpeg[1])); // the picture the server drew for s5001b
    }
}
