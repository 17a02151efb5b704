/*
 * Shows one of two legal documents in a dialog with a close button, titled from the enum and
 * filled from a string resource.
 */
package com.dranodex.clsdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.Locale;

public final class AgreementViewer {
    public enum Type {
        USER_AGREEMENT("用户协议"), PRIVACY_POLICY("隐私政策");

        final String title;

        Type(String title) {
            this.title = title;
        }
    }

    public static void open(Activity activity, Type type) {
        // USER_AGREEMENT becomes cl_user_agreement and PRIVACY_POLICY becomes cl_privacy_policy,
        // so each constant needs a string resource of that name.
        String textName = "cl_" + type.name().toLowerCase(Locale.ROOT);
        int textId = activity.getResources().getIdentifier(textName, "string", activity.getPackageName());
        new AlertDialog.Builder(activity).setTitle(type.title).setMessage(textId).setPositiveButton("关闭", null).show();
    }
}
