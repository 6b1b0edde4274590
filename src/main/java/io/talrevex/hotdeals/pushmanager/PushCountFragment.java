/*
 * Shows and edits this device's push settings on a server: a minimum recommend count, a minimum
 * comment count and a keyword-match switch. When the view is created, loadRegister fetches the
 * stored values with a GET to the registration URL plus the device UUID and fills in the views.
 * Each dialog choice or switch change goes through register as a POST carrying one key and the
 * device id, and the views change only in the success callback passed to it. The Realm is opened
 * and closed with the lifecycle but is not otherwise used here.
 */
package io.talrevex.hotdeals.pushmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;

import io.talrevex.hotdeals.DeviceUnifier;
import io.talrevex.hotdeals.R;
import io.talrevex.hotdeals.db.RealmInitializer;
import io.talrevex.hotdeals.utils.Utils;
import io.realm.Realm;

import org.json.JSONException;
import org.json.JSONObject;

public class PushCountFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "[PushKeywordFragment]";

    private Context context;
    private ViewPager viewPager;
    private View rootView;

    private Realm realm;

    private Switch keywordMatchSwitch;

    private TextView recommendCountTextView;
    private TextView commentCountTextView;

    private SwipeRefreshLayout swipeLayout;

    /**
     * register calls this only after the server answers a POST successfully, so view updates wait
     * for that success.
     */
    interface OnSuccessListener {
        void onSuccess();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return value is discarded.
        getArguments();

        // The activity itself is kept, and the dialogs are built from it, while the list adapter
        // below gets the application context.
        context = getActivity();
        RealmInitializer.init(context);
        realm = Realm.getDefaultInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.push_count_fragment_layout, container, false);
        viewPager = (ViewPager) container;

        recommendCountTextView = rootView.findViewById(R.id.recommendCountTextView);
        commentCountTextView = rootView.findViewById(R.id.commentCountTextView);

        keywordMatchSwitch = rootView.findViewById(R.id.keywordMatchSwitch);

        // Both dialogs share this one adapter. Every entry except the first is both the label
        // shown and the value sent.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(context.getApplicationContext(),
                android.R.layout.simple_list_item_1,
                new String[]{"설정 안 함", "1", "3", "5", "10", "20", "30", "40", "50", "100"});

        recommendCountTextView.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open dialog
                DialogPlus dialog = DialogPlus.newDialog(context)
                        .setAdapter(adapter)
                        .setContentHolder(new ListHolder())
                        .setGravity(Gravity.CENTER)
                        .setCancelable(true)
                        .setExpanded(false)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, final Object item, View view, int position) {
                                Log.d("dialogplut", "itemClick");
                                // The first choice is sent as "0", which loadRegister shows as the
                                // same label because it only displays counts above 0 as numbers.
                                // For example, picking "10" sends the string "10" and shows "10".
                                String itemName = item.equals("설정 안 함") ? "0" : (String) item;

                                // The label changes only on success, so a failed request leaves
                                // the previous value on screen.
                                register("recommendCount", itemName, new OnSuccessListener() {
                                    @Override
                                    public void onSuccess() {
                                        recommendCountTextView.setText(String.valueOf(item));
                                    }
                                });
                                // The dialog is dismissed right away, without waiting for the
                                // request.
                                dialog.dismiss();
                            }
                        })
                        .create();
                dialog.show();
            }
        });

        commentCountTextView.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open dialog
                DialogPlus dialog = DialogPlus.newDialog(context)
                        .setAdapter(adapter)
                        .setContentHolder(new ListHolder())
                        .setGravity(Gravity.CENTER)
                        .setCancelable(true)
                        .setExpanded(false)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, final Object item, View view, int position) {
                                Log.d("dialogplut", "itemClick");
                                String itemName = item.equals("설정 안 함") ? "0" : (String) item;

                                // Same flow as the recommend dialog, under the commentCount key.
                                register("commentCount", itemName, new OnSuccessListener() {
                                    @Override
                                    public void onSuccess() {
                                        // The picked label is shown, so choosing the first entry
                                        // displays its text rather than "0".
                                        commentCountTextView.setText(String.valueOf(item));
                                    }
                                });
                                dialog.dismiss();
                            }
                        })
                        .create();
                dialog.show();
            }
        });

        // This listener is attached before loadRegister runs, so when the response calls
        // setChecked with a value that differs from the current state, the listener fires and
        // sends that value back through register.
        keywordMatchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Sends a JSON boolean, while the count keys are sent as strings.
                register("countKeywordMatch", isChecked, new OnSuccessListener() {
                    @Override
                    public void onSuccess() {
                    }
                });
            }
        });

        // Runs on every onCreateView, so the values are fetched again whenever the view is
        // rebuilt.
        loadRegister();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reopened on each start but the first, which keeps onCreate's, because onStop closes it.
        if (realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        realm.close();
    }

    private void loadRegister() {
        RequestQueue queue = Utils.getRequestQueue(context);
        // The GET address is the registration base URL plus "/" plus the device UUID, while
        // register posts to the bare base URL.
        final String url = context.getResources().getString(R.string.register_regid_url) + "/" +
                DeviceUnifier.findDevicesUUID(context);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "registration find success : " + response);
                try {
                    // getInt and getBoolean throw JSONException when a key is missing or cannot be
                    // converted, and because all three reads come before any setter, none of the
                    // views change in that case.
                    int recommendCount = response.getInt("recommendCount");
                    int commentCount = response.getInt("commentCount");
                    boolean countKeywordMatch = response.getBoolean("countKeywordMatch");

                    // A count of zero or less shows the unset label: 0 shows the first dialog
                    // entry's text, and 5 shows "5".
                    String recommendCountText = recommendCount > 0 ? String.valueOf(recommendCount) : "설정 안 함";
                    String commentCountText = commentCount > 0 ? String.valueOf(commentCount) : "설정 안 함";

                    recommendCountTextView.setText(recommendCountText);
                    commentCountTextView.setText(commentCountText);
                    keywordMatchSwitch.setChecked(countKeywordMatch);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "registration find failed.. : " + error.getMessage());
                // The screen may be gone by the time the failure arrives.
                if (!isAdded()) return;

                Snackbar.make(rootView, getResources().getString(R.string.responseError), Snackbar.LENGTH_SHORT).show();
            }
        });

        // Add the request to the RequestQueue.
        queue.add(jsObjRequest);
    }

    /**
     * Posts a body of regId plus the single key and value. The success listener runs for any
     * successful response, whatever its content.
     */
    private void register(String key, Object val, final OnSuccessListener onSuccessListener) {
        RequestQueue queue = Utils.getRequestQueue(context);
        final String url = context.getResources().getString(R.string.register_regid_url);

        try {
            JSONObject jsObjRequestParams = new JSONObject();
            jsObjRequestParams.put("regId", DeviceUnifier.findDevicesUUID(context));
            // val is a String for the counts and a Boolean for the switch, and put stores either
            // type as given.
            jsObjRequestParams.put(key, val);

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsObjRequestParams, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d(TAG, "registration success : " + response.toString());
                    onSuccessListener.onSuccess();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "registration failed.. : " + error.getMessage());
                    // The screen may be gone by the time the failure arrives.
                    if (!isAdded()) return;

                    Snackbar.make(rootView, getResources().getString(R.string.responseError), Snackbar.LENGTH_SHORT).show();
                }
            });

            // Add the request to the RequestQueue.
            queue.add(jsObjRequest);
        } catch (JSONException exception) {
            Log.d("RestOperations", exception.getMessage(), exception);
            Snackbar.make(rootView, getResources().getString(R.string.responseError), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh() {
        // Only hides the refresh indicator after a fixed 1000 ms, and fetches no data again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(false);
            }
        }, 1000);
    }
}
