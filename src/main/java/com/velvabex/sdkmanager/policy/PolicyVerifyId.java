/*
 * Enforces real-name verification and play-time limits for minors. checkPlayerID asks the server
 * for the user's auth record. A known record fills the shared statics PLAYER_AGE, TIME_GAP and
 * IS_YOUNG_DAY and moves on to onGotPlayerAge; an unknown one opens the ID input dialog. That
 * dialog submits through uploadPlayerRealNameAuth, which fills the same statics. onGotPlayerAge
 * then starts the periodic play-time check for players under 18, or schedules the ad-tracking init
 * report for adults.
 */
package com.velvabex.sdkmanager.policy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velvabex.sdkmanager.HttpUtils;
import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.R;
import com.velvabex.sdkmanager.SDKManager;
import com.velvabex.sdkmanager.Utils;
import com.velvabex.sdkmanager.adtracking.AdTracking;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogBuilder;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PolicyVerifyId {
    private static final String TAG = "PolicyVerifyId";

    /**
     * Receives 0 on success, -2 and -3 for server codes 1 and 11, and -1 for any other failure.
     */
    private interface RealNameAuthCallback {
        void onResult(int result);
    }

    /**
     * Offset in milliseconds added to the local clock to get server time. A server timestamp of
     * 1,000,500 against a local 1,000,000 gives 500.
     */
    private static long TIME_GAP = 0;
    /**
     * Set from the server's canPlay flag; the play-time check lets a minor continue only while
     * this is true.
     */
    private static boolean IS_YOUNG_DAY = false;
    private static int PLAYER_AGE;

    /**
     * Runs at once and then every 10 seconds on a Timer thread. Each tick takes the hour of the
     * server-adjusted time in the default time zone. Play continues only while that hour is 20 and
     * IS_YOUNG_DAY is set; otherwise the timer is cancelled and a modal offers to exit or
     * re-verify.
     */
    private static void checkPlayTime() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(System.currentTimeMillis() + TIME_GAP));
                if (calendar.get(Calendar.HOUR_OF_DAY) == 20 && IS_YOUNG_DAY) {
                    //OK
                } else {
                    timer.cancel();
                    Utils.showModal("提示", "根据《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，当前时间段禁止未成年人游戏。", "退出游戏", "重新认证", agreed -> {
                        if (agreed) {
                            SDKManager.exitApplication();
                        } else {
                            // Passing null makes showIDInput fall back to the game activity.
                            showIDInput(null);
                        }
                    });
                }
            }
        }, 0, 10 * 1000);
    }

    /**
     * A network failure and a success response that cannot be read both end in a non-cancelable
     * dialog. Its only action retries this same call with the same user id.
     */
    public static void checkPlayerID(Activity activity, String uid) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.httpPostWithAppid("https://api.example/default/user/getUserAuth", json, new HttpUtils.HttpListener() {
            @Override
            public void onFail(JSONObject response) {
                activity.runOnUiThread(() -> {
                    QMUIDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(activity)
                            .setTitle("提示")
                            .setMessage("连接用户认证服务器失败，请重试");
                    builder.setCancelable(false);
                    builder.setCanceledOnTouchOutside(false);
                    builder.addAction(0, "重试", 0, (dialog, which) -> {
                        checkPlayerID(activity, uid);
                        dialog.dismiss();
                    });
                    builder.create().show();
                });
            }

            @Override
            public void onSuccess(JSONObject response) {
                KLog.d(TAG, response.toString());
                try {
                    int code = response.getInt("code");
                    // Code 0 means the user already has an auth record; any other code sends the
                    // user to manual ID entry.
                    if (code == 0) {
                        JSONObject data = response.getJSONObject("data");
                        PLAYER_AGE = data.getInt("age");
                        // Stored as an offset rather than the raw timestamp, so later checks
                        // follow server time as the local clock advances.
                        TIME_GAP = data.getLong("timestamp") - System.currentTimeMillis();
                        IS_YOUNG_DAY = data.getBoolean("canPlay");
                        onGotPlayerAge();
                    } else {
                        showIDInput(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.runOnUiThread(() -> {
                        QMUIDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(activity)
                                .setTitle("提示")
                                .setMessage("获取用户认证信息失败，请重试");
                        builder.setCancelable(false);
                        builder.setCanceledOnTouchOutside(false);
                        builder.addAction(0, "重试", 0, (dialog, which) -> {
                            checkPlayerID(activity, uid);
                            dialog.dismiss();
                        });
                        builder.create().show();
                    });
                }
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private static void showIDInput(Activity activity) {
        // A null activity falls back to the game activity. Copying it into finalActivity gives the
        // UI lambda an effectively final reference.
        if (activity == null) {
            activity = SDKManager.getGameActivity();
        }
        Activity finalActivity = activity;
        SDKManager.runOnUIThread(() -> {
            Dialog mDialog = new Dialog(finalActivity, R.style.custom_dialog);
            mDialog.setContentView(R.layout.dialog_verify_id);
            // The user cannot close this dialog; it is dismissed only after the server accepts the
            // submitted data.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

            TextView mTipText = mDialog.findViewById(R.id.tip);
            Button btnSubmit = mDialog.findViewById(R.id.btn_summit);

            EditText nameInput = mDialog.findViewById(R.id.name_input);
            EditText idcardInput = mDialog.findViewById(R.id.idcard_input);

            // Touching either field hides the tip. Returning false leaves the touch to the
            // EditText, so focus and typing still work.
            nameInput.setOnTouchListener((v, event) -> {
                mTipText.setVisibility(View.INVISIBLE);
                return false;
            });
            idcardInput.setOnTouchListener((v, event) -> {
                mTipText.setVisibility(View.INVISIBLE);
                return false;
            });

            nameInput.selectAll();
            nameInput.requestFocus();

            // Checks only that the name is non-empty and the ID number is exactly 18 characters.
            // An empty name shows the name tip, a 17-character ID with a name shows the format
            // tip, and only a valid pair is uploaded.
            btnSubmit.setOnClickListener((action) -> {
                String str = "提示：请输入真实姓名";
                String name = nameInput.getText().toString();
                String idcard = idcardInput.getText().toString();
                //TODO 名字和身份证格式验证
                if (name.length() > 0) {
                    if (idcard.length() == 18) {
                        uploadPlayerRealNameAuth(name, idcard, result -> {
                            // Every non-zero result shows the same failure tip and keeps the
                            // dialog open for another try.
                            if (result == 0) {
                                mDialog.dismiss();
                            } else {
                                mTipText.setText("提示：认证失败。请如实填写认证信息。");
                                mTipText.setVisibility(View.VISIBLE);
                            }
                        });
                        return;
                    }
                    str = "提示：身份证格式错误";
                }
                mTipText.setText(str);
                mTipText.setVisibility(View.VISIBLE);
            });
        });
    }


    /**
     * Under 18 starts the periodic play-time check. Otherwise the ad-tracking init report is
     * posted to the main thread after a delay read from storage, 10 seconds by default; a stored 5
     * gives 5000 ms.
     */
    private static void onGotPlayerAge() {
        if (PLAYER_AGE < 18) {//是未满18岁的人
            checkPlayTime();
        } else {
            int delaySeconds = SDKManager.getMMKV().getInt("ADTRACKING_DELAY_TIME",10);
            KLog.d("Proxy","上报激活 延迟"+delaySeconds+"秒");
            // Multiplying by 1000L does the arithmetic in long, matching the millisecond argument
            // of postDelayed.
            new Handler(Looper.getMainLooper())
                    .postDelayed(AdTracking::reportInit, delaySeconds * 1000L);
        }
    }

    private static void uploadPlayerRealNameAuth(String realName, String idcard, @NonNull RealNameAuthCallback callback) {
        JSONObject json = new JSONObject();
        try {
            String userID = SDKManager.getMMKV().getString("USER_ID", "");
            json.put("userId", userID);
            json.put("name", realName);
            json.put("idcard", idcard);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.httpPostWithAppid("https://api.example/default/user/auth", json, new HttpUtils.HttpListener() {
            @Override
            public void onFail(JSONObject response) {
                callback.onResult(-1);
            }

            @Override
            public void onSuccess(JSONObject response) {
                KLog.d("PlayerCheck", response.toString());
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        JSONObject data = response.getJSONObject("data");
                        PLAYER_AGE = data.getInt("age");
                        TIME_GAP = data.getLong("timestamp") - System.currentTimeMillis();
                        IS_YOUNG_DAY = data.getBoolean("canPlay");
                        // The dialog is told of success before the follow-up. A minor must first
                        // accept the limits modal, whose action then calls onGotPlayerAge; an
                        // adult gets a toast and proceeds straight away.
                        callback.onResult(0);
                        if (PLAYER_AGE < 18) {
                            Utils.showModal(
                                    "防止沉迷限制提示",
                                    SDKManager.getGameActivity().getString(R.string.young_agreement),
                                    "我同意防沉迷限制进入游戏",
                                    "",
                                    (action) -> onGotPlayerAge()
                            );
                        } else {
                            Utils.showToast("认证成功！");
                            onGotPlayerAge();
                        }
                    } else if (code == 1) {
                        callback.onResult(-2);
                    } else if (code == 11) {
                        callback.onResult(-3);
                    } else {
                        callback.onResult(-1); // 认证失败
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onResult(-1); // 认证失败
                }
            }
        });
    }
}
