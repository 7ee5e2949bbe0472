/*
 * Stand-in for the device that runs the app: Robolectric hosts it. Starts the stub server, launches
 * the manifest's launcher activity, walks through the intro on to MainActivity and prints what shows.
 * Run by the README's start command (mvn -Pstub test -Dtest=AppStart).
 */
package com.synera.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.synera.BuildConfig;
import com.synera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static final int[] VIEWS = {R.id.frontview, R.id.iconImageView, R.id.titleTextView,
            R.id.progressBar, R.id.webview, R.id.no_internet_lay, R.id.no_404_lay, R.id.no_vpn_lay};

    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== " + activity.getSimpleName());
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /**
     * Each step moves the main looper's clock 100 ms but sleeps only 20 ms of real time. A call of
     * 3500 therefore passes in about 0.7 s of wall time, and a millis value that is not a multiple
     * of 100 rounds up to the next step. Timers posted to the main thread fire as they would on a
     * device. Work on other threads, such as HTTP calls to the server, gets only about a fifth of
     * the real time it would have on a device.
     */
    private static void pass(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void show(Activity activity, String when) {
        StringBuilder shown = new StringBuilder();
        for (int id : VIEWS) {
            if (activity.findViewById(id).getVisibility() == View.VISIBLE) {
                shown.append(' ').append(activity.getResources().getResourceEntryName(id));
            }
        }
        System.out.println(when + ": shown:" + shown);
    }

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(URI.create(BuildConfig.HOST_ADDRESS).getPort());
        try {
            // Every device has its ANDROID_ID; Robolectric's starts without one.
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, "5f2c9e1a7b3d4c60");
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity intro = launch(launcher);
            for (int card = 1; ; card++) {
                ArrayList<View> next = new ArrayList<>();
                intro.getWindow().getDecorView().findViewsWithText(next, "بعدی", View.FIND_VIEWS_WITH_TEXT);
                System.out.println("card " + card + (next.isEmpty() ? ", the last: pressing its finish button" : ": pressing next"));
                if (next.isEmpty()) {
                    intro.getWindow().getDecorView().findViewsWithText(next, "ادامــه", View.FIND_VIEWS_WITH_TEXT);
                }
                next.get(0).performClick();
                if (intro.isFinishing()) {
                    break;
                }
            }
            Activity main = launch(shadowOf(intro).getNextStartedActivity());
            System.out.println("web view loads: " + shadowOf((android.webkit.WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());
            show(main, "at launch");
            pass(3500);
            show(main, "after 3.5 s");
            pass(5000);
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("after 8.5 s: dialog: " + (dialog == null || !dialog.isShowing() ? "none"
                    : ((TextView) dialog.findViewById(R.id.text)).getText()));
            System.out.println("latest toast: " + ShadowToast.getTextOfLatestToast());
            System.out.println("stub server's devices: " + server.devices);
        } finally {
            server.stop();
        }
    }
}
