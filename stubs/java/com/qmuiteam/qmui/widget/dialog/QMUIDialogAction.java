package com.qmuiteam.qmui.widget.dialog;

/**
 * Part of the QMUI dialog stand-in: a button's type and the listener its click reaches.
 */
public class QMUIDialogAction {
    /**
     * Button type whose text is drawn in red, for actions that end or refuse something.
     */
    public static final int ACTION_PROP_NEGATIVE = 2;

    public interface ActionListener {
        void onClick(QMUIDialog dialog, int index);
    }
}
