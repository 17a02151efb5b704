/*
 * Lets SDK code run one job against an activity and get its return value in handleResult;
 * onPostExecute is final, so subclasses receive results only through that hook.
 */
package com.dranodex.clsdk.base;

import android.app.Activity;
import android.os.AsyncTask;

/** doInBackground runs off the main thread, handleResult on it. */
public abstract class BaseTask extends AsyncTask<Object, Object, Object> {
    protected final Activity activity;

    public BaseTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected final void onPostExecute(Object result) {
        handleResult(result);
    }

    protected abstract void handleResult(Object result);
}
