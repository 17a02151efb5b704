package com.dranodex.clsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start: launches SplashActivity as the host would, lets the fade-in end and prints the dialog shown. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        System.out.println(shadowOf(dialog).getTitle() + "\n" + shadowOf(dialog).getMessage());
        for (int button = -1; button >= -3; button--) {
            System.out.println("[" + dialog.getButton(button).getText() + "]");
        }
    }
}
