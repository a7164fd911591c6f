/*
 * Opens StoryWritePhotoActivity with a type and a list of media paths, lays its window out at
 * 1080×1920 so MyGallery builds its item views, then works the slider. A tap on a video item
 * starts the player with that path, the header's right button returns the index shown, a second
 * fling to the first photo of a member's story list loads the server's next page, and a touch drag
 * reports the new position once. Each test builds its own activity over new temp files, which
 * exist but are empty.
 */
package com.mivedor.hotplace.core.photo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mivedor.hotplace.AppTest;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyGallery;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.ui.act.ActSeeonVideoPlayerTrans;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.util.ApiEndpoints;

import stub.host.StartApp;

/** The slider over the photos and videos of a story being written: play a video, drop an item, page on. */
@RunWith(RobolectricTestRunner.class)
public class StoryWritePhotoTest extends AppTest {

    @Test
    public void videoPlaysByItsPathAndDeleteReturnsTheShownIndex() throws Exception {
        StartApp.install(RuntimeEnvironment.getApplication());
        String video = File.createTempFile("story", ".mp4").getPath();
        Intent open = new Intent().putExtra(StoryWritePhotoActivity.EXTRA_INT_TYPE, StoryWritePhotoActivity.TYPE_STORY_WRITE)
                .putStringArrayListExtra(StoryWritePhotoActivity.EXTRA_SEEONMEDIA,
                new ArrayList<>(Arrays.asList(video, File.createTempFile("story", ".jpg").getPath())));
        Activity slider = Robolectric.buildActivity(StoryWritePhotoActivity.class, open).setup().get();
        // One second of looper time lets the work the slider posts at setup run before layout.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layOut(slider);

        // Looks up the gallery child whose id is 0 and taps it; the player intent must carry the
        // path of the video, the first entry in the list.
        View play = slider.findViewById(R.id.gallery).findViewById(0);
        play.performClick();
        Intent toPlayer = Shadows.shadowOf(slider).getNextStartedActivity();
        assertEquals(ActSeeonVideoPlayerTrans.class.getName(), toPlayer.getComponent().getClassName());
        assertEquals(video, toPlayer.getStringExtra(ActSeeonVideoPlayerTrans.EXTRA_PATH));

        ((MyTopTitle) slider.findViewById(R.id.header)).getRightBtn().performClick();
        // With the first item shown, the right button returns DeleteIdx 0; the default -1 would
        // mean the extra is missing.
        assertEquals(0, Shadows.shadowOf(slider).getResultIntent().getIntExtra("DeleteIdx", -1));
    }

    @Test
    public void storyPhotosPageOnWithTheServersNextPage() throws Exception {
        String photo = File.createTempFile("story", ".jpg").getPath();
        // TYPE_PHOTO_STORYS with network id CODE_117 and member 1001, starting from two copies of
        // one photo.
        Intent open = new Intent().putExtra(StoryWritePhotoActivity.EXTRA_INT_TYPE, StoryWritePhotoActivity.TYPE_PHOTO_STORYS)
                .putExtra(StoryWritePhotoActivity.EXTRA_INT_NETWORK_ID, ApiEndpoints.CODE_117).putExtra(StoryWritePhotoActivity.EXTRA_INT_UID, 1001)
                .putStringArrayListExtra(StoryWritePhotoActivity.EXTRA_SEEONMEDIA, new ArrayList<>(Arrays.asList(photo, photo)));
        Activity slider = Robolectric.buildActivity(StoryWritePhotoActivity.class, open).setup().get();
        layOut(slider);
        MyGallery gallery = slider.findViewById(R.id.gallery);
        gallery.onCompleteFling(1);
        gallery.onCompleteFling(0); // the second fling at the end asks the next page: 1001 has 3 photos
        TextView count = slider.findViewById(R.id.tvCnt);
        // await polls until tvCnt no longer reads "1/2", the count before the page arrives; "1/3"
        // means a third photo was appended while the first is shown.
        assertEquals("1/3", await(() -> count.getText().toString().equals("1/2") ? null : count.getText().toString()));
    }

    @Test
    public void aFlingToTheNextItemReportsItOnce() throws Exception {
        String photo = File.createTempFile("story", ".jpg").getPath();
        Intent open = new Intent().putExtra(StoryWritePhotoActivity.EXTRA_INT_TYPE, StoryWritePhotoActivity.TYPE_STORY_WRITE)
                .putStringArrayListExtra(StoryWritePhotoActivity.EXTRA_SEEONMEDIA, new ArrayList<>(Arrays.asList(photo, photo)));
        Activity slider = Robolectric.buildActivity(StoryWritePhotoActivity.class, open).setup().get();
        layOut(slider);
        MyGallery gallery = slider.findViewById(R.id.gallery);
        List<Integer> reported = new ArrayList<>();
        gallery.setOnCompleteFlingListener(reported::add);
        gallery.setAnimationDuration(0); // the host's clock stands still while a scroll animates
        long t = SystemClock.uptimeMillis();
        // A leftward drag from x 800 to 560 in four 60-pixel steps over 50 ms moves the gallery to
        // the next item, which the listener must report exactly once as position 1.
        gallery.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 800, 500, 0));
        for (int i = 1; i <= 4; i++) {
            gallery.onTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 800 - 60 * i, 500, 0));
        }
        gallery.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 560, 500, 0));
        // One second of looper time lets the fling settle before the reports are counted.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(1), reported);
    }

    /** Lays the screen out at a phone's size, so the gallery has its items. */
    private static void layOut(Activity slider) {
        View root = slider.getWindow().getDecorView();
        // EXACTLY specs fix the decor view at 1080 by 1920 whatever size it asks for, and layout
        // uses the same bounds.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
