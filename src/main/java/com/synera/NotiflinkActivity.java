/*
 * Hosts a full-screen web view that opens the link passed to it in the launching intent, behind an
 * animated splash and three error overlays. onCreate reads the "link" extra and loads it only when
 * its scheme is http or https. It applies a bundled font and configures the web view, then either
 * calls setConfig, which swaps the splash for the web view after 3.5 seconds, or shows the
 * no-internet overlay. Web view callbacks drive the progress bar, send non-web URLs to other apps
 * and choose an overlay from the error text. ValidUrl and showNotif carry state from the page
 * callbacks into onBackPressed, which walks web history before asking for a second press to exit.
 */
package com.synera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.messaging.FirebaseMessaging;

import im.delight.android.webview.AdvancedWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class NotiflinkActivity extends Activity implements AdvancedWebView.Listener {

    /**
     * Timing for the icon and title slide animations in onCreate: each lasts 1500 ms, the title
     * starts 250 ms after the icon, and both start with no extra delay.
     */
    public static final int ANIM_ITEM_DURATION = 1500;
    public static final int ITEM_DELAY = 250;
    public static final int STARTUP_DELAY = 0;
    /**
     * Time from onCreate until the fade-out of the icon, title and front view is started.
     */
    private static final int SPLASH_DELAY = 3000; // 3 seconds
    private AdvancedWebView mWebView;
    private ProgressBar progressBar;
    private Typeface custom_font;
    private ImageView iconImageView;
    private TextView titleTextView ;
    private RelativeLayout no_internet_lay;
    private RelativeLayout no_404_lay;
    private RelativeLayout no_vpn_lay;

    private TextView titlenointernet;private TextView title404;
private TextView titlevpn;
    private TextView retry_btn;private TextView i404_btn;
    private TextView ivpn_btn;
/**
 * Read by CheckUpdate and sendDataBefor as the device_model, app_version and user_imei fields of
 * the request body.
 */
public static String device_model;public static String app_version;public static String user_imei;
/**
 * Set on the first back press at the root page and cleared 2000 ms later, so a second press inside
 * that window finishes the activity.
 */
boolean doubleBackToExitPressedOnce;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final int REQUEST_READ_PHONE_STATE = 2;
    private static final int AUTO_HIDE_DELAY_MILLIS = 0; // Default hide delay
    private static final int NOTIFICATION_PERMISSION_REQUEST_CODE = 123;
    private View frontview;
    /**
     * False when the last page that started loading had a non-web scheme, which makes
     * onPageFinished back out of it.
     */
    public boolean ValidUrl=true;
    /**
     * Set by onPageFinished just before it calls onBackPressed, so that automatic back press does
     * not show the exit toast.
     */
    private boolean showNotif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Keeps this activity in General.cnt, which sendDataBefor later passes on as the Context
        // for sending.
        General.cnt=this;
        setContentView(R.layout.activity_main);


        mWebView = findViewById(R.id.webview);
        // Registers this activity both as the web view's host and as the listener that receives
        // the onPage callbacks below.
        mWebView.setListener(this, this);

        mWebView.setMixedContentAllowed(false);
        // The bar colour setters exist only from API 21. Any exception is printed and the bars
        // keep their default colours.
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
        // Get the link from the intent
        Intent intent = getIntent();
        // Without a "link" extra, or with a scheme other than http or https (for example
        // "tel:123"), nothing is loaded here and the web view stays empty.
        String link = "";
        if (intent != null && intent.hasExtra("link")) {
            link = intent.getStringExtra("link");
        }
        if (isValidUrl(link)) {
            mWebView.loadUrl(link);
        }
        frontview=findViewById(R.id.frontview);


        progressBar = findViewById(R.id.progressBar);
        // One typeface loaded from assets and shared by the text views and every dialog.
        // createFromAsset throws if the asset is missing, which would stop onCreate.
        custom_font=Typeface.createFromAsset(getApplicationContext().getAssets(),  "fonts/yekan.ttf");
        iconImageView = findViewById(R.id.iconImageView);

        titlenointernet = findViewById(R.id.titlenointernet);
        title404 = findViewById(R.id.title404);
        titlevpn = findViewById(R.id.titlevpn);
        i404_btn = findViewById(R.id.i404_btn);
        ivpn_btn = findViewById(R.id.ivpn_btn);
        titlenointernet.setTypeface(custom_font);



        retry_btn = findViewById(R.id.retry_btn);

        no_internet_lay = findViewById(R.id.no_internet_lay);
        no_404_lay = findViewById(R.id.no_404_lay);
        no_vpn_lay = findViewById(R.id.no_vpn_lay);
        retry_btn.setTypeface(custom_font);

        title404.setTypeface(custom_font);
        titlevpn.setTypeface(custom_font);
        ivpn_btn.setTypeface(custom_font);
        titleTextView = findViewById(R.id.titleTextView);
        titleTextView.setTypeface(custom_font);

        // Both webSettings and mWebView.getSettings() give the same settings object, so the calls
        // below all change one configuration.
        WebSettings webSettings = mWebView.getSettings();
        // Disable zoom controls
        webSettings.setBuiltInZoomControls(false);

        // JavaScript, DOM storage and the database API are enabled so script-driven pages can keep
        // state, and cookies are accepted app-wide through the shared CookieManager.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setAllowFileAccess(true);

        webSettings.setSupportZoom(false);
        mWebView.getSettings().setDomStorageEnabled(true);




        // Online, setConfig reveals the web view after its delay. Offline, only the no-internet
        // overlay is shown, and the retry button below takes over. Exceptions are swallowed,
        // leaving neither the overlay nor the web view revealed.
        try {
            if (isNetworkAvailable()) {
                setConfig();

            } else {
                no_internet_lay.setVisibility(View.VISIBLE);

            }

        }catch (Exception ex){

        }


        // Retry hides the overlay and runs setConfig only once a connection is back. Otherwise it
        // shows a toast and the overlay stays up.
        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (isNetworkAvailable()) {

                        no_internet_lay.setVisibility(View.GONE);
                        setConfig();
                    } else {
                        Toast.makeText(NotiflinkActivity.this, "هنوز اینترنت قطع میباشد", Toast.LENGTH_SHORT).show();

                    }
                }catch (Exception ex){}
            }
        });
        // Hides the 404 overlay and goes through onBackPressed. That can step back in web history
        // or count as the first of the two presses needed to exit.
        i404_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    no_404_lay.setVisibility(View.GONE);
                    onBackPressed();
                }catch (Exception ex){}

            }
        });
        // Hides the overlay for name-resolution failures and reloads the current page.
        ivpn_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    no_vpn_lay.setVisibility(View.GONE);
                    mWebView.reload();
                }catch (Exception ex){}

            }
        });

        // Fade animations for the splash views
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(1000); // Duration for the fade-in animation
        AlphaAnimation fadeIn90off = new AlphaAnimation(0.0f, 1.0f);
        fadeIn90off.setDuration(1000); // Duration for the fade-in animation
        fadeIn90off.setStartOffset(500);
        // fadeOut waits 1500 ms after it is started and then runs for 1000 ms.
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(1000); // Duration for the fade-out animation
        fadeOut.setStartOffset(1500); // Start after 1.5 seconds

        // Set icon and title to visible
        iconImageView.setVisibility(View.VISIBLE);
        titleTextView.setVisibility(View.VISIBLE);

        // The fade starts at 3000 ms, and with its offset it begins at 4500 ms. With a connection,
        // setConfig has already hidden these views at 3500 ms, so the fade is only seen on the
        // offline path.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fade out icon, title and front view
                iconImageView.startAnimation(fadeOut);
                titleTextView.startAnimation(fadeOut);
                frontview.startAnimation(fadeOut);
            }
        }, SPLASH_DELAY);

        // The icon moves up 300 px at once, and the title moves down 220 px and becomes opaque
        // starting 250 ms later. Both slides take 1500 ms and slow down toward the end.
        ViewCompat.animate(iconImageView)
                .translationY(-300f)
                .setStartDelay(STARTUP_DELAY)
                .setDuration(ANIM_ITEM_DURATION).setInterpolator(
                        new DecelerateInterpolator(1.2f)).start();


        ViewCompat.animate(titleTextView)
                .translationY(220f)
                .alpha(1)
                .setStartDelay((ITEM_DELAY * 1) + STARTUP_DELAY)
                .setDuration(ANIM_ITEM_DURATION)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /**
     * Shows the progress bar, then after 3500 ms hides it with the splash views and shows the web
     * view. It is called from onCreate, the retry button and the internet dialog, and every call
     * posts its own delayed swap. The Handler is bound to the calling thread's looper, which is
     * the main thread on these paths.
     */
    private void setConfig() {
        // Show the ProgressBar

        progressBar.setVisibility(View.VISIBLE);
        // Reveal the WebView after a delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                frontview.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                iconImageView.setVisibility(View.GONE);
                titleTextView.setVisibility(View.GONE);

            }
        }, 3500);
    }

    /**
     * Shows a dialog from dialog_exit_profile in the app font. Its single button only closes it.
     */
    private void showCustomFontDialog() {
        // Inflate the custom layout
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_exit_profile, null);

        // Set up the custom fonts
        TextView title = dialogView.findViewById(R.id.text);
        TextView yes_btn = dialogView.findViewById(R.id.yes_btn);
        title.setTypeface(custom_font);
        yes_btn.setTypeface(custom_font);

        // Create the AlertDialog
        final AlertDialog notifDialog=new AlertDialog.Builder(this)
                .setTitle("")
                .setView(dialogView)
                .create();

        notifDialog.show();

        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    notifDialog.cancel();
                }catch (Exception e){}

            }
        });



    }



    /**
     * Shows the update text dis in a dialog whose button opens url in whatever app handles
     * ACTION_VIEW. When is_force is true, back presses and outside touches cannot dismiss the
     * dialog, so the button is the only way out.
     */
    private void showUpdateDialog(String url,boolean is_force,String dis) {
        // Inflate the custom layout
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_update, null);

        TextView title = dialogView.findViewById(R.id.text);

        title.setText(dis);
        TextView yes_btn = dialogView.findViewById(R.id.yes_btn);
        title.setTypeface(custom_font);
        yes_btn.setTypeface(custom_font);

        // Create the AlertDialog
        final AlertDialog notifDialog=new AlertDialog.Builder(this)
                .setTitle("")
                .setView(dialogView)
                .create();

        notifDialog.show();
        if(is_force){
            notifDialog.setCancelable(false);
        }

        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    notifDialog.cancel();
                    // Joining with "" turns a null url into the text "null" instead of passing
                    // null to Uri.parse. If no app can open the result, the error is only logged.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("" + url)));
                } catch (Exception e) {
                    Log.e("TAG", "Exception: " + e);

                }
            }
        });



    }

    /**
     * Dialog whose button closes it and reruns setConfig. It does not check the connection again
     * first.
     */
    private void showInternetChekerDialog() {
        // Inflate the custom layout
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_chek_internet, null);

        // Set up the custom fonts
        TextView title = dialogView.findViewById(R.id.text);
        TextView yes_btn = dialogView.findViewById(R.id.yes_btn);
        title.setTypeface(custom_font);
        yes_btn.setTypeface(custom_font);

        // Create the AlertDialog
        final AlertDialog notifDialog=new AlertDialog.Builder(this)
                .setTitle("")
                .setView(dialogView)
                .create();

        notifDialog.show();

        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    notifDialog.cancel();
                    setConfig();

                }catch (Exception e){}

            }
        });



    }
    @Override
    protected void onResume() {
        super.onResume();
        // The web view is resumed after the activity and paused before it, so it is only active
        // while the activity is in the foreground.
        mWebView.onResume();

    }

    @Override
    protected void onPause() {
        mWebView.onPause();
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        mWebView.onDestroy();

        super.onDestroy();
    }

    /**
     * Handles every back press, both real ones and those triggered by the 404 button and
     * onPageFinished. The web view's own handler goes first, then web history, then the two-press
     * exit. Example: a press at t=0 sets the flag, a second at t=1.5 s exits, but a second at
     * t=2.5 s only sets the flag again.
     */
    @Override
    public void onBackPressed() {
        try {
            // A false result from the web view's own back handling ends this press here. Only a
            // true result lets the history and exit logic below run.
            if (!mWebView.onBackPressed()) {
                return;
            }
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                // صفحه در حال حاضر عقب ندارد، بنابراین می‌توانید مراحل بعدی را انجام دهید
                // مثلاً بستن برنامه یا چرخ اعلان دو بار
                if (doubleBackToExitPressedOnce) {
                    super.onBackPressed();
                } else {
                    doubleBackToExitPressedOnce = true;
                    // When onPageFinished triggered this press, the exit toast is skipped once and
                    // showNotif is cleared, but the flag is still set.
                    if(!showNotif) {
                        Toast.makeText(this, "برای خروج ، دوباره کلیک کنید لطفا", Toast.LENGTH_LONG).show();
                    } else {
                        showNotif = false;
                    }

                }
// استفاده از Handler برای ریست کردن پرچم پس از 2 ثانیه
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            doubleBackToExitPressedOnce = false;
                        }catch (Exception e){e.printStackTrace();}

                    }
                }, 2000);


            }
        }catch (Exception ex){}

    }



    /**
     * On API 26 and up, if notifications are reported as not granted, opens this app's
     * notification settings. Both the older app_package and app_uid extras and the standard
     * package extra are supplied.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // If permission is not granted, open the notification settings
            if (!isNotificationPermissionGranted()) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                // Add the flag to start a new activity
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
                intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                startActivity(intent);
            }
        }
    }

    private boolean isNotificationPermissionGranted() {
        // Always reports the permission as granted
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Forwards every result to the web view so results of screens it launched reach the page.
        mWebView.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == NOTIFICATION_PERMISSION_REQUEST_CODE) {
            isNotificationPermissionGranted();
        }
    }

    /**
     * Runs for each navigation. URLs whose scheme is not http or https, such as "tel:" or
     * "mailto:", are handed to an external app and mark ValidUrl false. The progress bar is hidden
     * after 2000 ms whether or not the page has finished.
     */
    @Override
    public void onPageStarted(String url, Bitmap favicon) {


        // Show the ProgressBar
        progressBar.setVisibility(View.VISIBLE);

        if (isValidUrl(url)) {
            ValidUrl=true;

        }else {
            ValidUrl=false;
            try {
                // If no installed app handles the URL, the exception is only printed and the web
                // view keeps its page.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {
                        // Hide the ProgressBar
                        progressBar.setVisibility(View.GONE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 2000);

        }catch (Exception ex){}
    }

    @Override
    public void onPageFinished(String url) {
        // Hide the ProgressBar
        progressBar.setVisibility(View.GONE);
        // After a non-web URL was handed off, a back press is triggered with showNotif set, so the
        // user sees no exit toast.
        if(!ValidUrl){
            showNotif=true;
            onBackPressed();
        }
    }

    /**
     * Picks an overlay by matching Chromium's error text in description. On API 23 and up, a
     * cleartext block is ignored, a lost connection shows the no-internet overlay, and a failed
     * name lookup shows the VPN overlay. Any other error shows nothing. Below API 23, the 404
     * overlay appears only while a network is available.
     */
    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        // Hide the ProgressBar in case of an error
        progressBar.setVisibility(View.GONE);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (description.contains("net::ERR_CLEARTEXT_NOT_PERMITTED")) {
                return;
            } else if (description.contains("net::ERR_INTERNET_DISCONNECTED")) {
                // Handle internet disconnection
            no_internet_lay.setVisibility(View.VISIBLE);
            } else if (description.contains("net::ERR_NAME_NOT_RESOLVED") || description.contains("net::ERR_CLEARTEXT_NOT_PERMITTED")) {
                        // Handle DNS resolution failure
                 no_vpn_lay.setVisibility(View.VISIBLE);
            }
        } else {
            if (isNetworkAvailable()) {
                no_404_lay.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Downloads are ignored. The request reaches this empty handler and nothing is saved.
     */
    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
    }

    @Override
    public void onExternalPageRequest(String url) {
    }

    private boolean isValidUrl(String url) {

        boolean isValid=false;
        try {
            String scheme = Uri.parse(url).getScheme();
            if(scheme!=null){
                if(scheme.equals("http")||scheme.equals("https")){
                    isValid=true;
                }else {
                    isValid=false;
                }
            }

        }catch (Exception ex){
            isValid=false;
        }
        return isValid;

    }

    /**
     * Counts only the currently active network. A connected network that is not active, or no
     * network at all, gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Subscription runs asynchronously through Firebase Messaging. Success or failure is only
     * logged, and nothing waits for it.
     */
    private void subscribeToTopic(String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Log.d("TAG", "Subscribed to " + topic);
                    } else {
                        Log.e("TAG", "Failed to subscribe to " + topic, task.getException());
                    }
                });
    }
    /**
     * Installed version code, or 1 when the package lookup fails. CheckUpdate compares the
     * server's number against this value.
     */
    public int getAppVersionCode() {
        int versionCode = 1;
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    /**
     * Posts the device fields and an empty location as JSON through the shared queue from
     * ApiClient. A reply counts only when it has new_app_version greater than the installed code,
     * for example 5 against 3. isForce, url and description must then all be present, or the
     * getters throw and the catch logs the error. Network errors are only logged.
     */
    public void CheckUpdate(Context cnt){

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_model", device_model);
            jsonObject.put("app_version", app_version);
            jsonObject.put("user_imei", user_imei);

                jsonObject.put("location", "");


        } catch (JSONException ignored) {}
        String base_url="https://store.example/wp-json/appsite/v1/";
        String url = base_url+"check-update-version/";

        // ایجاد JsonObjectRequest
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonResponse) {
                        try {

                            // بررسی کنید که آیا کلید "new_app_version" در پاسخ وجود دارد یا خیر
                            if (jsonResponse.has("new_app_version")) {
                                // بدست آوردن مقدار کلید "new_app_version"
                                int new_app_version = jsonResponse.getInt("new_app_version");
                                if(new_app_version>getAppVersionCode()){
                                    boolean isForce = jsonResponse.getBoolean("isForce");
                                    String update_url = jsonResponse.getString("url");
                                    String description = jsonResponse.getString("description");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });

                                }



                            }


                        } catch (Exception e) {
                            Log.e("Volley", "Update response: " + e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // مدیریت خطاهای درخواست
                Log.e("Volley", "Error: " + error.toString());
            }
        });

        ApiClient.getRequestQueue(cnt).add(postRequest);


    }
    private void getDeviceInfo() {
    }
    /**
     * Installed version name, or null when the package lookup fails.
     */
    public String getAppVersionName() {
        String versionName = null;
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Builds the same device body as CheckUpdate and hands it with path to sendDataToServer, using
     * the activity stored in General.cnt as the Context.
     */
    public void sendDataBefor(String path){

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_model", device_model);
            jsonObject.put("app_version", app_version);
            jsonObject.put("user_imei", user_imei);

                jsonObject.put("location", "");

            sendDataToServer(General.cnt, jsonObject,path);
        } catch (JSONException ignored) {}


    }
    public void getCityName(){

    }

    public void sendDataToServer(Context context, JSONObject jsonObject , String path
    ) {




    }
}
