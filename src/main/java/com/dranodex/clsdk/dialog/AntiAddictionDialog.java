/*
 * Shows a limit's message in a dialog that back presses and outside taps can't close, so the
 * caller's listener, run by its one button, is the only way out; CLSingleSdk reuses the same
 * message for its toast.
 */
package com.dranodex.clsdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;

public final class AntiAddictionDialog {
    public interface OnButtonClickListener { void onClick(); }

    public enum LimitType {
        UNDERAGE("未成年人仅可在节假日20时至21时进行游戏。");

        public final String message;

        LimitType(String message) {
            this.message = message;
        }
    }

    public static void show(Activity activity, OnButtonClickListener listener, LimitType type) {
        new AlertDialog.Builder(activity).setTitle("防沉迷提示").setMessage(type.message).setCancelable(false)
                .setPositiveButton("退出游戏", (dialog, which) -> listener.onClick()).show();
    }
}
