/*
 * Gets the user's consent to the user agreement and privacy policy, and reports the answer through
 * Callback.onResult. In local mode it shows a dialog whose text links the two bracketed titles to
 * the configurable URLs. Otherwise it loads a policy adapter by class name and maps its status
 * code to the callback, offering a retry on errors. verifyId is a separate entry point that starts
 * the server-side check in PolicyVerifyId for the stored user id.
 */
package com.velvabex.sdkmanager.policy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.R;
import com.velvabex.sdkmanager.SDKManager;
import com.velvabex.sdkmanager.Utils;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogBuilder;

public class PolicyManager {
    private static final String TAG = "PolicyManager";
    /**
     * Both URLs are mutable statics read when a link is tapped, not when the dialog is built, so a
     * setter called while the dialog is open changes where the link goes.
     */
    private static String PRIVACY_POLICY_URL = "https://docs.example/EXTRAFILE/privacy.html";
    private static String USER_AGREEMENT_URL = "https://docs.example/EXTRAFILE/yhxy.html";

    /**
     * An empty URL makes local-mode showPolicy skip the dialog and report consent at once.
     */
    public static void setPrivacyPolicyUrl(String url) {
        PRIVACY_POLICY_URL = url;
    }

    public static void setUserAgreementUrl(String url) {
        USER_AGREEMENT_URL = url;
    }

    public static void showPolicy(boolean localMode, final Activity activity, final Callback callback) {
        if (localMode) {
            // If either link target is empty there is nothing to show, so consent is reported as
            // granted without any dialog.
            if (USER_AGREEMENT_URL.length() <= 0 || PRIVACY_POLICY_URL.length() <= 0) {
                callback.onResult(true);
                return;
            }
            // The dialog is built on the UI thread, so in this branch the callback fires later
            // from a button handler, not during this call.
            activity.runOnUiThread(() -> {
                final Dialog mDialog = new Dialog(activity, R.style.custom_dialog);
                mDialog.setContentView(R.layout.dialog_policy);
                // Neither back press nor an outside touch closes it; only the two buttons dismiss
                // it, so the user must choose.
                mDialog.setCancelable(false);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
                Button btnDisagree = mDialog.findViewById(R.id.disagree);
                Button btnAgree = mDialog.findViewById(R.id.agree);

                String user_agreement_str = activity.getResources().getString(R.string.user_agreement);

                try {
                    // Looks up this app's own package info only to test the name suffix; if the
                    // lookup fails, the default text is kept.
                    PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                    if (pi.packageName.endsWith(".mi")){
                        user_agreement_str = activity.getResources().getString(R.string.user_agreement_without_contact_infomation);//隐藏联系方式
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                SpannableString mSpannableString = new SpannableString(user_agreement_str);
                //获取用户协议字符所在位置
                int user_agreement_strIndex = user_agreement_str.indexOf("《用户协议》");
                ClickableSpan userAgreementSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        Utils.openBrowser(activity, USER_AGREEMENT_URL);
                    }
                };
                mSpannableString.setSpan(
                        userAgreementSpan,
                        user_agreement_strIndex,
                        user_agreement_strIndex + "《用户协议》".length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置点击
                mSpannableString.setSpan(
                        new BackgroundColorSpan(Color.WHITE),
                        user_agreement_strIndex,
                        user_agreement_strIndex + "《用户协议》".length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置背景色

                mSpannableString.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#FFF1CC5F")),
                        user_agreement_strIndex,
                        user_agreement_strIndex + "《用户协议》".length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色

                // The privacy title is located and styled the same way, independently of where the
                // agreement title sits.
                int privacy_policy_index = user_agreement_str.indexOf("《隐私政策》");
                ClickableSpan privacyPolicySpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        Utils.openBrowser(activity, PRIVACY_POLICY_URL);
                    }
                };
                mSpannableString.setSpan(
                        privacyPolicySpan,
                        privacy_policy_index,
                        privacy_policy_index + "《隐私政策》".length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置点击
                mSpannableString.setSpan(
                        new BackgroundColorSpan(Color.WHITE),
                        privacy_policy_index,
                        privacy_policy_index + "《隐私政策》".length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置背景色

                mSpannableString.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#FFF1CC5F")),
                        privacy_policy_index,
                        privacy_policy_index + "《隐私政策》".length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色

                mSpannableString.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 0, mSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                TextView mTxtContent = mDialog.findViewById(R.id.content);
                mTxtContent.setText(mSpannableString);
                // LinkMovementMethod routes taps to the ClickableSpans; without it the titles
                // would not respond.
                mTxtContent.setMovementMethod(LinkMovementMethod.getInstance());
                mTxtContent.setHighlightColor(Color.TRANSPARENT); // 设置点击后的颜色为透明，否则会一直出现高亮

                // Each button dismisses before reporting, so the callback can start the next step
                // with the dialog already gone.
                btnAgree.setOnClickListener((view) -> {
                    mDialog.dismiss();
                    callback.onResult(true);
                });
                btnDisagree.setOnClickListener((view) -> {
                    mDialog.dismiss();
                    callback.onResult(false);
                });
            });
        } else {
            // In remote mode the loaded class must implement PolicyAdapter. A missing class or
            // failed instantiation is only printed, and the callback is not called.
            try {
                @SuppressLint("PrivateApi") PolicyAdapter policyAdapter = (PolicyAdapter) Class.forName("com.velvabex.googleservice.GooglePolicyAdapter").newInstance();
                policyAdapter.showOrRequest(activity, (statusCode, policy) -> {
                    KLog.d(TAG, "Policy result %d %s", statusCode, policy);
                    // A positive status means consent and a negative one gets a retry dialog. A
                    // status of zero leads to neither, and nothing reaches the callback.
                    if (statusCode > 0) {
                        callback.onResult(true);
                    } else if (statusCode < 0) {
                        QMUIDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(activity)
                                .setTitle(activity.getString(R.string.tip_title))
                                .setMessage(activity.getString(R.string.policy_error));
                        builder.setCancelable(false);
                        builder.setCanceledOnTouchOutside(false);
                        builder.addAction(0, activity.getString(R.string.tryagain), 0, (dialog, which) -> {
                            // Retry restarts the whole flow with the same arguments, loading a
                            // fresh adapter instance.
                            showPolicy(localMode, activity, callback);
                            dialog.dismiss();
                        });
                        builder.create().show();
                    }
                });
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the user id saved under USER_ID, empty if there is none, and starts the server check
     * on the game activity.
     */
    public static void verifyId() {
        String id = SDKManager.getMMKV().getString("USER_ID", "");
        PolicyVerifyId.checkPlayerID(SDKManager.getGameActivity(), id);
    }

    /**
     * allow is true on consent or when no local dialog is needed, and false only from the disagree
     * button.
     */
    public interface Callback {
        void onResult(boolean allow);
    }
}
