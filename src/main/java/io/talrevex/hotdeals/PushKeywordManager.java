/*
 * Sends one keyword registration for a board to the keyword API and reports the outcome in a
 * Snackbar on the given view. The device id from DeviceUnifier goes in the query string next to
 * the app's version code, and again in the JSON body with the board id and keyword. The request
 * runs on the shared Volley queue from Utils, so the outcome arrives later on the listener
 * callbacks, not as a return value.
 */
package io.talrevex.hotdeals;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;
import org.json.JSONObject;

import io.talrevex.hotdeals.utils.Utils;

/**
 * Registers a push keyword for a board from outside the push manager, as PushKeywordFragment does,
 * and shows the server's answer in a Snackbar.
 */
public class PushKeywordManager {
    private static final String TAG = "[PushKeywordManager]";

    public static void registerMyPushKeyword(final Context context, final View view, String boardId, String keyword) {
        // A null or empty keyword stops here with a prompt, and no request is sent.
        if (TextUtils.isEmpty(keyword)) {
            Snackbar.make(view, "알림을 받기 원하는 키워드를 입력해주세요.", Snackbar.LENGTH_SHORT).show();
            return;
        }

        String regId = DeviceUnifier.findDevicesUUID(context);
        String requestUrl = context.getResources().getString(R.string.api_v2_keyword_url)
                + "?regId=" + regId + "&appVersion=" + getAppVersion(context);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("regId", regId);
            jsonBody.put("boardId", boardId);
            jsonBody.put("keyword", keyword);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage(), e);
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, requestUrl, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optBoolean gives false when "result" is missing. Such an answer shows the
                // server's "body" text, or an empty string when that is missing too.
                boolean result = response.optBoolean("result");
                String text = result ? "알림 설정이 완료되었습니다." : response.optString("body");
                Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every network or HTTP failure shows the same responseError string; no message
                // from the server is read here.
                Snackbar.make(view, context.getResources().getString(R.string.responseError), Snackbar.LENGTH_SHORT).show();
            }
        });

        Utils.getRequestQueue(context).add(request);
    }

    /**
     * This is the installed package's version code, sent as appVersion. A package that cannot be
     * found becomes an unchecked exception rather than a default value.
     */
    private static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
}
