package com.qmuiteam.qmui.widget.dialog;

import android.content.Context;

/**
 * Part of the QMUI dialog stand-in: d_2 under its other name, with title and message returning
 * this type.
 */
public class DialogBuilder extends d_2 {
    public DialogBuilder(Context context) {
        super(context);
    }

    @Override
    public DialogBuilder u(CharSequence title) {
        super.u(title);
        return this;
    }

    @Override
    public DialogBuilder A(CharSequence message) {
        super.A(message);
        return this;
    }
}
