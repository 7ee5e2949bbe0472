/*
 * Hosts a web shop inside an AdvancedWebView in one full-screen activity. A splash, a progress bar
 * and three overlays (no internet, page error, VPN) sit over the WebView. A WebViewClient and the
 * AdvancedWebView.Listener methods both show and hide the same overlay views, asking VpnDetector
 * afresh each time a page starts or finishes. When the network is up at creation, setConfig
 * collects device details, starts Firebase topic subscriptions and posts the details to the
 * backend through Volley; each reply decides which call comes next. An update check runs 8 seconds
 * after creation, and back presses walk WebView history before a two-press exit.
 */
package com.synera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.view.ViewCompat;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import im.delight.android.webview.AdvancedWebView;

import org.json.JSONException;
import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class MainActivity extends Activity implements AdvancedWebView.Listener {

    /**
     * Inflated in onCreate and owned by this activity. The lifecycle methods below forward pause,
     * resume, destroy, saved state and activity results to it.
     */
    private AdvancedWebView mWebView;
    /**
     * Set by onPageStarted from isValidUrl and read by onPageFinished. A false value means the
     * page that last started has a non-http(s) scheme, so onPageFinished steps back off it.
     */
    public boolean ValidUrl = true;
    /**
     * Built once in onCreate from the application context. It is asked again at every page start
     * and finish and in setConfig's delayed task, so the VPN overlay follows the current state
     * rather than the state at launch.
     */
    public VpnDetector vpnDetector;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final int NOTIFICATION_PERMISSION_REQUEST_CODE = 123;
    /**
     * Milliseconds after onCreate before the splash fade-out animation is started.
     */
    private static final int SPLASH_DELAY = 3000;
    private static final int AUTO_HIDE_DELAY_MILLIS = 0;
    /**
     * Start delay in ms for the icon slide; ANIM_ITEM_DURATION is the slide length and ITEM_DELAY
     * the title's later start. The icon starts at 0 ms, the title at 250 ms, and each runs 1500
     * ms.
     */
    public static final int STARTUP_DELAY = 0;
    public static final int ANIM_ITEM_DURATION = 1500;
    public static final int ITEM_DELAY = 250;
    /**
     * Set by the first back press at the root of history and cleared by a 2000 ms timer. A second
     * press inside that window lets the activity finish.
     */
    boolean doubleBackToExitPressedOnce;
    private TextView titleTextView;
    private ImageView iconImageView;
    private View frontview;
    /**
     * Set by onPageFinished just before it calls onBackPressed for a non-web URL, so that press
     * shows no exit hint. onBackPressed resets it after using it.
     */
    private boolean showNotif;
    private Typeface custom_font;
    private RelativeLayout no_internet_lay, no_404_lay, no_vpn_lay;
    private TextView retry_btn, i404_btn, ivpn_btn, title404, titlevpn, titlenointernet;
    private ProgressBar progressBar;
    /**
     * Main-looper handler that holds setConfig's 3500 ms task and the 8000 ms update check, and
     * onDestroy clears it. The splash, back-press and progress timers post to their own Handler
     * objects, so clearing this one does not reach them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * device_model, app_version and user_imei are static, set by getDeviceInfo and read by
     * sendDataBefor and CheckUpdate. They stay null if getDeviceInfo never ran. org.json's put
     * with a null value removes the key, so such requests carry only "location".
     */
    public static String device_model;
    public static String app_version;
    public static String user_imei;
    private static final int REQUEST_READ_PHONE_STATE = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores this activity in General's static field, and sendDataBefor later passes it as the
        // request-queue context. It is set before setConfig can run.
        General.cnt=this;
        setContentView(R.layout.activity_main);
        mWebView = findViewById(R.id.webview);
        // Registers this activity as the listener, so onPageStarted, onPageFinished and
        // onPageError further down receive page events.
        mWebView.setListener(this, this);
        mWebView.setMixedContentAllowed(false);
        frontview = findViewById(R.id.frontview);
        progressBar = findViewById(R.id.progressBar);
        iconImageView = findViewById(R.id.iconImageView);
        titlenointernet = findViewById(R.id.titlenointernet);
        title404 = findViewById(R.id.title404);
        titlevpn = findViewById(R.id.titlevpn);
        i404_btn = findViewById(R.id.i404_btn);
        ivpn_btn = findViewById(R.id.ivpn_btn);
        retry_btn = findViewById(R.id.retry_btn);
        no_internet_lay = findViewById(R.id.no_internet_lay);
        no_404_lay = findViewById(R.id.no_404_lay);
        no_vpn_lay = findViewById(R.id.no_vpn_lay);
        titleTextView = findViewById(R.id.titleTextView);

        // Loaded once and shared by every text view and dialog here. If the asset path is missing,
        // createFromAsset throws and onCreate fails.
        custom_font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/yekan.ttf");
        titlenointernet.setTypeface(custom_font);
        retry_btn.setTypeface(custom_font);
        title404.setTypeface(custom_font);
        titlevpn.setTypeface(custom_font);
        ivpn_btn.setTypeface(custom_font);
        titleTextView.setTypeface(custom_font);

        // Bar colouring sits in a try, so a failure here is only logged and setup goes on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimaryDark));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Pages get JavaScript, DOM and database storage, and file access. Zoom is off, and media
        // may play without a user gesture.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);

        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setLoadWithOverviewMode(true);
        // Cookies are accepted through the process-wide CookieManager, so the site's session
        // cookies carry across page loads.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        vpnDetector = new VpnDetector(getApplicationContext());
        // First VPN check, before any page loads. The overlay decided here is decided again on
        // each page start and finish.
        boolean isVpnActive = vpnDetector.isVpnActive();
        if (isVpnActive) {
            Toast.makeText(this, "شما از VPN یا پروکسی استفاده می‌کنید!", Toast.LENGTH_LONG).show();
            no_vpn_lay.setVisibility(View.VISIBLE);
        } else {
            no_vpn_lay.setVisibility(View.GONE);
        }
        // Handles fullscreen video. onShowCustomView lays the video view over the whole window and
        // hides the WebView; onHideCustomView reverses it.
        mWebView.setWebChromeClient(new WebChromeClient() {
            private View customView;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Only one custom view at a time: a second request while one is shown is refused
                // at once through its callback.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                customView = view;
                customViewCallback = callback;
                // The decor view is cast to FrameLayout so the video can fill the window with
                // MATCH_PARENT, above the layout's overlays.
                FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
                decorView.addView(customView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                mWebView.setVisibility(View.GONE);
            }

            @Override
            public void onHideCustomView() {
                if (customView == null) {
                    return;
                }
                // Remove the view and clear the field first, then show the WebView, and only then
                // tell the WebView the custom view is gone.
                FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
                decorView.removeView(customView);
                customView = null;
                mWebView.setVisibility(View.VISIBLE);
                customViewCallback.onCustomViewHidden();
            }

            // Stored by onShowCustomView and used by onHideCustomView. It is only reached when
            // customView is set, so it is non-null at that point.
            private CustomViewCallback customViewCallback;

            @Override
            public View getVideoLoadingProgressView() {
                ProgressBar progressBar = new ProgressBar(MainActivity.this);
                progressBar.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                return progressBar;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Map links are aimed at the Google Maps app first; if starting it throws, the
                // same URI is retried without a package so any handler can take it, and is dropped
                // when none can. Returning true keeps the WebView from loading the link itself.
                if (url.startsWith("https://www.google.com/maps") || url.startsWith("geo:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setPackage("com.google.android.apps.maps");
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException notFound) {
                            notFound.printStackTrace();
                        }
                        return true;
                    }
                }
                // Any other URL, including non-web schemes, loads in the WebView; the listener's
                // onPageStarted then hands non-web schemes to other apps.
                return false;
            }

            // Shows progress and checks the VPN state again for each page.
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                if (vpnDetector.isVpnActive()) {
                    no_vpn_lay.setVisibility(View.VISIBLE);
                } else {
                    no_vpn_lay.setVisibility(View.GONE);
                }
            }

            // Removes the splash cover. With a VPN active it leaves the WebView's visibility as it
            // is and shows the VPN overlay instead.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                progressBar.setVisibility(View.GONE);
                if (vpnDetector.isVpnActive()) {
                    no_vpn_lay.setVisibility(View.VISIBLE);
                    frontview.setVisibility(View.GONE);
                } else {
                    frontview.setVisibility(View.GONE);
                    no_vpn_lay.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                    iconImageView.setVisibility(View.GONE);
                    titleTextView.setVisibility(View.GONE);
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures show the error overlay; failing sub-resources such as
                // images or scripts do not. Only i404_btn hides this overlay again.
                if (request.isForMainFrame()) {
                    no_404_lay.setVisibility(View.VISIBLE);
                }
            }
        });
        // After recreation the saved WebView state (history and current page) is restored instead
        // of loading the home page again.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else {
            mWebView.loadUrl("https://shop.example/");
        }
        // setConfig runs only when a network is up at creation. The retry button below only
        // reloads the page and does not call setConfig.
        try {
            if (isNetworkAvailable()) {
                setConfig();
            } else {
                no_internet_lay.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reloads and hides the overlay only when a network is up; otherwise the overlay stays and
        // a toast is shown.
        retry_btn.setOnClickListener(view -> {
            try {
                if (isNetworkAvailable()) {
                    mWebView.reload();
                    no_internet_lay.setVisibility(View.GONE);
                } else {
                    Toast.makeText(this, "هنوز اینترنت قطع میباشد", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
        // Hides the error overlay, then goes back through onBackPressed. That either steps back in
        // history or counts toward the two-press exit.
        i404_btn.setOnClickListener(view -> {
            no_404_lay.setVisibility(View.GONE);
            onBackPressed();
        });

        // Puts the cover and progress back up and reloads. The next page start and finish check
        // the VPN again and bring the overlay back if it is still active.
        ivpn_btn.setOnClickListener(view -> {
            progressBar.setVisibility(View.VISIBLE);
            mWebView.reload();
            frontview.setVisibility(View.VISIBLE);
            no_vpn_lay.setVisibility(View.GONE);
        });

        Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(1000);

        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(1000);
        fadeIn.setStartOffset(500);
        // Starts 1500 ms after startAnimation and runs 1000 ms. Posted at 3000 ms, it fades the
        // splash from 4500 to 5500 ms after creation. One instance is shared by three views.
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(1000);
        fadeOut.setStartOffset(1500);
        // The splash icon and title are made visible before their slide animations start.
        iconImageView.setVisibility(View.VISIBLE);
        titleTextView.setVisibility(View.VISIBLE);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            iconImageView.startAnimation(fadeOut);
            titleTextView.startAnimation(fadeOut);
            frontview.startAnimation(fadeOut);
        }, SPLASH_DELAY);
        // The icon slides up 300 px at once over 1500 ms, using a decelerate factor of 1.2.
        ViewCompat.animate(iconImageView)
                .translationY(-300)
                .setStartDelay(STARTUP_DELAY)
                .setDuration(ANIM_ITEM_DURATION)
                .setInterpolator(new DecelerateInterpolator(1.2f))
                .start();

        // The title slides down 220 px and animates to full alpha, starting 250 ms after the icon.
        ViewCompat.animate(titleTextView)
                .translationY(220)
                .alpha(1)
                .setStartDelay(ITEM_DELAY)
                .setDuration(ANIM_ITEM_DURATION)
                .setInterpolator(new DecelerateInterpolator())
                .start();

        // Posted on handler, so onDestroy cancels it if the screen goes first. It runs whether or
        // not setConfig ran; if it did not, the device fields are null.
        handler.postDelayed(() -> {
            try {
                CheckUpdate(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 8000);
    }

    /**
     * Runs its steps in a fixed order: device info (which also posts the first backend request),
     * Firebase init, topic subscriptions, then a delayed task. Firebase must start before
     * subscribeToTopic uses FirebaseMessaging. A failing step is rethrown, so later steps do not
     * run. For example, if initializeApp throws, no topic is subscribed and the 3500 ms task is
     * never posted.
     */
    private void setConfig() {
        progressBar.setVisibility(View.VISIBLE);
        try {
            getDeviceInfo();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        try {
            FirebaseApp.initializeApp(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        try {
            subscribeToTopic("appsite");
            subscribeToTopic("shop.example");
            subscribeToTopic("appowner");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // 3500 ms later the WebView is uncovered if no VPN is active and progress is hidden. On
        // API 26 and up, the notification prompt follows if notifications are off.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (vpnDetector.isVpnActive()) {
                    no_vpn_lay.setVisibility(View.VISIBLE);
                } else {
                    no_vpn_lay.setVisibility(View.GONE);
                    frontview.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                    iconImageView.setVisibility(View.GONE);
                    titleTextView.setVisibility(View.GONE);
                }

                progressBar.setVisibility(View.GONE);
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (!isNotificationPermissionGranted()) {
                            showCustomFontDialog();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, 3500);
    }

    /**
     * Notification prompt built from the dialog_exit_profile layout. Yes opens the app's
     * notification settings and then dismisses; no only dismisses. Both swallow exceptions.
     */
    private void showCustomFontDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_exit_profile, null);
        TextView dialogText = view.findViewById(R.id.text);
        TextView yesButton = view.findViewById(R.id.yes_btn);
        TextView noButton = view.findViewById(R.id.no_btn);

        dialogText.setTypeface(custom_font);
        yesButton.setTypeface(custom_font);
        noButton.setTypeface(custom_font);
        final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                .setTitle("")
                .setView(view)
                .create();
        alertDialog.show();

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    requestNotificationPermission();
                    alertDialog.cancel();
                } catch (Exception e) {

                }
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    alertDialog.cancel();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Update prompt whose text is the server's description. The button dismisses the dialog and
     * opens the link with any app that handles ACTION_VIEW.
     */
    private void showUpdateDialog(String link, boolean isForce, String des) {
        View view = getLayoutInflater().inflate(R.layout.dialog_update, null);
        TextView dialogText = view.findViewById(R.id.text);
        dialogText.setText(des);
        TextView yesButton = view.findViewById(R.id.yes_btn);

        dialogText.setTypeface(custom_font);
        yesButton.setTypeface(custom_font);
        final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                .setTitle("")
                .setView(view)
                .create();
        alertDialog.show();
        if (isForce) {
            // Set after show() but it still applies: back presses and taps outside no longer
            // dismiss a forced update, so the button is the only way out.
            alertDialog.setCancelable(false);
        }


        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    alertDialog.cancel();
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(link + "")));

                } catch (Exception e) {
                    Log.e("TAG", "Exception: " + e);
                }
            }
        });
    }

    /**
     * The yes button dismisses the dialog and runs setConfig again.
     */
    private void showInternetChekerDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_chek_internet, null);
        TextView dialogText = view.findViewById(R.id.text);
        TextView yesButton = view.findViewById(R.id.yes_btn);

        dialogText.setTypeface(custom_font);
        yesButton.setTypeface(custom_font);
        final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                .setTitle("")
                .setView(view)
                .create();
        alertDialog.show();

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    alertDialog.cancel();
                    setConfig();
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are forwarded to the WebView; onPause pauses the WebView before the
        // activity's own pause.
        mWebView.onResume();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        mWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Null check covers a destroy that happens before onCreate assigned the WebView. The
        // update check and notification prompt still pending are dropped with the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (mWebView != null) {
            // The WebView is destroyed after super.onDestroy.
            mWebView.destroy();
        }
    }

    /**
     * A false result from mWebView.onBackPressed means the view handled the press, so nothing else
     * happens. Otherwise history is stepped back, or the two-press exit starts.
     */
    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {
        try {
            if (!mWebView.onBackPressed()) {
                return;
            }
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                // The first press at the root sets the flag and shows the hint unless showNotif is
                // set; a 2000 ms timer then clears it. For example, a press at 0 s followed by one
                // at 1.5 s finishes the activity; a second press at 2.5 s starts over. Every press
                // here posts another timer.
                if (doubleBackToExitPressedOnce) {
                    super.onBackPressed();
                } else {
                    doubleBackToExitPressedOnce = true;
                    if (!showNotif) {
                        Toast.makeText(this, "برای خروج ، دوباره کلیک کنید لطفا", Toast.LENGTH_LONG).show();
                    } else {
                        // back was triggered by a non-web link; skip the hint once
                        showNotif = false;
                    }
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            doubleBackToExitPressedOnce = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 2000);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Below API 26 this always returns true. Otherwise it returns the app-level notification
     * switch from NotificationManagerCompat.
     */
    private boolean isNotificationPermissionGranted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        } else {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
            return notificationManagerCompat.areNotificationsEnabled();
        }

    }

    /**
     * Opens the app's notification settings screen as a new task. It passes the package both as
     * the API 26 EXTRA_APP_PACKAGE key and as the older app_package/app_uid extras. No result
     * comes back through here.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!isNotificationPermissionGranted()) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
                intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                startActivity(intent);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarded so the WebView receives results of activities it started.
        mWebView.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == NOTIFICATION_PERMISSION_REQUEST_CODE) {
            isNotificationPermissionGranted();
        }
    }

    /**
     * Runs for every page start: records whether the URL is http(s) and checks the VPN again,
     * showing the toast each time a VPN is active. It then routes non-web schemes and social links
     * to other apps.
     */
    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        progressBar.setVisibility(View.VISIBLE);
        ValidUrl = isValidUrl(url);
        if (vpnDetector.isVpnActive()) {
            Toast.makeText(this, "شما از VPN یا پروکسی استفاده می‌کنید!", Toast.LENGTH_LONG).show();
            no_vpn_lay.setVisibility(View.VISIBLE);
        } else {
            no_vpn_lay.setVisibility(View.GONE);
        }
        // Non-web schemes are passed to the system to resolve; a URI that nothing can handle is
        // dropped, and onPageFinished still steps back off it.
        if (!ValidUrl) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Social links open in their own apps, falling back to any viewer
        if (url.contains("instagram.com/")) {
            mWebView.loadUrl("https://shop.example/");
            Uri uri = Uri.parse(url);
            Intent instaIntent = new Intent(Intent.ACTION_VIEW, uri);
            instaIntent.setPackage("com.instagram.android");
            try {
                startActivity(instaIntent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url)));
            }
        }

        // Same pattern as above: the home page is loaded, then the specific app is tried, with any
        // viewer as the fallback.
        if (url.contains("https://t.me/")) {
            mWebView.loadUrl("https://shop.example/");
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("org.telegram.messenger");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url)));
            }
        }
        if (url.contains("whatsapp.com")) {
            mWebView.loadUrl("https://shop.example/");
            Uri uri = Uri.parse(url);
            Intent whatsappIntent = new Intent(Intent.ACTION_VIEW, uri);
            whatsappIntent.setPackage("com.whatsapp");
            try {
                startActivity(whatsappIntent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url)));
            }
        }
        try {
            // Each page start posts its own timer that hides the progress bar 5000 ms later, even
            // if the page has not finished by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        progressBar.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 5000);
        } catch (Exception e) {

        }

    }


    /**
     * For a non-web URL it sets showNotif and backs off that page without the exit hint. Example:
     * a tel: link starts a dialer in onPageStarted, and here back steps off it. At the root of
     * history that press only arms the exit flag, silently.
     */
    @Override
    public void onPageFinished(String url) {
        progressBar.setVisibility(View.GONE);
        if (!ValidUrl) {
            showNotif = true;
            onBackPressed();
        }
        if (!vpnDetector.isVpnActive()) {
            frontview.setVisibility(View.GONE);
            no_vpn_lay.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            iconImageView.setVisibility(View.GONE);
            titleTextView.setVisibility(View.GONE);
        } else {
            no_vpn_lay.setVisibility(View.VISIBLE);
            frontview.setVisibility(View.GONE);
        }

    }

    /**
     * On API 23 and up, Chromium error text is matched in order. ERR_INTERNET_DISCONNECTED shows
     * the no-internet overlay and ERR_NAME_NOT_RESOLVED the VPN overlay.
     * ERR_CLEARTEXT_NOT_PERMITTED hits the first, empty branch, so it shows nothing. Below 23, the
     * error overlay shows only while a network is up.
     */
    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        progressBar.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (description.contains("net::ERR_CLEARTEXT_NOT_PERMITTED")) {

            } else if (description.contains("net::ERR_INTERNET_DISCONNECTED")) {
                no_internet_lay.setVisibility(View.VISIBLE);
            } else if (description.contains("net::ERR_NAME_NOT_RESOLVED") || description.contains("net::ERR_CLEARTEXT_NOT_PERMITTED")) {
                no_vpn_lay.setVisibility(View.VISIBLE);
            }
        } else {
            if (isNetworkAvailable()) {
                no_404_lay.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDownloadRequested(String s, String s1, String s2, long l, String s3, String s4) {

    }

    @Override
    public void onExternalPageRequest(String s) {

    }

    /**
     * Fills the static device fields, logs build and package details, and posts to
     * check-user-exist/. Any exception is swallowed, so the fields may be left partly set.
     */
    private void getDeviceInfo() {
        try {
            String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Joined as MODEL-MANUFACTURER-RELEASE, for example "X1-Acme-13".
            device_model = Build.MODEL + "-" + Build.MANUFACTURER + "-" + Build.VERSION.RELEASE;
            app_version = getAppVersionCode() + "";
            // user_imei holds the Settings.Secure ANDROID_ID value.
            user_imei = android_id;
            String serialNumber = Build.SERIAL;
            String buildId = Build.ID;
            String packageName = getPackageName();
            int versionCode = getAppVersionCode();
            String versionName = getAppVersionName();
            Log.e("TAG", "serialNumber: " + serialNumber);
            Log.e("TAG", "buildId: " + buildId);
            Log.e("TAG", "packageName: " + packageName);
            Log.e("TAG", "versionCode: " + versionCode);
            Log.e("TAG", "versionName: " + versionName);

            sendDataBefor("check-user-exist/");

        } catch (Exception e) {
        }
    }

    /**
     * Asynchronous: the outcome is only logged, and one topic failing does not stop the others.
     */
    private void subscribeToTopic(String topicName) {
        FirebaseMessaging.getInstance().subscribeToTopic(topicName)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Log.d("TAG", "Subscribed to " + topicName);
                    } else {
                        Log.e("TAG", "Failed to subscribe to " + topicName, task.getException());
                    }
                });
    }

    /**
     * Returns 1 when the package lookup fails, so in CheckUpdate any server version above 1 then
     * counts as newer.
     */
    public int getAppVersionCode() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 1;
        }
    }

    public void getCityName() {
        new GetPublicIpTask().execute();
    }

    /**
     * Builds the four-field body with an empty location and posts it to the given path. A
     * JSONException drops the request silently.
     */
    public void sendDataBefor(String url) {
        try {
            JSONObject params = new JSONObject();
            params.put("device_model", device_model);
            params.put("app_version", app_version);
            params.put("user_imei", user_imei);
            params.put("location", "");
            sendDataToServer(General.cnt, params, url);

        } catch (JSONException e) {
        }

    }

    /**
     * Every call shares ApiClient's one Volley queue; the URL is the fixed API base with the given
     * path suffix appended, so the suffix must end with its own slash as callers pass it.
     */
    public void sendDataToServer(Context context, JSONObject jsonParams, String path) {
        // The URL is HOST_ADDRESS, then MIDLE_URL, then the caller's path.
        String url = BuildConfig.HOST_ADDRESS + BuildConfig.MIDLE_URL + path;

        RequestQueue requestQueue = ApiClient.getRequestQueue(context);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                com.android.volley.Request.Method.POST,
                url,
                jsonParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A reply without user_exist does nothing. user_exist false calls
                        // getCityName. True with a location containing "Iran" posts
                        // update-app-log/, whose reply comes back through this same handler; any
                        // other location calls getCityName. A missing location or a non-boolean
                        // user_exist throws JSONException, which also ends in getCityName.
                        try {
                            if (response.has("user_exist")) {
                                boolean user_exist = response.getBoolean("user_exist");
                                if (!user_exist) {
                                    getCityName();
                                } else {
                                    if (response.getString("location").contains("Iran")) {
                                        sendDataBefor("update-app-log/");
                                    } else {
                                        getCityName();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            try {
                                getCityName();
                            } catch (Exception el) {
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server errors also fall through to getCityName before
                        // logging.
                        try {
                            getCityName();
                        } catch (Exception el) {
                        }
                        Log.e("Volley", "Error: " + error.toString());
                    }
                }
        );
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Sends the same device fields and shows the update dialog only when the server's
     * new_app_version is above the installed version code. Example: installed 12 and server 13
     * shows it; server 12 does nothing. If isForce, url or description is missing, getBoolean or
     * getString throws, the exception is swallowed and no dialog appears.
     */
    public void CheckUpdate(Context context) {
        JSONObject params = new JSONObject();
        try {
            params.put("device_model", device_model);
            params.put("app_version", app_version);
            params.put("user_imei", user_imei);
            params.put("location", "");

        } catch (JSONException e) {
        }
        String url = BuildConfig.HOST_ADDRESS + BuildConfig.MIDLE_URL + "check-update-version/";

        RequestQueue requestQueue = ApiClient.getRequestQueue(context);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                com.android.volley.Request.Method.POST,
                url,
                params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("new_app_version")) {
                        int new_app_version = response.getInt("new_app_version");
                        if (new_app_version > getAppVersionCode()) {
                            boolean isForce = response.getBoolean("isForce");
                            String urldownload = response.getString("url");
                            String des = response.getString("description");

                            // Volley's default delivery already runs listeners on the main thread,
                            // so this post runs the dialog on that same thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showUpdateDialog(urldownload, isForce, des);
                                }
                            });
                        }
                    }
                } catch (Exception e) {

                }
            }
        },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Volley", "Error: " + error.toString());
                    }
                }
        );

        requestQueue.add(jsonObjectRequest);
    }

    private void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns null when the package lookup fails; the result is only logged.
     */
    public String getAppVersionName() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True only when the scheme is exactly "http" or "https". "tel:123" and a relative path with
     * no scheme both give false, and a parse exception also gives false.
     */
    private boolean isValidUrl(String url) {
        String scheme = null;
        boolean b = false;
        try {
            scheme = Uri.parse(url).getScheme();
            if (scheme != null) {
                if (scheme.equals("http") || scheme.equals("https")) {
                    b = true;
                }
            }
        } catch (Exception e) {
        }

        return b;
    }

    /**
     * Reports whether an active network is connected; it does not test whether the server can be
     * reached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes WebView history into the bundle that onCreate passes to restoreState.
        mWebView.saveState(outState);
    }

}
