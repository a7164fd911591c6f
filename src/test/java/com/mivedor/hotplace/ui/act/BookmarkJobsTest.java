/*
 * Drives the bookmark screens under Robolectric against the stub server. The tests expect member
 * 1001 to start with two folders: "데이트 코스" holding place 103, then "단골집" holding 106. A test logs
 * in, opens a folder screen, then steps through menus, dialogs and child screens. It builds each
 * recorded screen with follow and hands a finished child's result back with returnTo. Views are
 * found by walking the window's view tree with find and texts, and each step waits with await or
 * idles the main looper so posted work has run. Results are checked on screen and in the stub
 * store.
 */
package com.mivedor.hotplace.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivedor.hotplace.AppTest;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.data.SeeonRecentlyPlaceData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stub.server.Store;

/** The bookmark jobs from the app's start: a member's folders and the places in them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class BookmarkJobsTest extends AppTest {
    @Test
    public void myPageShowsTheFoldersAndManagesThem() throws Exception {
        // The folder list is reached as a member would reach it: launcher, login, splash, main
        // screen, my-page tab, then the my-places button.
        Activity main = mainScreenLoggedIn();
        main.findViewById(R.id.tabMypage).performClick();
        // The button can exist before its listener is set, so the poll waits for the listener as
        // well.
        await(() -> {
            View v = main.findViewById(R.id.ibMyHotPlace);
            return v != null && v.hasOnClickListeners() ? v : null;
        }).performClick();
        Activity folders = follow(ActMyBookMark.class);
        await(() -> texts(folders).contains("단골집") ? true : null);

        menu(folders, R.id.btnMenu1);
        Activity add = follow(ActAddFolder.class);
        ((TextView) await(() -> add.findViewById(R.id.etTitle))).setText("야식");
        save(add);
        // Saving a new folder asks for confirmation, and the positive button gives it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        returnTo(folders, add);
        // The new folder "야식" is listed first, ahead of the two existing ones.
        shows(folders, "[야식, 데이트 코스, 단골집]");

        menu(folders, R.id.btnMenu3);
        // The check buttons carry their folder's index as view id, so index 1 picks the second
        // folder, "데이트 코스".
        check(folders, 1).performClick();
        Activity rename = follow(ActModifyFolder.class);
        ((TextView) await(() -> rename.findViewById(R.id.etTitle))).setText("주말 데이트");
        save(rename);
        returnTo(folders, rename);
        shows(folders, "[야식, 주말 데이트, 단골집]");

        menu(folders, R.id.btnMenu2);
        Activity sort = follow(ActSortFolder.class);
        // The first visible down arrow belongs to the top folder, so one tap moves "야식" below "주말
        // 데이트".
        await(() -> find(sort, v -> v.getId() == R.id.ibDown && v.isShown())).performClick();
        save(sort);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        returnTo(folders, sort);
        shows(folders, "[주말 데이트, 야식, 단골집]");

        menu(folders, R.id.btnMenu4);
        // Index 2 is the third folder, "단골집". The dialog confirms the deletion, which opens no
        // child screen, so no returnTo follows.
        check(folders, 2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shows(folders, "[주말 데이트, 야식]");
        // The server's folder titles must match the screen in the same order.
        assertEquals("[주말 데이트, 야식]", server.store().member(1001).folders.stream().map(f -> f.title).collect(Collectors.toList()).toString());
    }

    @Test
    public void aFoldersPlacesOpenAndAreRemoved() throws Exception {
        // Logging in needs only a running activity, so the launcher hosts it and the splash is not
        // run.
        logInWithTask(Robolectric.buildActivity(ActDummyMain.class, new Intent(Intent.ACTION_MAIN)).setup().get());
        Activity folders = Robolectric.buildActivity(ActMyBookMark.class, myHotPlace()).setup().get();
        clickText(folders, "데이트 코스");
        Activity places = follow(ActBookmarkHotPlaceList.class);
        clickText(places, "가로수길 브런치");
        // Tapping a place opens its web page, whose url ends with the place id 103.
        assertTrue(nextStarted(ActWebView.class).getStringExtra("url").endsWith("/P/103"));

        menu(places, R.id.btnMenu1);
        // In remove mode the first row's check button has view id 0.
        await(() -> find(places, v -> v.getId() == 0 && v instanceof android.widget.ImageButton && v.isShown())).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> places.findViewById(R.id.emptyMsg).isShown() ? true : null);
        // Removing empties the folder, and the member's bookmarks keep only 106, the place in the
        // other folder.
        assertTrue(server.store().member(1001).folders.get(0).pids.isEmpty());
        assertEquals(List.of(106), server.store().member(1001).bookmarks);
    }

    @Test
    public void theSecondBookmarkScreenStartsAndListsMyFolders() throws Exception {
        logInWithTask(Robolectric.buildActivity(ActDummyMain.class, new Intent(Intent.ACTION_MAIN)).setup().get());
        Intent open = new Intent(app, ActBookMark.class);
        // resolveActivity returns null for an activity the manifest does not declare.
        assertNotNull(app.getPackageManager().resolveActivity(open, 0)); // declared, so the system starts it
        Activity folders = Robolectric.buildActivity(ActBookMark.class, open).setup().get();
        await(() -> texts(folders).contains("단골집") ? true : null);
        // tvFolderCnt must read 2 for the member's two folders.
        assertEquals("2", ((TextView) folders.findViewById(R.id.tvFolderCnt)).getText().toString());
    }

    @Test
    public void aPlaceIsSavedIntoAFolderMadeThere() throws Exception {
        logInWithTask(Robolectric.buildActivity(ActDummyMain.class, new Intent(Intent.ACTION_MAIN)).setup().get());
        Intent fromPlacePage = new Intent(app, ActAddBookMark.class).putExtra("title", app.getString(R.string.place_favorite))
                .putExtra("EXTRA_KEY_PID", 101).putExtra("EXTRA_KEY_PNAME", "강남 한우집");
        Activity add = Robolectric.buildActivity(ActAddBookMark.class, fromPlacePage).setup().get();
        // Runs 60 ms of main-looper time so the views the screen sets up after 50 ms are in place.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(60));
        await(() -> texts(add).contains("단골집") ? true : null);
        // The inline field names the new folder and its ok button makes it, before save stores the
        // place there.
        add.findViewById(R.id.txt_addfolder).performClick();
        ((TextView) add.findViewById(R.id.edit_foldername)).setText("한식");
        add.findViewById(R.id.btn_addfolder_ok).performClick();
        await(() -> find(add, v -> v.getId() == R.id.tvTitle && "한식".contentEquals(((TextView) v).getText())));
        save(add);
        await(() -> add.isFinishing() ? true : null);
        // After saving, the screen finishes with RESULT_OK for its caller.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(add).getResultCode());
        Store.Folder made = server.store().member(1001).folders.get(0);
        // The made folder comes first in the store and holds only place 101.
        assertEquals("한식 [101]", made.title + " " + made.pids);
    }

    @Test
    public void aBookmarkMovesToAnotherFolder() throws Exception {
        logInWithTask(Robolectric.buildActivity(ActDummyMain.class, new Intent(Intent.ACTION_MAIN)).setup().get());
        Activity folders = Robolectric.buildActivity(ActMyBookMark.class, myHotPlace()).setup().get();
        clickText(folders, "데이트 코스");
        Activity places = follow(ActBookmarkHotPlaceList.class);
        await(() -> texts(places).contains("가로수길 브런치") ? true : null);
        menu(places, R.id.btnMenu2);
        // In move mode the first row's check button (id 0) opens the folder picker.
        await(() -> find(places, v -> v.getId() == 0 && v instanceof android.widget.ImageButton && v.isShown())).performClick();
        Activity move = follow(ActAddBookMark.class);
        clickText(move, "단골집");
        save(move);
        // The picker's result goes back to the places screen, which then has nothing left in "데이트
        // 코스".
        returnTo(places, move);
        await(() -> places.findViewById(R.id.emptyMsg).isShown() ? true : null);
        // Place 103 leaves the first folder and appears in "단골집" ahead of 106.
        assertEquals("[[], [103, 106]]", server.store().member(1001).folders.stream().map(f -> f.pids).collect(Collectors.toList()).toString());
    }

    /** A folder holds a place once: saving it there again keeps the one entry. */
    @Test
    public void aPlaceIsInAFolderOnce() throws Exception {
        logInWithTask(Robolectric.buildActivity(ActDummyMain.class, new Intent(Intent.ACTION_MAIN)).setup().get());
        Intent fromPlacePage = new Intent(app, ActAddBookMark.class).putExtra("EXTRA_KEY_PID", 103).putExtra("EXTRA_KEY_PNAME", "가로수길 브런치");
        Activity add = Robolectric.buildActivity(ActAddBookMark.class, fromPlacePage).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(60));
        // 103 is already in "데이트 코스", so picking that folder saves it there a second time.
        clickText(add, "데이트 코스");
        save(add);
        await(() -> add.isFinishing() ? true : null);
        assertEquals(List.of(103), server.store().member(1001).folders.get(0).pids);
    }

    /** The recent places the bookmark list keeps in step come from the table shipped in the assets. */
    @Test
    public void recentPlacesOpenTheShippedTable() {
        // The database file in the app's data directory. Deleting it makes the next use start as a
        // new install would.
        File file = new File("/data/data/com.mivedor.hotplace/databases/recently_place.sqlite");
        file.delete(); // a new install
        // Clears the helper's static database handle so it opens the file again instead of reusing
        // one from an earlier test.
        ReflectionHelpers.setStaticField(SeeonRecentlyPlaceData.class, "db", null);
        // Constructing the helper and calling setRecentlyPlaceBookmark is the first use, and the
        // one that opens the database.
        new SeeonRecentlyPlaceData(app).setRecentlyPlaceBookmark(103);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The query names every column, so it fails if the opened table lacks one. Zero rows are
        // expected afterwards.
        String[] columns = {"pid", "pname", "path", "imgNm", "iconType", "datatime", "hpAreaId", "hpSchCate", "lat", "lng", "dist"};
        try (Cursor rows = db.query("recently_place", columns, null, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
    }

    /** The intent my page opens the member's folders with. */
    private static Intent myHotPlace() {
        // Carries member 1001 and a nickname, with the header flag on and the folder flag off.
        return new Intent(RuntimeEnvironment.getApplication(), ActMyBookMark.class).putExtra("EXTRA_KEY_UID", 1001)
                .putExtra("EXTRA_KEY_NICKNAME", "맛집탐험가").putExtra("EXTRA_NEED_HEADER", true).putExtra("EXTRA_NEED_FOLDER", false);
    }

    /** Taps the row or cell that shows the text. */
    private static void clickText(Activity screen, String text) throws Exception {
        // Finds the first visible text view with exactly this text, then climbs to the nearest
        // ancestor with a click listener and taps that.
        View view = await(() -> find(screen, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()));
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idles the looper so whatever the tap posted has run.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app started from the launcher by a member who logged in before. */
    private Activity mainScreenLoggedIn() throws Exception {
        Activity launcher = Robolectric.buildActivity(ActDummyMain.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        logInWithTask(launcher);
        // The launcher must have started the splash next, or nextStarted fails.
        Robolectric.buildActivity(ActAppInit.class, nextStarted(ActAppInit.class)).setup();
        Intent toMain = await(() -> Shadows.shadowOf(app).getNextStartedActivity());
        return Robolectric.buildActivity(ActHotPlace.class, toMain).setup().get();
    }

    /** Opens the folder menu of the screen's header and picks an entry. */
    private static void menu(Activity screen, int entry) throws Exception {
        screen.findViewById(R.id.btnManage).performClick();
        // The entry is waited for, as it may not be in the tree right after the tap.
        await(() -> screen.<View>findViewById(entry)).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The check button of the folder at that index (edit and delete modes). */
    private static View check(Activity screen, int index) throws Exception {
        // Matches an ImageButton whose view id equals the index and which is shown.
        return await(() -> find(screen, v -> v instanceof android.widget.ImageButton && v.getId() == index && v.isShown()));
    }

    private static void save(Activity screen) throws Exception {
        // The save label comes from resources under the ko-rKR qualifier. The first text view with
        // that text is tapped, whether shown or not.
        String label = screen.getString(R.string.save);
        await(() -> find(screen, v -> v instanceof TextView && label.contentEquals(((TextView) v).getText()))).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private static void returnTo(Activity parent, Activity child) throws Exception {
        // The child must have finished before its result code and intent are read. The child's own
        // intent goes back as the request.
        await(() -> child.isFinishing() ? true : null);
        Shadows.shadowOf(parent).receiveResult(child.getIntent(), Shadows.shadowOf(child).getResultCode(), Shadows.shadowOf(child).getResultIntent());
    }

    /** Waits until the screen shows these folder titles (of the ones the test uses), in this order. */
    private static void shows(Activity screen, String titles) throws Exception {
        // Only these four titles are compared, so other text on the screen cannot break the order
        // check.
        List<String> names = List.of("야식", "데이트 코스", "주말 데이트", "단골집");
        Supplier<String> shown = () -> texts(screen).stream().filter(names::contains).collect(Collectors.toList()).toString();
        try {
            await(() -> shown.get().equals(titles) ? true : null);
        } catch (AssertionError e) {
            assertEquals(titles, shown.get());
        }
    }

    /** Opens the screen the app started; its views come up 50 ms later. */
    private Activity follow(Class<? extends Activity> type) {
        // The next recorded start must be for this type. It is run through setup, then given 60 ms
        // of looper time.
        Activity screen = Robolectric.buildActivity(type, nextStarted(type)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(60));
        return screen;
    }

    /**
     * Collects every view in pre-order, hidden ones too, and returns the first one the test
     * accepts, or null.
     */
    private static View find(Activity screen, java.util.function.Predicate<View> test) {
        List<View> all = new ArrayList<>();
        views(screen.getWindow().getDecorView(), all);
        return all.stream().filter(test).findFirst().orElse(null);
    }

    private static void views(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Takes exactly one recorded start without skipping. A start for another screen fails the
     * assertion, and no start at all throws on the null intent.
     */
    private Intent nextStarted(Class<?> type) {
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void texts(View view, List<String> out) {
        // A view that is not VISIBLE drops its whole subtree, so text inside hidden parents is
        // left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
