/*
 * An editable text field that shows a clear icon as its right compound drawable whenever it holds
 * text, and empties itself when that icon is tapped. The constructor loads the default icon, then
 * registers the view as its own text watcher and touch listener. afterTextChanged adds or removes
 * the icon as text appears or disappears, and onAttachedToWindow restores it for text present at
 * attach time. onTouch tracks one press in TouchState: a down inside the icon's computed area
 * starts it, moving past the touch slop cancels it, and an up still inside the area clears the
 * text.
 */
package com.pelnemex.sdk.control;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelnemex.sdk.R;

public class ResettableEditText extends KeepEditText implements TextWatcher, View.OnTouchListener {


    private int iconResId;
    private Drawable iconDrawable;
    private Rect iconBounds = new Rect();
    /**
     * Press state for the current gesture, reset on each ACTION_DOWN.
     */
    private TouchState touchState = new TouchState();
    private int touchSlop;

    public ResettableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // defaultIconResId ignores its arguments and returns the same close icon each time.
        setIconDrawable(defaultIconResId(context, attrs));

        addTextChangedListener(this);
        setOnTouchListener(this);
    }


    private int defaultIconResId(Context context, AttributeSet attrs) {
        return R.drawable.icon_close;
    }

    private void setIconBounds(Drawable icon) {
        // setCompoundDrawables uses the drawable's existing bounds, so they must be set first;
        // computeIconBounds also reads the icon's size from them.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!TextUtils.isEmpty(getText())) {
            setEndDrawable(iconDrawable);
        }
    }

    public void setIconDrawable(@DrawableRes int iconId) {
        // Passing the current resource id skips reloading; iconResId starts at 0, so a first call
        // with id 0 is skipped as well.
        if (iconId == iconResId) {
            return;
        }

        Drawable drawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = getContext().getDrawable(iconId);
        } else {
            drawable = ContextCompat.getDrawable(getContext(), iconId);
        }
        setIconDrawable(drawable);

        iconResId = iconId;
    }

    public void setIconDrawable(Drawable icon) {
        if (iconDrawable == icon) {
            return;
        }

        setIconBounds(icon);
        // Before attachment the icon is only stored; onAttachedToWindow shows it later if text
        // exists.
        if (isViewAttached() && !TextUtils.isEmpty(getText())) {
            setEndDrawable(icon);
        }
        iconDrawable = icon;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Index 2 is the right-hand drawable; while it is null, each branch below is skipped and
        // only the reset on down takes effect.
        Drawable d = getCompoundDrawables()[2];

        int index = event.getActionIndex();

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchState.downX = -1;
            touchState.downY = -1;
            touchState.pressed = false;
        }

        int pointId = event.getPointerId(index);
        if (pointId == MotionEvent.INVALID_POINTER_ID) {
            return false;
        }

        float x = event.getX(index);
        float y = event.getY(index);

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && d != null) {
            computeIconBounds(d, iconBounds);
            // The press starts only if the down lands inside the icon rectangle.
            touchState.pressed = iconBounds.contains((int) x, (int) y);
            touchState.downX = x;
            touchState.downY = y;
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && d != null && touchState.pressed) {
            computeIconBounds(d, iconBounds);
            // Lifting outside the icon cancels the clear.
            if (!iconBounds.contains((int) x, (int) y)) {
                touchState.pressed = false;
            }
            if (touchState.pressed) {
                clearText();
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && d != null && touchState.pressed) {
            // Moving beyond the touch slop cancels the press
            if (Math.abs(x - touchState.downX) >= touchSlop || Math.abs(y - touchState.downY) >= touchSlop) {
                touchState.pressed = false;
            }
        }

        // Returning true consumes the event while a press is active, so the field's own touch
        // handling does not also act on icon taps.
        return touchState.pressed;
    }

    private void computeIconBounds(Drawable d, Rect bounds) {
        if (d == null) {
            return;
        }

        // Before layout the rectangle is left unchanged and keeps its previous value.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        int right = getWidth() - getPaddingRight();
        int area = getHeight() - getPaddingTop() - getPaddingBottom();

        // Right-aligned inside the right padding and centred vertically in the padded area; with
        // height 100, padding 10 top and bottom and a 24-pixel icon, area is 80, top is
        // (80-24)/2+10 = 38 and bottom is (80+24)/2+10 = 62.
        bounds.set(
                right - d.getBounds().width(),
                (area - d.getBounds().height()) / 2 + getPaddingTop(),
                right,
                (area + d.getBounds().height()) / 2 + getPaddingTop()
        );

    }

    protected void clearText() {
        setText("");

    }

    private boolean isViewAttached() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return isAttachedToWindow();
        } else {
            return getWindowToken() != null;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Toggling here keeps the icon in step with each text change, including the empty string
        // set by clearText.
        if (s.length() == 0) {
            setEndDrawable(null);
        } else {
            setEndDrawable(iconDrawable);
        }

    }

    /**
     * 设置右侧图标
     *
     * @param d
     */
    public void setEndDrawable(Drawable d) {
        Drawable[] ds = getCompoundDrawables();
        // An unchanged drawable skips setCompoundDrawables, so repeated text changes don't reset
        // the drawables each time.
        if (ds[2] == d) {
            return;
        }

        setCompoundDrawables(ds[0], ds[1], d, ds[3]);
    }

    private static class TouchState {

        float downX;
        float downY;
        boolean pressed;
    }
}
