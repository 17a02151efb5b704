/*
 * Runs the game's launch flow. It shows a fade-in splash image, asks once for privacy consent,
 * runs an optional server-driven real-name and age check, then requests runtime permissions before
 * handing off to the Unity player activity. Control passes through callbacks: the end of the
 * animation calls checkPrivacyAndStart, and consent leads to initSdkAndStart, which either
 * launches Unity at once, runs AgeCheckTask, or asks for permissions. Every path that reaches
 * permissionManager.requestPermissions ends in startUnityPlayer once the manager reports all
 * requests finished. Flags kept in the P_F_PRI preferences ("khsp", "khrn", "kia") let later
 * launches skip steps already completed.
 */
package com.dranodex.clsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.example.testida.delaytoload;
import com.file.SFclass;
import com.dranodex.clsdk.base.BaseTask;
import com.dranodex.clsdk.dialog.AgreementViewer;
import com.dranodex.clsdk.dialog.AntiAddictionDialog;
import com.dranodex.clsdk.dialog.PrivacyDialog;
import com.dranodex.clsdk.dialog.RealNameDialog;
import com.dranodex.clsdk.net.HttpUtil;
import com.dranodex.clsdk.net.ParamsHelper;
import com.dranodex.clsdk.permission.PermissionManager;
import com.dranodex.clsdk.utils.LogUtil;
import com.dranodex.clsdk.utils.PreferencesUtil;
import com.dranodex.clsdk.utils.TimeUtil;
import com.dranodex.clsdk.utils.ToastUtil;
import com.wh.authsdk.AuthApplication;

import org.json.JSONObject;

public class SplashActivity extends Activity {
    /**
     * Read-only accessors for values kept in the P_F_PRI preferences; a missing entry reads as
     * false or an empty string.
     */
    static final class PrivacyPrefs {
        static boolean isRealNameNoticeShown(Context ctx) {
            return PreferencesUtil.getBoolean(ctx, "P_F_PRI", "khrn", false);
        }

        static String getStoredUserInfo(Context ctx) {
            return PreferencesUtil.getString(ctx, "P_F_PRI", "kui", "");
        }
    }

    /**
     * Set to this activity in onCreate; all dialogs, preference reads and the age task use it as
     * their context.
     */
    Activity hostActivity;
    private String needSplash;
    private PermissionManager permissionManager;

    /**
     * Fetches init switches from the server off the main thread, then handleResult decides whether
     * to show the real-name dialog, run the age check or go straight to permissions. The four
     * fields hold the defaults used whenever the response is an error or cannot be parsed.
     */
    final class AgeCheckTask extends BaseTask {
        private boolean realNameRequired = true;
        boolean antiAddictionEnabled = true;
        boolean holidayMode = false;
        boolean realNameUseApi = true;

        public AgeCheckTask(Activity activity) {
            super(activity);
        }

        /**
         * Age comes from the ID card stored under "kic". For example, age 20 stores "kia" as true,
         * so initSdkAndStart skips this whole task on later launches, and permissions are
         * requested. At age 16 with anti-addiction on, holiday mode at hour 20 lets the game
         * continue with server time polling. At any other hour, or outside holiday mode, the limit
         * dialog shows and its button ends the process.
         */
        final void checkAgeAndProceed() {
            String idCard = PreferencesUtil.getString(SplashActivity.this.hostActivity, "P_F_PRI", "kic", "");
            int age = TimeUtil.getAgeFromIdCard(idCard);
            int minimumAge = 18;
            if (age >= minimumAge) {
                // Sufficient age, mark as already checked
                // and proceed to permission request
                PreferencesUtil.putBoolean(SplashActivity.this.hostActivity, "P_F_PRI", "kia", true);
                SplashActivity.this.permissionManager.requestPermissions();
                return;
            }
            if (antiAddictionEnabled) {
                if (holidayMode) {
                    int hour = TimeUtil.getHour();
                    int allowedHour = 20;
                    if (hour == allowedHour) {
                        // Holiday play hour: keep polling the server time and continue
                        CLSingleSdk.getInstance().startLoopToGetTime(SplashActivity.this.hostActivity);
                        SplashActivity.this.permissionManager.requestPermissions();
                        return;
                    }
                }
                // Anti-addiction active, show limit dialog and terminate
                AntiAddictionDialog.show(SplashActivity.this.hostActivity, new AntiAddictionDialog.OnButtonClickListener() {
                    @Override
                    public final void onClick() {
                        SplashActivity.this.finish();
                        // Calling System.exit after finish stops the whole process, so the game
                        // never starts for a blocked player.
                        System.exit(0);
                    }
                }, AntiAddictionDialog.LimitType.UNDERAGE);
                return;
            }
            // Anti-addiction disabled, allow play directly
            SplashActivity.this.permissionManager.requestPermissions();
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // Returns the raw response text; handleResult receives it and casts it back to String.
            return HttpUtil.request("InitTask", "https://api.game-init.example/api/index/init",
                    ParamsHelper.getInstance().buildParams());
        }

