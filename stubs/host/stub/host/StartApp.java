/*
 * The app's host here: stands in for the device's launcher. It starts the server replacement, launches the
 * launcher activity under Robolectric on a Korean phone (locale ko-KR), follows the activities that the app itself starts, and writes what each
 * screen shows (its visible texts and a PNG) under target/start/. Run: see README, "Starting the app".
 */
package stub.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivedor.hotplace.ui.act.ActDummyMain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.server.HotplaceServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "ko-rKR")
public class StartApp {
    private static final File OUT = new File("target/start");

    @Test
    public void start() throws Exception {
        HotplaceServer server = HotplaceServer.start(18443);
        try {
            install(RuntimeEnvironment.getApplication());
            OUT.mkdirs();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity current = Robolectric.buildActivity(ActDummyMain.class, launch).setup().get();
            for (int screen = 1; screen <= 8; screen++) {
                settle(current);
                record(screen, current);
                Intent next = Shadows.shadowOf(current.getApplication()).getNextStartedActivity();
                if (next == null) {
                    break;
                }
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
                current = controller.get();
            }
        } finally {
            server.stop();
        }
    }

    /** Installs the app as a device does: its package carries the certificate it was signed with. */
    public static void install(Application app) {
        PackageInfo info = Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] {new Signature("hotplace-install-certificate".getBytes())};
    }

    /**
     * Lets the app's background calls answer and the main thread run what they post: until the
     * screen starts another one, or for 20 seconds at the most.
     */
    private static void settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (i >= 20 && Shadows.shadowOf(activity.getApplication()).peekNextStartedActivity() != null) {
                break;
            }
            Thread.sleep(100);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static void record(int screen, Activity activity) throws Exception {
        String name = String.format("%02d-%s", screen, activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        try (PrintWriter out = new PrintWriter(new File(OUT, name + ".txt"), "UTF-8")) {
            texts(root, out);
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream(new File(OUT, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
        }
        System.out.println("screen " + name);
    }

    private static void texts(View view, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
