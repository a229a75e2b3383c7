/*
 * Static helpers: dp/px conversion with display density, screen size in dp, app name and icon from
 * PackageManager, a view intent for URLs, and QMUI modal and tip dialogs. getAppIcon, showModal
 * and showToast use SDKManager.getGameActivity(), so SDKManager.init must run before them. The two
 * dialog helpers post their work to that activity's UI thread, so any thread may call them.
 */
package com.velvabex.sdkmanager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogBuilder;

public class Utils {

    // dp convert to px
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel; for example,
        // 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * density + 0.5f);
    }

    // px convert to dp
    public static int px2dip(Context context, float pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds the same way; for example, 1080 px at density 2.75 gives 392.7 + 0.5, which
        // truncates to 393.
        return (int) (pxValue / density + 0.5f);
    }

    public static int getScreenWidthWithDP(Context context) {
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        return px2dip(context, display.widthPixels);
    }

    public static int getScreenHeightWithDP(Context context) {
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        return px2dip(context, display.heightPixels);
    }

    public static String getAppName(Application application) {
        try {
            PackageManager packageManager = application.getPackageManager();
            // Any failure, such as an unknown package or a missing label resource, is caught and
            // logged, and the method returns null.
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    application.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return application.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Drawable getAppIcon() {
        try {
            PackageManager packageManager = SDKManager.getGameActivity().getPackageManager();
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(
                            SDKManager.getGameActivity()
                                    .getApplicationContext()
                                    .getPackageName(), 0);
            return applicationInfo.loadIcon(packageManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void openBrowser(Context context, String url) {
        KLog.d("Utils", "open browser with url %s", url);
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    public interface ModalCallback {
        void onResult(boolean clickConfirm);
    }

    public static void showModal(String title, String content, String confirmText, String cancelText, ModalCallback callback) {
        KLog.d("Proxy", "showModal " + content);
        SDKManager.getGameActivity().runOnUiThread(() -> {
            QMUIDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(SDKManager.getGameActivity())
                    .setTitle(title)
                    .setMessage(content);
            // The modal cannot be cancelled by back or an outside tap, so it closes only through a
            // button, and each button reports through the callback.
            builder.setCancelable(false);
            builder.setCanceledOnTouchOutside(false);
            // The cancel button is added only for non-null, non-empty text; otherwise the modal
            // has just the confirm button.
            if (cancelText != null && cancelText.length() > 0) {
                builder.addAction(0, cancelText, QMUIDialogAction.ACTION_PROP_NEGATIVE, (dialog, i) -> {
                    // The callback runs before dismiss, so it fires on the UI thread while the
                    // dialog is still showing.
                    callback.onResult(false);
                    dialog.dismiss();
                });
            }
            builder.addAction(0, confirmText, 0, (dialog, i) -> {
                callback.onResult(true);
                dialog.dismiss();
            });
            builder.create().show();
        });
    }

    public static void showToast(String toast) {
        SDKManager.getGameActivity().runOnUiThread(() -> {
            QMUITipDialog tipDialog = new QMUITipDialog.Builder(SDKManager.getGameActivity())
                    .setTipWord(toast)
                    .create();
            tipDialog.show();
            // The tip closes itself 1500 ms later through a main-looper handler; the callers never
            // dismiss it.
            new Handler(Looper.getMainLooper()).postDelayed(tipDialog::dismiss, 1500);
        });
    }
}
