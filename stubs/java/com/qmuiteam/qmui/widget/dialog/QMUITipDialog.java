package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for QMUI's tip dialog (the served QMUI needs androidx packages that are not served): a
 * small dialog with an optional spinner and a line of text.
 */
public class QMUITipDialog extends Dialog {
    public QMUITipDialog(Context context) {
        super(context);
    }

    public static class Builder {
        public static final int ICON_TYPE_NOTHING = 0;
        public static final int ICON_TYPE_LOADING = 1;

        private final Context context;
        private int iconType = ICON_TYPE_NOTHING;
        private CharSequence tipWord;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Sets the icon type; ICON_TYPE_LOADING shows a spinner.
         */
        public Builder setIconType(int iconType) {
            this.iconType = iconType;
            return this;
        }

        /**
         * Sets the text.
         */
        public Builder setTipWord(CharSequence tipWord) {
            this.tipWord = tipWord;
            return this;
        }

        /**
         * Creates the dialog.
         */
        public QMUITipDialog create() {
            QMUITipDialog dialog = new QMUITipDialog(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER);
            root.setPadding(48, 48, 48, 48);
            // Only loading draws an icon here; QMUI also draws icons for types 2 to 4 (success,
            // fail, info).
            if (iconType == ICON_TYPE_LOADING) {
                root.addView(new ProgressBar(context));
            }
            if (tipWord != null && tipWord.length() > 0) {
                TextView textView = new TextView(context);
                textView.setText(tipWord);
                root.addView(textView);
            }
            dialog.setContentView(root);
            return dialog;
        }
    }
}
