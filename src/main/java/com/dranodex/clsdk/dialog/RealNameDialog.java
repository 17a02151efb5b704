/*
 * Collects a name and an 18-character ID number and, once they pass a local format check, marks
 * the user verified in the P_F_PRI preferences and calls back. With useApi, the pair is first sent
 * to the real_name endpoint, and only a reply with code 0 counts. Closing or cancelling the dialog
 * calls the dismiss listener instead.
 */
package com.dranodex.clsdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dranodex.clsdk.base.BaseTask;
import com.dranodex.clsdk.net.HttpUtil;
import com.dranodex.clsdk.net.ParamsHelper;
import com.dranodex.clsdk.utils.LogUtil;
import com.dranodex.clsdk.utils.PreferencesUtil;
import com.dranodex.clsdk.utils.ToastUtil;

import org.json.JSONObject;

public final class RealNameDialog {
    /**
     * Seventeen digits, then a digit or a capital X. matches() needs the whole string to fit, so
     * 11010119900101123X passes, while a lowercase x or 17 digits fail; TimeUtil reuses it.
     */
    public static final String ID_CARD_PATTERN = "\\d{17}[\\dX]";

    public interface OnVerifiedListener { void onVerified(); }

    public interface OnDismissListener { void onDismiss(); }

    public static void show(Activity activity, boolean useApi, OnVerifiedListener verifiedListener,
                            OnDismissListener dismissListener) {
        EditText nameInput = new EditText(activity);
        nameInput.setHint("真实姓名");
        EditText idCardInput = new EditText(activity);
        idCardInput.setHint("身份证号");
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(nameInput);
        form.addView(idCardInput);
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("实名认证").setView(form)
                .setPositiveButton("提交", null).setNegativeButton("关闭", (d, which) -> dismissListener.onDismiss())
                .setOnCancelListener(d -> dismissListener.onDismiss()).show();
        // Set after show() rather than through the builder, so a failed check or a pending request
        // leaves the dialog open; only the verified path dismisses it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String name = nameInput.getText().toString().trim();
            String idCard = idCardInput.getText().toString().trim();
            if (name.isEmpty() || !idCard.matches(ID_CARD_PATTERN)) {
                ToastUtil.centerL("请输入姓名和18位身份证号", activity);
                return;
            }
            // Both paths end here on the main thread; the dialog closes before the callback runs.
            Runnable verified = () -> {
                PreferencesUtil.putString(activity, "P_F_PRI", "kic", idCard);
                PreferencesUtil.putString(activity, "P_F_PRI", "kui", name);
                PreferencesUtil.putBoolean(activity, "P_F_PRI", "khrn", true);
                dialog.dismiss();
                verifiedListener.onVerified();
            };
            if (!useApi) {
                verified.run();
                return;
            }
            new BaseTask(activity) {
                @Override
                protected Object doInBackground(Object[] params) {
                    // The name is URL-encoded but the ID is not, since the pattern already limits
                    // it to digits and X; both follow the shared build params.
                    return HttpUtil.request("RealNameTask", "https://api.game-init.example/api/index/real_name",
                            ParamsHelper.getInstance().buildParams() + "&name=" + Uri.encode(name) + "&id_card=" + idCard);
                }

                @Override
                protected void handleResult(Object result) {
                    // Starts empty, so a null or malformed reply still reaches the code check
                    // below and fails it with the default message instead of throwing.
                    JSONObject json = new JSONObject();
                    try {
                        json = new JSONObject((String) result);
                    } catch (Exception e) {
                        LogUtil.i("real name reply unreadable: " + result);
                    }
                    // A missing code reads as -1, so only an explicit 0 verifies; a reply like
                    // {code:1,msg:实名信息不正确} toasts that msg and keeps the form open for another
                    // try.
                    if (json.optInt("code", -1) == 0) {
                        verified.run();
                    } else {
                        ToastUtil.centerL(json.optString("msg", "网络异常，请稍后重试"), activity);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        });
    }
}
