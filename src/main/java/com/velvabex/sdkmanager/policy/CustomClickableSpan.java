/*
 * Base span for clickable text that keeps the default click behavior but draws in a fixed blue
 * without an underline; subclasses supply onClick.
 */
package com.velvabex.sdkmanager.policy;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.annotation.NonNull;

public abstract class CustomClickableSpan extends ClickableSpan {
    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#2A87E6"));
        ds.setUnderlineText(false);
    }
}