        @Override
        protected final void handleResult(Object result) {
            String resultString = (String) result;
            try {
                JSONObject jsonObject = new JSONObject(resultString);
                int code = jsonObject.getInt("code");
                // Only code 0 updates the switches. Each switch is on only when its field equals
                // exactly 1, so 0 or 2 both turn it off. For example, data {real_name:1,
                // anti_addiction:1, holiday:0, real_name_use_api:0} keeps real name and
                // anti-addiction on and turns holiday mode and the API flag off. A missing field
                // throws, leaving earlier fields already updated and later ones at their defaults.
                if (code == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    realNameRequired = data.getInt("real_name") == 1;
                    antiAddictionEnabled = data.getInt("anti_addiction") == 1;
                    holidayMode = data.getInt("holiday") == 1;
                    realNameUseApi = data.getInt("real_name_use_api") == 1;
                } else {
                    ToastUtil.centerL("抱歉，出错了！\nmsg=" + jsonObject.getString("msg") + "\ncode=" + code, SplashActivity.this.hostActivity);
                }
            } catch (Exception e) {
                // After a parse failure the flow still continues below with whatever switch values
                // are set, once the raw result is shown in a toast.
                e.printStackTrace();
                ToastUtil.centerL("JSON解析异常\nresult=" + resultString, SplashActivity.this.hostActivity);
            }

            // Both the verified and the dismissed callbacks lead to the age check, so closing the
            // dialog does not skip it. When real name is not required, the age check still runs if
            // "khrn" is set; otherwise permissions are requested directly.
            if (realNameRequired) {
                boolean shown = PrivacyPrefs.isRealNameNoticeShown(hostActivity);
                if (!shown) {
                    RealNameDialog.show(SplashActivity.this.hostActivity, realNameUseApi,
                            new RealNameDialog.OnVerifiedListener() {
                                public final void onVerified() {
                                    checkAgeAndProceed();
                                }
                            },
                            new RealNameDialog.OnDismissListener() {
                                public final void onDismiss() {
                                    checkAgeAndProceed();
                                }
                            }
                    );
                } else {
                    checkAgeAndProceed();
                }
            } else {
                boolean shown = PrivacyPrefs.isRealNameNoticeShown(SplashActivity.this.hostActivity);
                if (shown) {
                    checkAgeAndProceed();
                } else {
                    SplashActivity.this.permissionManager.requestPermissions();
                }
            }
        }
    }

    final void checkPrivacyAndStart() {
        // "khsp" is written only in onAgree, so until the user agrees the dialog appears again on
        // every launch and the SDK flow does not start.
        boolean checked = PreferencesUtil.getBoolean(hostActivity, "P_F_PRI", "khsp", false);
        if (!checked) {
            PrivacyDialog.show(hostActivity, new PrivacyDialog.OnAgreeListener() {
                public final void onAgree() {
                    PreferencesUtil.putBoolean(hostActivity, "P_F_PRI", "khsp", true);
                    initSdkAndStart();
                }
            }, new PrivacyDialog.OnUserAgreementClickListener() {
                public final void onClick() {
                    AgreementViewer.open(hostActivity, AgreementViewer.Type.USER_AGREEMENT);
                }
            }, new PrivacyDialog.OnPrivacyPolicyClickListener() {
                public final void onClick() {
                    AgreementViewer.open(hostActivity, AgreementViewer.Type.PRIVACY_POLICY);
                }
            });
        } else {
            initSdkAndStart();
        }
    }

