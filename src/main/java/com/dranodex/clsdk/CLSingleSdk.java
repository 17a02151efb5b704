/*
 * Keeps three ids with plain getters and setters in one shared instance, and enforces a play
 * window by polling the server's clock. startLoopToGetTime sends its request through BaseTask on
 * the thread pool and reads data.time from the reply on the main thread. It then either shows the
 * underage message and ends the process, or schedules itself again on the main looper, so one call
 * starts a chain that runs while replies stay at hour 20 or are unreadable.
 */
package com.dranodex.clsdk;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.dranodex.clsdk.base.BaseTask;
import com.dranodex.clsdk.dialog.AntiAddictionDialog;
import com.dranodex.clsdk.net.HttpUtil;
import com.dranodex.clsdk.net.ParamsHelper;
import com.dranodex.clsdk.utils.LogUtil;
import com.dranodex.clsdk.utils.TimeUtil;
import com.dranodex.clsdk.utils.ToastUtil;

import org.json.JSONObject;

public final class CLSingleSdk {
    private static final CLSingleSdk INSTANCE = new CLSingleSdk();
    private String tapClientId;
    private String hykbGameId;
    private String m4399GameKey;

    public static CLSingleSdk getInstance() {
        return INSTANCE;
    }

    public String getTapClientId() { return tapClientId; }

    public void setTapClientId(String tapClientId) { this.tapClientId = tapClientId; }

    public String getHykbGameId() { return hykbGameId; }

    public void setHykbGameId(String hykbGameId) { this.hykbGameId = hykbGameId; }

    public String getM4399GameKey() { return m4399GameKey; }

    public void setM4399GameKey(String m4399GameKey) { this.m4399GameKey = m4399GameKey; }

    /** Asks the server's time, again a minute later while its hour is 20; after that, ends the process. */
    public void startLoopToGetTime(Activity activity) {
        new BaseTask(activity) {
            @Override
            protected Object doInBackground(Object[] params) {
                return HttpUtil.request("TimeTask", "https://api.game-init.example/api/index/time",
                        ParamsHelper.getInstance().buildParams());
            }

            @Override
            protected void handleResult(Object result) {
                try {
                    // data.time is in seconds, so ×1000 gives the milliseconds Calendar expects;
                    // the hour is read in the device's default time zone, so a server time of
                    // 20:30 UTC counts as 20 only on a device set to UTC.
                    if (TimeUtil.getHour(new JSONObject((String) result).getJSONObject("data").getLong("time") * 1000) != 20) {
                        ToastUtil.centerL(AntiAddictionDialog.LimitType.UNDERAGE.message, activity);
                        activity.finish();
                        System.exit(0);
                    }
                } catch (Exception e) {
                    // A null reply (HttpUtil's failure result) or one without data.time ends up
                    // here, and the player stays in.
                    LogUtil.i("server time unreadable: " + result);
                }
                // Reached only when the process was not ended, so each surviving reply schedules
                // exactly one further request 60 s later.
                new Handler(Looper.getMainLooper()).postDelayed(() -> startLoopToGetTime(activity), 60000L);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
