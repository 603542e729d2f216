/*
 * Fetches the body of a single URL on a background thread and hands it back as one string. The
 * body comes back with its line breaks removed, or as null if any I/O error occurs. The result
 * reaches onPostExecute, which only logs it. Callers in SettingsActivity block on
 * execute(...).get() to use the returned value directly.
 */
package com.example.zenov103;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApiCallTask extends AsyncTask<String, Void, String> {

    private static final String TAG = "ApiCallTask";

    @Override
    protected String doInBackground(String... strings) {
        String apiUrl = strings[0];
        HttpURLConnection connection = null;

        try {
            URL url = new URL(apiUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000); // 5 seconds
            connection.setReadTimeout(5000); // 5 seconds

            InputStream inputStream = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            // Lines are joined with no separator, so a body of "a\nb" comes back as "ab".
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            return stringBuilder.toString();
        } catch (IOException e) {
            Log.e(TAG, "Error making API call", e);
            // Null is the failure signal that isZenoSite uses to fall back from https to http.
            return null;
        } finally {
            // Runs on success and on failure; connection is still null only when the URL
            // constructor or openConnection threw.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Handle the API response here
        if (result != null) {
            Log.d(TAG, "API response: " + result);
        } else {
            Log.e(TAG, "API call failed");
        }
    }
}
