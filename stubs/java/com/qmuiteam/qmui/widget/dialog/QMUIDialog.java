package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for QMUI's dialog (the served QMUI needs androidx packages that are not served): a
 * plain Dialog with a title, a message and a row of buttons, built by MessageDialogBuilder.
 */
public class QMUIDialog extends Dialog {
    public QMUIDialog(Context context) {
        super(context);
    }

    public static class MessageDialogBuilder extends QMUIDialogBuilder {
        public MessageDialogBuilder(Context context) {
            super(context);
        }
    }
}
