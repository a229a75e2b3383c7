package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for QMUI's dialog (the served QMUI needs androidx packages that are not served): a
 * plain Dialog with a title, a message and a row of buttons, built by Builder or a_2.
 */
public class QMUIDialog extends Dialog {
    public QMUIDialog(Context context) {
        super(context);
    }

    public static class Builder extends DialogBuilder {
        public Builder(Context context) {
            super(context);
        }
    }

    /**
     * The same builder under its other name.
     */
    public static class a_2 extends Builder {
        public a_2(Context context) {
            super(context);
        }
    }
}
