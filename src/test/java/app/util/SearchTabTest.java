/*
 * Drives the search tab of the main screen under a Korean locale, after AppTest has started a
 * fresh server and install. Before each test the app is launched through AppTest.startMain, the
 * search tab is tapped, and the test waits for etSearch. One test covers typed suggestions, two
 * searches with their result screen, and history order and deletion. The other test fakes the
 * speech service binding and the microphone, grants the permission, and checks that the spoken
 * keyword is searched and stored. The private shown helper looks only at rows of rvRecentSearch,
 * not at the whole screen.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mivedor.hotplace.AppTest;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.ui.act.ActSearchResult;

import cloudspeech.StreamingRecognizer;

import com.mivedor.hotplace.core.speech.SpeechService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;

/** The search tab as a new user reaches it from the launcher: type-ahead, keyword history, voice search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class SearchTabTest extends AppTest {
    private Activity main;

    @Before
    public void openSearchTab() throws Exception {
        main = startMain();
        main.findViewById(R.id.tabSearch).performClick();
        // Waits with AppTest.await, which polls for up to about 20 s until the tab's search field
        // exists.
        await(() -> main.findViewById(R.id.etSearch));
    }

    @Test
    public void initialSoundsSuggestPlacesAndASearchShowsItsPlacesAndIsKeptNewestFirst() throws Exception {
        EditText edit = main.findViewById(R.id.etSearch);
        edit.setText("ㅎㄷ");
        // Typing pauses: the fragment asks the server after 700 ms (the banners roll only after 5 s).
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // Suggestions are looked for among the rvRecentSearch rows, because shown reads only that
        // list.
        assertNotNull(await(() -> shown("홍대 떡볶이")));
        assertNotNull(shown("홍대 수제버거"));

        // The first search only fills the history; the second supplies the intent that is checked.
        search(edit, "연남");
        Intent result = search(edit, "홍대");
        assertEquals(ActSearchResult.class.getName(), result.getComponent().getClassName());
        assertEquals("홍대", result.getStringExtra("EXTRA_KEY_KEYWORD"));
        Activity shown = Robolectric.buildActivity(ActSearchResult.class, result).setup().get();
        List<String> places = List.of("홍대 떡볶이", "홍대 수제버거", "홍대 국숫집", "홍대 김밥");
        // await stops only on a non-null value, so the containsAll result is mapped to "" or null.
        assertNotNull(await(() -> texts(shown.getWindow().getDecorView(), new ArrayList<>()).containsAll(places) ? "" : null));

        // Emptying the field brings the history back into the list; the wait continues until
        // exactly two rows show.
        edit.setText("");
        List<String> history = await(() -> {
            List<String> rows = rows();
            return rows.size() == 2 ? rows : null;
        });
        // 홍대 was searched after 연남 and comes first.
        assertEquals(List.of("홍대", "연남"), history);

        ((ViewGroup) main.findViewById(R.id.rvRecentSearch)).getChildAt(0).findViewById(R.id.ivClose).performClick();
        // Closing the first row removes 홍대, leaving only 연남.
        assertEquals(List.of("연남"), await(() -> rows().size() == 1 ? rows() : null));
        main.findViewById(R.id.tvClearAll).performClick();
        assertNotNull(await(() -> rows().isEmpty() ? "" : null));
        // The list header is hidden once the history is empty.
        assertEquals(View.GONE, main.findViewById(R.id.rlListHeader).getVisibility());
    }

    @Test
    public void aSpokenKeywordIsSearchedAndKept() throws Exception {
        // As Android does, a bind to the app's own speech service hands over that service's binder.
        Intent bind = new Intent(app, SpeechService.class);
        // Makes a bindService with this intent connect to the binder that a created SpeechService
        // returns.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                bind.getComponent(), Robolectric.buildService(SpeechService.class).create().get().onBind(bind));
        // Fixes in advance the text and confidence that the recognizer will report.
        StreamingRecognizer.setRecognisedText("연남", 0.9f);
        // The microphone hears silence, then half a second of voice once the user speaks.
        AtomicLong speakUntil = new AtomicLong();
        // Every read waits 20 ms, then fills the buffer as the microphone would deliver it.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // An interrupted read reports zero bytes.
                    return 0;
                }
                boolean loud = System.currentTimeMillis() < speakUntil.get();
                // Writes only the second byte of each two-byte pair, which is the high byte of a
                // little-endian 16-bit sample, so loud samples reach at least 0x2000; an odd
                // trailing byte is skipped.
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    data[i + 1] = (byte) (loud ? 0x20 : 0);
                }
                return size;
            }
        });

        main.findViewById(R.id.llMic).performClick();
        // A new user is asked for the microphone first, and allows it.
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(main).getLastRequestedPermission();
        Shadows.shadowOf(app).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // Drops activities already started, so the next one taken is the search that the voice
        // triggers.
        Shadows.shadowOf(app).clearNextStartedActivities();
        // The supplier never returns a value, so this simply runs about 20 steps, roughly 2 s or
        // more of silence, before the voice starts.
        await(() -> null, 20);
        // The voice lasts 500 ms from this moment.
        speakUntil.set(System.currentTimeMillis() + 500);
        Intent result = await(() -> Shadows.shadowOf(app).getNextStartedActivity());
        assertEquals("연남", result.getStringExtra("EXTRA_KEY_KEYWORD"));
        // The audio source is set statically, so it is cleared before the test ends.
        ShadowAudioRecord.clearSource();

        // Waits until 연남 shows among the history rows, then checks that it is the only one.
        assertEquals(List.of("연남"), await(() -> shown("연남") != null ? rows() : null));
    }

    /**
     * Types the keyword, sends the IME search action, and returns the next activity the app
     * starts.
     */
    private Intent search(EditText edit, String keyword) throws InterruptedException {
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return await(() -> Shadows.shadowOf(app).getNextStartedActivity());
    }

    private List<String> rows() {
        List<String> out = new ArrayList<>();
        ViewGroup list = main.findViewById(R.id.rvRecentSearch);
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tvSearchKeyword)).getText().toString());
        }
        return out;
    }

    /**
     * Collects every TextView's text in depth-first order, parents before their children.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private String shown(String text) {
        return rows().contains(text) ? text : null;
    }
}
