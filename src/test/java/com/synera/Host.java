/*
 * Static helpers that drive the Robolectric device for the tests. They control the main looper's
 * clock, the active network and its VPN transport, and finding and tapping views by their text.
 * They share no state beyond the Robolectric application.
 */
package com.synera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** What the device does for the tests: time, network and VPN state, taps. */
final class Host {

    private Host() {
    }

    static void idle(long millis) {
        // idleFor advances the paused main looper's clock and runs every task due within that
        // span; this is how tests skip splash and check delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (Volley and AsyncTask deliver there). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 300 times with 50 ms sleeps, about 15 s of real time, because Volley and
        // AsyncTask work on real threads. The final assert makes a timeout fail the test instead
        // of hanging it.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static ConnectivityManager connectivity() {
        return RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    }

    static void setOnline(boolean online) {
        // Offline means no active network info (null); online means a connected Wi-Fi network.
        shadowOf(connectivity()).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    static void setVpn(boolean vpn) {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (vpn) {
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        }
        // The capabilities attach to whatever network is active now. Without vpn they carry no
        // transport at all.
        shadowOf(connectivity()).setNetworkCapabilities(connectivity().getActiveNetwork(), capabilities);
    }

    /** The shown views whose text holds the given text. */
    static ArrayList<View> shown(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText matches by containment, so text shared by several views returns all of
        // them.
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views;
    }

    static void click(Activity activity, String text) {
        // Taps the first match and throws IndexOutOfBoundsException when nothing shows the text.
        shown(activity, text).get(0).performClick();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
