/*
 * Fills a light background and draws four slanted lines. It draws the code, centred, only while
 * codeVisible is true. Both setters call invalidate, so each change triggers a redraw.
 */
package com.ralsatec.global.ui.dialog.email;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the image code it is given, with a few crossing lines.
 */
public class VerificationCodeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String code = "";
    private boolean codeVisible;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setCode(String code) {
        // Null becomes an empty string, so onDraw never passes null to drawText.
        this.code = code == null ? "" : code;
        invalidate();
    }

    public void setCodeVisible(boolean visible) {
        codeVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.parseColor("#EEF1F5"));
        paint.setColor(Color.parseColor("#8895A7"));
        for (int i = 0; i < 4; i++) {
            canvas.drawLine(0, getHeight() * i / 4f, getWidth(), getHeight() * (4 - i) / 4f, paint);
        }
        if (!codeVisible) return;
        paint.setColor(Color.parseColor("#1F2937"));
        // The text is 60% of the view height, with its baseline at 70%, so it sits roughly in the
        // middle.
        paint.setTextSize(getHeight() * 0.6f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(code, getWidth() / 2f, getHeight() * 0.7f, paint);
    }
}
