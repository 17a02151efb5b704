/*
 * Shows a consent prompt that can't be cancelled: agreeing runs the agree listener and closes it,
 * while the two document buttons run their own listeners.
 */
package com.dranodex.clsdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;

public final class PrivacyDialog {
    public interface OnAgreeListener { void onAgree(); }

    public interface OnUserAgreementClickListener { void onClick(); }

    public interface OnPrivacyPolicyClickListener { void onClick(); }

    public static void show(Activity activity, OnAgreeListener agreeListener,
                            OnUserAgreementClickListener userAgreementListener,
                            OnPrivacyPolicyClickListener privacyPolicyListener) {
        // The neutral and negative buttons get null listeners here and real ones after show(),
        // because getButton only returns them once the dialog is shown, and a builder listener
        // would also dismiss the dialog.
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("用户协议与隐私政策")
                .setMessage("请您阅读《用户协议》和《隐私政策》，同意后开始游戏。").setCancelable(false)
                .setPositiveButton("同意", (d, which) -> agreeListener.onAgree())
                .setNeutralButton("用户协议", null).setNegativeButton("隐私政策", null).show();
        // The two documents open over the consent dialog, which stays.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v -> userAgreementListener.onClick());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> privacyPolicyListener.onClick());
    }
}
