/*
 * Posts a parameter map to the payCheckUrl from config and reports the outcome. doRequest can show
 * a progress dialog and runs the attempts on a background thread. It then moves to the UI thread
 * to dismiss the dialog and call back with either the returned data or the last failure reason.
 */
package com.lib.csmaster.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.DialogUtil;
import com.cs.master.utils.LogUtil;

import org.json.JSONObject;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class YSDKPayTask {

    private Activity activity;
    /**
     * Counts the attempts after the first one, so 0 means a single post.
     */
    private int retries;

    public static YSDKPayTask newInstance(Activity activity, int retries) {
        YSDKPayTask task = new YSDKPayTask();
        task.activity = activity;
        task.retries = retries;
        return task;
    }

    public void doRequest(boolean debug, boolean showProgress, Map<String, Object> params, CSMasterCallBack<Bundle> callBack) {
        ProgressDialog progressDialog = showProgress ? DialogUtil.showProgress(activity, "请稍候..", null) : null;
        new Thread(() -> {
            Bundle bundle = new Bundle();
            String reason;
            int tries = 0;
            // Trace with retries 2: attempt 1 fails (0 < 2), attempt 2 fails (1 < 2), and attempt
            // 3 fails (2 < 2 is false), so the loop ends. That makes three posts at most, sent
            // back to back with no delay.
            do {
                reason = check(debug, params, bundle);
            } while (reason != null && tries++ < retries);
            // This copy is needed because a lambda may only capture effectively final variables,
            // and reason is reassigned in the loop.
            String failure = reason;
            activity.runOnUiThread(() -> {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (failure == null) {
                    callBack.onSuccess(bundle);
                } else {
                    callBack.onFailed(new CSMasterErrorInfo(-1, failure));
                }
            });
        }).start();
    }

    /** One post: null on success, its data put in bundle; else why not. */
    private String check(boolean debug, Map<String, Object> params, Bundle bundle) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Each pair gets a leading "&", so {a=1, b="x y"} builds "&a=1&b=x+y" and
                // substring(1) later drops the first "&". Values go through String.valueOf and are
                // URL-encoded; keys are not encoded.
                form.append("&").append(entry.getKey()).append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "utf-8"));
            }
            URLConnection connection = new URL(ConfigUtil.getConfig().getProperty("payCheckUrl")).openConnection();
            // Requesting output makes the HTTP connection send the form as a POST body.
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.substring(1).getBytes("utf-8"));
            String reply = new String(connection.getInputStream().readAllBytes(), "utf-8");
            if (debug) {
                LogUtil.i("YSDKPayTask", form + " -> " + reply);
            }
            JSONObject json = new JSONObject(reply);
            if (json.getInt("code") != 0) {
                // A message that is missing gives "", which is still non-null, so it still counts
                // as a failure and leads to a retry.
                return json.optString("msg");
            }
            JSONObject data = json.getJSONObject("data");
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                bundle.putString(key, data.getString(key));
            }
            return null;
        } catch (Exception e) {
            // Any network, JSON or missing-field error becomes the reason text, so it also leads
            // to a retry.
            return e.toString();
        }
    }
}
