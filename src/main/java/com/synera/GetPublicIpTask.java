/*
 * Looks up a location string for the device on a background thread, then on the main thread sends
 * it to ApiClient.sendDataToServer together with the device fields held in MainActivity.
 * doInBackground reads the whole reply of BuildConfig.IP_LOCATION_URL, parses it as JSON and
 * returns "city, country". Any exception gives null, and onPostExecute then sends nothing. The
 * send needs General.cnt and MainActivity's static fields to be set before the task finishes.
 */
package com.synera;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Looks up the city and country of the device's public IP address and then logs the device with
 * that location through ApiClient (update-app-log/).
 */
public class GetPublicIpTask extends AsyncTask<Void, Void, String> {

    private static final String TAG = "GetPublicIpTask";

    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(BuildConfig.IP_LOCATION_URL).openConnection();
            // Connecting and reading are each capped at ten seconds, so a silent service ends in
            // the catch instead of blocking the task.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            StringBuilder body = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined without separators; the JSON parser does not need the
                    // newlines.
                    body.append(line);
                }
            }
            // The service answers the caller's IP with fields such as "city" and "country_name".
            JSONObject response = new JSONObject(body.toString());
            // getString throws JSONException when either field is missing, and the catch turns
            // that into null. Example: city "Tehran" and country_name "Iran" give "Tehran, Iran".
            return response.getString("city") + ", " + response.getString("country_name");
        } catch (Exception e) {
            Log.e(TAG, "Location lookup failed: " + e);
            return null;
        } finally {
            // connection stays null only when building the URL or openConnection threw.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String location) {
        // A failed lookup sends no log to the server.
        if (location == null) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("device_model", MainActivity.device_model);
            params.put("app_version", MainActivity.app_version);
            params.put("user_imei", MainActivity.user_imei);
            params.put("location", location);
            ApiClient.sendDataToServer(General.cnt, params);
        } catch (JSONException e) {
            Log.e(TAG, "onPostExecute: " + e);
        }
    }
}
