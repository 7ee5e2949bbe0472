/*
 * Robolectric tests of MainActivity as a user sees it. They cover the splash and then the web
 * view, history restored from saved state, the offline, VPN and 404 layouts, where links are sent,
 * the back button and fullscreen video. launch builds the screen and keeps the controller,
 * activity and AdvancedWebView. The web view's shadow records loaded URLs, reloads and history,
 * which the tests read instead of fetching pages. WebViewClient and WebChromeClient callbacks are
 * called directly to play the browser's events.
 */
package com.synera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import im.delight.android.webview.AdvancedWebView;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String HOME = "https://shop.example/";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private AdvancedWebView webView;

    private MainActivity launch() {
        return launch(null);
    }

    private MainActivity launch(Bundle state) {
        controller = Robolectric.buildActivity(MainActivity.class);
        // setup runs create through resume. Passing a Bundle replays a saved state into onCreate,
        // and controller is kept so saveInstanceState can be called later.
        controller = state == null ? controller.setup() : controller.setup(state);
        activity = controller.get();
        // webView is replaced on each launch, so after a relaunch it points at the new activity's
        // view.
        webView = activity.findViewById(R.id.webview);
        return activity;
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchShowsTheSplashThenTheWebViewAndSavedStateRestoresHistory() {
        launch();
        for (int id : new int[]{R.id.frontview, R.id.iconImageView, R.id.titleTextView, R.id.progressBar}) {
            assertEquals(View.VISIBLE, visibility(id));
        }
        // HOME starts loading at once, behind the splash.
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
        // 3500 ms passes the splash delay, after which the splash and progress bar are gone and
        // the web view shows.
        Host.idle(3500);
        assertEquals(View.GONE, visibility(R.id.frontview));
        assertEquals(View.GONE, visibility(R.id.progressBar));
        assertEquals(View.VISIBLE, visibility(R.id.webview));

        // The pushed entry makes product/1 current. After saving and relaunching it is the last
        // loaded URL, so the relaunch restored history instead of loading HOME.
        shadowOf(webView).pushEntryToHistory(HOME + "product/1");
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        launch(state);
        assertEquals(HOME + "product/1", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void offlineLaunchShowsTheOfflineLayoutUntilRetryFindsANetwork() {
        Host.setOnline(false);
        launch();
        assertEquals(View.VISIBLE, visibility(R.id.no_internet_lay));
        activity.findViewById(R.id.retry_btn).performClick();
        // A retry while still offline only shows this toast and keeps the layout.
        assertEquals("هنوز اینترنت قطع میباشد", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(R.id.no_internet_lay));

        Host.setOnline(true);
        activity.findViewById(R.id.retry_btn).performClick();
        assertEquals(View.GONE, visibility(R.id.no_internet_lay));
        // Exactly one reload, so the failed retry reloaded nothing.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void vpnShowsItsLayoutAtLaunchAndPageStartAndItsButtonReloadsBehindTheSplash() {
        Host.setVpn(true);
        launch();
        String vpnToast = "شما از VPN یا پروکسی استفاده می‌کنید!";
        // The VPN check runs at launch and shows both the toast and the layout.
        assertEquals(vpnToast, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(R.id.no_vpn_lay));

        activity.findViewById(R.id.ivpn_btn).performClick();
        assertEquals(View.GONE, visibility(R.id.no_vpn_lay));
        assertEquals(View.VISIBLE, visibility(R.id.frontview));
        // The VPN button hides its layout, shows the splash again and reloads exactly once.
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        ShadowToast.reset();
        // onPageStarted repeats the VPN check on each page load.
        client().onPageStarted(webView, HOME, null);
        assertEquals(vpnToast, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(R.id.no_vpn_lay));
        client().onPageFinished(webView, HOME);
        // onPageFinished hides the splash but keeps the VPN layout while a VPN transport is still
        // reported.
        assertEquals(View.VISIBLE, visibility(R.id.no_vpn_lay));
        assertEquals(View.GONE, visibility(R.id.frontview));

        Host.setVpn(false);
        // Once the VPN is gone, the next finished page hides the layout and shows the web view.
        client().onPageFinished(webView, HOME);
        assertEquals(View.GONE, visibility(R.id.no_vpn_lay));
        assertEquals(View.VISIBLE, visibility(R.id.webview));
    }

    /**
     * Builds a GET request with no headers, no redirect and no gesture; only the URL and the
     * main-frame flag vary.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /**
     * Returns a fixed error code with the given description; the checks below vary only the
     * description.
     */
    private static WebResourceError error(String description) {
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return description;
            }
        };
    }

    @Test
    public void pageErrorsShowThe404OfflineAndVpnLayouts() {
        launch();
        shadowOf(webView).pushEntryToHistory(HOME);
        shadowOf(webView).pushEntryToHistory(HOME + "missing");
        // A failing subresource, which is not the main frame, must leave both layouts hidden.
        client().onReceivedError(webView, request(HOME + "logo.png", false),
                error("net::ERR_NAME_NOT_RESOLVED"));
        assertEquals(View.GONE, visibility(R.id.no_404_lay));
        assertEquals(View.GONE, visibility(R.id.no_vpn_lay));
        // A failure of the main frame shows the 404 layout.
        client().onReceivedError(webView, request(HOME + "missing", true), error("net::ERR_FAILED"));
        assertEquals(View.VISIBLE, visibility(R.id.no_404_lay));
        activity.findViewById(R.id.i404_btn).performClick();
        // The 404 button hides its layout and goes back; history held HOME before missing, so the
        // URL returns to HOME.
        assertEquals(View.GONE, visibility(R.id.no_404_lay));
        assertEquals(HOME, webView.getUrl());

        // onPageError picks the layout from the description: a disconnected error shows the
        // offline layout, and an unresolved name shows the VPN layout.
        activity.onPageError(-2, "net::ERR_INTERNET_DISCONNECTED", HOME);
        assertEquals(View.VISIBLE, visibility(R.id.no_internet_lay));
        activity.onPageError(-2, "net::ERR_NAME_NOT_RESOLVED", HOME);
        assertEquals(View.VISIBLE, visibility(R.id.no_vpn_lay));
    }

    @Test
    public void linksGoToMapsTheSystemOrTheirAppsAndWebLinksStay() {
        launch();
        // true means the web view skips the geo URL while the activity starts an intent for the
        // maps app package carrying that URI.
        assertTrue(client().shouldOverrideUrlLoading(webView, "geo:35.7,51.4"));
        Intent maps = started();
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        assertEquals(Uri.parse("geo:35.7,51.4"), maps.getData());
        // An ordinary page of the site returns false and loads in the web view.
        assertFalse(client().shouldOverrideUrlLoading(webView, HOME + "cart"));

        shadowOf(webView).pushEntryToHistory(HOME);
        shadowOf(webView).pushEntryToHistory("tel:021123");
        // Starting a tel: page hands the URI to the system. Finishing it returns the web view to
        // HOME without a toast.
        client().onPageStarted(webView, "tel:021123", null);
        assertEquals(Uri.parse("tel:021123"), started().getData());
        client().onPageFinished(webView, "tel:021123");
        assertEquals(HOME, webView.getUrl());
        assertNull(ShadowToast.getLatestToast());

        String[][] social = {
                {"https://instagram.com/shop", "com.instagram.android"},
                {"https://t.me/shop", "org.telegram.messenger"},
                {"https://chat.whatsapp.com/shop", "com.whatsapp"}};
        // Each link start opens an intent bound to that app's package with the link as data. The
        // last loaded URL is then HOME, not the contact page loaded just before.
        for (String[] link : social) {
            webView.loadUrl(HOME + "contact");
            client().onPageStarted(webView, link[0], null);
            Intent app = started();
            assertEquals(link[1], app.getPackage());
            assertEquals(Uri.parse(link[0]), app.getData());
            assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
        }

        // checkActivities(true) makes starting an intent with no matching activity throw, so the
        // two calls after it pass only if the activity handles that failure itself.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client().shouldOverrideUrlLoading(webView, "geo:35.7,51.4"));
        client().onPageStarted(webView, "tel:021123", null);
    }

    @Test
    public void backGoesBackInHistoryThenNeedsTwoPressesAtTheRoot() {
        launch();
        shadowOf(webView).pushEntryToHistory(HOME);
        shadowOf(webView).pushEntryToHistory(HOME + "cart");
        // With two history entries, back moves back in the web view and shows no toast.
        activity.onBackPressed();
        assertEquals(HOME, webView.getUrl());
        assertNull(ShadowToast.getLatestToast());

        activity.onBackPressed();
        // At the root, the first press only warns and the activity stays open.
        assertEquals("برای خروج ، دوباره کلیک کنید لطفا", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // 2100 ms later a press again only warns; a second press right after that finishes the
        // activity.
        Host.idle(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fullscreenVideoCoversTheWindowAndRefusesASecondRequest() {
        launch();
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        View video = new View(activity);
        boolean[] hidden = new boolean[2];
        // The two flags record which custom view the activity tells to hide.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The video is added to the window's decor view, and the web view is hidden.
        assertSame(decor, video.getParent());
        assertEquals(View.GONE, webView.getVisibility());

        chrome.onShowCustomView(new View(activity), () -> hidden[1] = true);
        // A second request while one is showing is refused by calling its callback at once, which
        // leaves the first video in place.
        assertTrue(hidden[1]);
        assertFalse(hidden[0]);

        chrome.onHideCustomView();
        // Hiding removes the video, shows the web view again and calls the first callback.
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertTrue(hidden[0]);
    }
}
