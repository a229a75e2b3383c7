/*
 * Builder state is held in fields and three parallel lists, one entry per addAction call in call
 * order; create() turns it into plain Android views (a vertical layout of title, message and a
 * right-aligned button row), where QMUI styles its dialog from its own theme attributes.
 */
package com.qmuiteam.qmui.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the QMUI dialog stand-in: collects a title, a message, flags and buttons, and create()
 * builds the dialog from them.
 */
public class QMUIDialogBuilder {
    private final Context context;
    private CharSequence title;
    private CharSequence message;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private final List<CharSequence> actionTexts = new ArrayList<>();
    private final List<Integer> actionProps = new ArrayList<>();
    private final List<QMUIDialogAction.ActionListener> actionListeners = new ArrayList<>();

    public QMUIDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Sets the title.
     */
    public QMUIDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    /**
     * Sets the message.
     */
    public QMUIDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    /**
     * Whether back closes the dialog.
     */
    public QMUIDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Whether a touch outside closes the dialog.
     */
    public QMUIDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    /**
     * Adds a button; its listener gets the dialog and the button's index. The icon is not drawn.
     */
    public QMUIDialogBuilder addAction(int iconRes, CharSequence text, int prop, QMUIDialogAction.ActionListener listener) {
        actionTexts.add(text);
        actionProps.add(prop);
        actionListeners.add(listener);
        return this;
    }

    /**
     * Creates the dialog.
     */
    public QMUIDialog create() {
        QMUIDialog dialog = new QMUIDialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 48, 48, 24);
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            root.addView(titleView);
        }
        if (message != null) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            root.addView(messageView);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        for (int i = 0; i < actionTexts.size(); i++) {
            Button button = new Button(context);
            button.setText(actionTexts.get(i));
            if (actionProps.get(i) == QMUIDialogAction.ACTION_PROP_NEGATIVE) {
                // Negative buttons get fixed red text here; QMUI takes that color from its theme.
                button.setTextColor(Color.RED);
            }
            final int index = i;
            button.setOnClickListener(v -> actionListeners.get(index).onClick(dialog, index));
            buttons.addView(button);
        }
        root.addView(buttons);
        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }
}