    /**
     * There are three outcomes. A non-empty Tap client id launches Unity at once, skipping
     * permissions. Otherwise the age task runs only when "kia" is false and both the Hykb game id
     * and the 4399 game key are empty. Every other case goes straight to the permission request.
     */
    private void initSdkAndStart() {
        String tapClientId = CLSingleSdk.getInstance().getTapClientId();
        boolean empty = TextUtils.isEmpty(tapClientId);
        if (!empty) {
            startUnityPlayer();
        } else {
            boolean checkedAge = PreferencesUtil.getBoolean(SplashActivity.this.hostActivity, "P_F_PRI", "kia", false);
            if (!checkedAge) {
                String hykbGameId = CLSingleSdk.getInstance().getHykbGameId();
                empty = TextUtils.isEmpty(hykbGameId);
                if (empty) {
                    String m4399GameKey = CLSingleSdk.getInstance().getM4399GameKey();
                    empty = TextUtils.isEmpty(m4399GameKey);
                    if (empty) {
                        // Runs on the shared thread pool so the network call in doInBackground
                        // stays off the main thread.
                        new AgeCheckTask(hostActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        return;
                    }
                }
            }
            permissionManager.requestPermissions();
        }
    }

    /**
     * Loads the Unity activity by name through reflection, and finish removes the splash from the
     * back stack. If the class cannot be loaded, the exception is only printed and the splash
     * stays on screen.
     */
    private void startUnityPlayer() {
        try {
            Class<?> cls = Class.forName("com.unity3d.player.UnityPlayerActivity");
            Intent intent = new Intent(this, cls);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        SFclass.init(this, "data.zip", 0, false);

        delaytoload.startup(true);
        AuthApplication.attach(this);

        super.onCreate(savedInstanceState);

        hostActivity = this;
        needSplash = "YES";

        // Values are stored as given, including null; initSdkAndStart treats null and empty alike
        // through TextUtils.isEmpty.
        CLSingleSdk.getInstance().setTapClientId((String) PluginHandler.getInstance().getParams().get("taptap_client_id"));
        CLSingleSdk.getInstance().setHykbGameId((String) PluginHandler.getInstance().getParams().get("hykb_game_id"));
        CLSingleSdk.getInstance().setM4399GameKey((String) PluginHandler.getInstance().getParams().get("4399_game_key"));

        // Created before either branch below, because both the splash path and the age checks call
        // requestPermissions on it; its finish callback launches Unity.
        permissionManager = PermissionManager.create(this, new PermissionManager.OnAllFinishListener() {
            public final void onAllFinish() {
                startUnityPlayer();
            }
        });

        // Any needSplash value other than "YES" starts the privacy step immediately, without
        // setting a layout or playing the animation.
        if (!"YES".equals(needSplash)) {
            LogUtil.i("don't need splash");
            checkPrivacyAndStart();
            return;
        }
        LogUtil.i("need splash");

        // Layout and view ids are looked up by name at runtime, so the host app must provide a
        // cl_single_splash layout that contains cl_single_splash_img.
        int layoutId = getResources().getIdentifier("cl_single_splash", "layout", getPackageName());
        setContentView(layoutId);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        // A repeat count of 0 means the 2000 ms fade-in plays once, so the repeat mode has no
        // effect and onAnimationEnd fires a single time.
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setDuration(2000L);
        int imgId = getResources().getIdentifier("cl_single_splash_img", "id", getPackageName());
        ImageView splashImg = findViewById(imgId);
        splashImg.setAnimation(alphaAnimation);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The privacy flow begins only after the fade-in completes.
                checkPrivacyAndStart();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to the manager, whose onAllFinish callback launches Unity.
        permissionManager.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
