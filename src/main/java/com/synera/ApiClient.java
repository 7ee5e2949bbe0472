package com.synera;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * Posts app log data as JSON to the server; results are only logged, never returned to the caller.
 */
public class ApiClient {

    private static final String BASE_URL = BuildConfig.HOST_ADDRESS;

    private static final String ENDPOINT = BuildConfig.MIDLE_URL + "update-app-log/";

    private static RequestQueue requestQueue;

    /** The app's one Volley queue, started on first use with the application context. */
    static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Sends through the app's one RequestQueue; the request runs asynchronously and this method
     * returns before any response.
     */
    public static void sendDataToServer(Context context, JSONObject requestBody) {
        // ایجاد یک RequestQueue
        RequestQueue requestQueue = getRequestQueue(context);

        // URL کامل API
        String url = BASE_URL + ENDPOINT;

        // ایجاد یک JsonObjectRequest
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                requestBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // پاسخ API در اینجا دریافت می‌شود
                        Log.d("Volley", "Response: " + response.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // مدیریت خطاها
                        Log.e("Volley", "Error: " + error.toString());
                    }
                }
        );

        // اضافه کردن درخواست به صف درخواست‌ها
        requestQueue.add(jsonObjectRequest);
    }

}
