/*
 * Robolectric tests of NotiflinkActivity, the screen a notification tap opens with a "link" extra.
 * It loads the link behind the splash and shows the offline layout until a retry finds a network.
 * It also handles the VPN and 404 buttons, the back button and tel: pages. launch builds the
 * screen from an intent carrying the link, and the web view's shadow reports what was loaded.
 */
package com.synera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import im.delight.android.webview.AdvancedWebView;

@RunWith(RobolectricTestRunner.class)
public class NotiflinkActivityTest {

    private static final String LINK = "https://shop.example/offer";

    private NotiflinkActivity activity;
    private AdvancedWebView webView;

    private void launch(String link) {
        // Each launch replaces activity and webView, so checks after a relaunch read the new
        // screen.
        Intent intent = new Intent(Host.context(), NotiflinkActivity.class).putExtra("link", link);
        activity = Robolectric.buildActivity(NotiflinkActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.webview);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void opensAWebLinkBehindTheSplashAndShowsItAfterward() {
        launch(LINK);
        assertEquals(LINK, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, visibility(R.id.frontview));
        Host.idle(3500);
        assertEquals(View.GONE, visibility(R.id.frontview));
        assertEquals(View.VISIBLE, visibility(R.id.webview));

        launch("javascript:alert(1)");
        // A javascript: link is never loaded, so the last loaded URL stays null.
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void offlineLayoutRetriesUntilANetworkIsBack() {
        Host.setOnline(false);
        launch(LINK);
        assertEquals(View.VISIBLE, visibility(R.id.no_internet_lay));
        activity.findViewById(R.id.retry_btn).performClick();
        // A retry while offline keeps the layout and only shows this toast.
        assertEquals("هنوز اینترنت قطع میباشد", ShadowToast.getTextOfLatestToast());

        Host.setOnline(true);
        activity.findViewById(R.id.retry_btn).performClick();
        assertEquals(View.GONE, visibility(R.id.no_internet_lay));
        // After the network returns the splash still runs, so 3500 ms pass before the web view
        // shows.
        Host.idle(3500);
        assertEquals(View.VISIBLE, visibility(R.id.webview));
    }

    @Test
    public void errorButtonsSchemesAndBack() {
        launch(LINK);
        activity.onPageError(-2, "net::ERR_NAME_NOT_RESOLVED", LINK);
        assertEquals(View.VISIBLE, visibility(R.id.no_vpn_lay));
        // The VPN button hides its layout and reloads exactly once.
        activity.findViewById(R.id.ivpn_btn).performClick();
        assertEquals(View.GONE, visibility(R.id.no_vpn_lay));
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        // The 404 layout is made visible by hand, since no page error is raised here.
        activity.findViewById(R.id.no_404_lay).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.i404_btn).performClick();
        assertEquals(View.GONE, visibility(R.id.no_404_lay));
        // With no history to go back to, the 404 button acts as a first back press: it shows the
        // toast without finishing, and the next back finishes the activity.
        assertEquals("برای خروج ، دوباره کلیک کنید لطفا", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        shadowOf(webView).pushEntryToHistory(LINK);
        shadowOf(webView).pushEntryToHistory("tel:021123");
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A tel: page start hands the URI to the system, and finishing it returns the web view to
        // LINK.
        client.onPageStarted(webView, "tel:021123", null);
        Intent system = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("tel:021123"), system.getData());
        client.onPageFinished(webView, "tel:021123");
        assertEquals(LINK, webView.getUrl());

        // Once intents with no matching activity throw, a tel: start must still not crash the
        // activity.
        shadowOf(activity.getApplication()).checkActivities(true);
        client.onPageStarted(webView, "tel:021123", null);
    }
}
