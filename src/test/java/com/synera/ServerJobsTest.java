/*
 * Robolectric tests of MainActivity's server calls against StubServer, which runs on the port of
 * BuildConfig.HOST_ADDRESS from before each test until after it. They cover logging the device
 * with a looked-up location, skipping the lookup for a known device, and the update check with its
 * dialog. StubServer records request paths and keeps device entries keyed by ANDROID_ID, which
 * setup fixes to device-1. Replies arrive on real threads, so tests wait with Host.waitFor and
 * advance the looper with Host.idle.
 */
package com.synera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.synera.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;

/** Jobs 11 and 14 against the stub server of stubs/ (the build's stub profile points at it). */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    private static final String API = "/wp-json/appsite/v1/";
    private static final String DEVICE = "device-1";

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(URI.create(BuildConfig.HOST_ADDRESS).getPort());
        // Fixing ANDROID_ID lets device() find the entry the app sends under that key.
        Settings.Secure.putString(Host.context().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private JSONObject device() {
        return server.devices.get(DEVICE);
    }

    @Test
    public void unknownUserIsLoggedWithTheLookedUpLocation() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        // Waits until the entry exists and carries a location, which it gets only after the lookup
        // has answered.
        Host.waitFor(() -> device() != null && device().has("location"));
        assertEquals("Tehran, Iran", device().getString("location"));
        assertEquals("76", device().getString("app_version"));
        // Only the length is checked, since the model comes from the Robolectric device.
        assertTrue(device().getString("device_model").length() > 2);

        long dispatchers = dispatchers();
        // Sending again through ApiClient must start no new NetworkDispatcher threads, so the
        // request queue is reused.
        ApiClient.sendDataToServer(General.cnt, device());
        assertEquals(dispatchers, dispatchers());
    }

    private static long dispatchers() {
        // Counts the live Volley NetworkDispatcher threads in the whole JVM.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    @Test
    public void knownUserInIranIsLoggedWithoutALookup() throws Exception {
        // With an entry already holding a location in Iran, the app must log the device without
        // requesting /json/ and must keep the stored location.
        server.devices.put(DEVICE, new JSONObject().put("location", "Shiraz, Iran"));
        Robolectric.setupActivity(MainActivity.class);
        Host.waitFor(() -> device().has("app_version"));
        assertFalse(server.requests.contains("/json/"));
        assertEquals("Shiraz, Iran", device().getString("location"));
    }

    @Test
    public void noReplyFromTheSiteLeadsToTheLookup() throws Exception {
        server.apiDown = true;
        Robolectric.setupActivity(MainActivity.class);
        // With the API down, the existence check gets no reply and the app falls back to the
        // lookup.
        Host.waitFor(() -> server.requests.contains("/json/"));
        assertTrue(server.requests.contains(API + "check-user-exist/"));
    }

    @Test
    public void newerForcedVersionShowsTheUpdateDialogThatOpensTheLink() throws Exception {
        server.update.setProperty("isForce", "true");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // 8000 ms passes the delay before the update check; the dialog appears once the reply
        // reaches the main thread.
        Host.idle(8000);
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(server.update.getProperty("description"),
                ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        // A forced update dialog cannot be cancelled.
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.yes_btn).performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // Yes opens the url from the server's reply in a VIEW intent and closes the dialog.
        assertEquals(Uri.parse(server.update.getProperty("url")), download.getData());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void leavingBeforeTheCheckSendsNoUpdateRequest() throws Exception {
        // Destroying the activity before the delay elapses must cancel the scheduled check. The
        // sleep gives any background request time to reach the server.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        Host.idle(8000);
        Thread.sleep(1000);
        assertFalse(server.requests.contains(API + "check-update-version/"));
    }

    @Test
    public void installedVersionShowsNoDialog() throws Exception {
        // "76" matches the app_version the first test sees, so the server reports no newer
        // version.
        server.update.setProperty("new_app_version", "76");
        Robolectric.setupActivity(MainActivity.class);
        Host.idle(8000);
        Host.waitFor(() -> server.requests.contains(API + "check-update-version/"));
        Host.idle(1000);
        // The extra idling and sleep let any reply reach the main thread before the test asserts
        // that no dialog exists.
        Thread.sleep(500);
        Host.idle(0);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
