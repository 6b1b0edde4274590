/*
 * Sends three JSON requests through the shared Volley queue to URLs held in string resources: a
 * lookup by registration id, a timeline fetch and a registration POST. Each call returns at once
 * after queuing. Responses and errors are only logged, so callers get nothing back. The Context is
 * kept for both the queue and the resource lookups.
 */
package io.talrevex.hotdeals.communication;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import io.talrevex.hotdeals.R;
import io.talrevex.hotdeals.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestOperations {
    private static final String TAG = RestOperations.class.getSimpleName();
    /**
     * Used for resource strings and the request queue; it is held for this object's whole
     * lifetime.
     */
    private Context context;

    public RestOperations(Context context) {
        this.context = context;
    }

    /**
     * Sends a GET to the register URL plus "/" plus regId. Every call uses the app's one
     * RequestQueue.
     */
    public void findUserSetting(String regId) {
        // The app's one RequestQueue.
        RequestQueue queue = Utils.getRequestQueue(this.context);
        // For regId "abc" the URL is the register URL followed by "/abc"; regId is appended as
        // given.
        String url = this.context.getResources().getString(R.string.register_regid_url) + "/" + regId;

        // Request a JSON object response from the provided URL.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Volley delivers listeners on the main thread; the response is logged and
                        // not kept.
                        Log.d(TAG, "registration find success : " + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures of any kind, such as timeouts or HTTP error codes, end here and are
                // only logged.
                Log.d(TAG, "registration find failed.. : " + error.getMessage());
            }
        });

        // Add the request to the RequestQueue.
        queue.add(jsonObjectRequest);

    }

    /**
     * Fetches the timeline as a JSON array from the timeline URL with a trailing "/"; the array is
     * logged and dropped.
     */
    public void findTimeline() {
        // The app's one RequestQueue.
        RequestQueue queue = Utils.getRequestQueue(this.context);
        String url = this.context.getResources().getString(R.string.api_timeline_url) + "/";

        // Request a JSON array response from the provided URL.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, "findTimeline success.. : " + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "findTimeline failed.. : " + error.getMessage());
            }
        });

        // Add the request to the RequestQueue.
        queue.add(jsonArrayRequest);
    }

    /**
     * Posts a JSON object with the keys regId, gcmId, active and ppompuFreeboardPushActive to the
     * register URL, sending registerToken as gcmId.
     */
    public void registerRegId(String regId, String registerToken, boolean paramActive,
                              boolean paramPpompuFbActive) {
        // The app's one RequestQueue.
        RequestQueue queue = Utils.getRequestQueue(this.context);
        String url = this.context.getResources().getString(R.string.register_regid_url);
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("regId", regId);
            jsonBody.put("gcmId", registerToken);
            jsonBody.put("active", paramActive);
            jsonBody.put("ppompuFreeboardPushActive", paramPpompuFbActive);
            // The log line carries regId and both flags but leaves out the token.
            Log.d(TAG, "registration param regId : " + regId + ", active : " + paramActive + ", ppompu fb active : " + paramPpompuFbActive);

            // Request a JSON object response from the provided URL.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, "registration success : " + response.toString());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "registration failed.. : " + error.getMessage());
                }
            });

            // Add the request to the RequestQueue.
            queue.add(jsonObjectRequest);
        } catch (JSONException e) {
            // If building the body throws JSONException, it is logged and no request is queued.
            Log.d(TAG, e.getMessage(), e);
        }
    }

}
