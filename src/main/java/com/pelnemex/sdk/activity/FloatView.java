/*
 * On touch down it records the finger's screen position and the button's position. A move past the
 * touch slop becomes a drag that moves the button by the finger's offset. On release it snaps a
 * dragged button to the nearer side, or reports a click if the button was never dragged. init
 * wires the touch handling and registers the view with SDKTool.
 */
package com.pelnemex.sdk.activity;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelnemex.sdk.R;
import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.mgr.SDKTool;

/**
 * The SDK's floating button over the host screen. It can be dragged and snaps to the nearer side;
 * a tap without a drag is a click. A dot on it tells of an activity page not seen yet.
 */
public class FloatView implements View.OnTouchListener {
    public interface FloatClickListener {
        void onFloatClick(View view);
    }

    private final View view;
    private final View button;
    private final View dot;
    /**
     * The smallest finger travel, in pixels, that counts as a drag rather than a tap.
     */
    private final int touchSlop;
    private FloatClickListener listener;
    /**
     * The finger uses raw screen coordinates, which stay steady while the button moves under it,
     * and the offsets are added to the button's starting position.
     */
    private float downX, downY, startX, startY;
    private boolean dragging;

    public FloatView(Activity activity) {
        view = View.inflate(activity, R.layout.sdk_float_view, null);
        button = view.findViewById(R.id.float_button);
        dot = view.findViewById(R.id.float_dot);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    public View getView() {
        return view;
    }

    public void init() {
        button.setOnTouchListener(this);
        SDKTool.getInstance().attach(this);
    }

    public void refresh() {
        dot.setVisibility(GlobalData.hasNewActivity() ? View.VISIBLE : View.GONE);
    }

    /**
     * Hidden while another SDK screen is up.
     */
    public void pause() {
        // Clears any drag in progress when the view is hidden partway through a gesture.
        dragging = false;
        view.setVisibility(View.INVISIBLE);
    }

    public void setVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    public void setFloatClickListener(FloatClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = v.getX();
                startY = v.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                // The |= keeps a drag going once started. With a slop of 8, moving 10 pixels and
                // then back to 3 is still a drag.
                dragging |= Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
                if (dragging) {
                    v.setX(startX + dx);
                    // Y is kept between 0 and the container height minus the button height; X is
                    // left free because release snaps it to a side.
                    v.setY(Math.max(0, Math.min(startY + dy, view.getHeight() - v.getHeight())));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Compares the button's centre with the container's centre. In a 1080-wide
                    // container, a 100-wide button at x 400 has its centre at 450, which is less
                    // than 540, so it snaps to 0; at x 600 it snaps to 980.
                    boolean left = v.getX() + v.getWidth() / 2f < view.getWidth() / 2f;
                    v.setX(left ? 0 : view.getWidth() - v.getWidth());
                } else if (listener != null) {
                    listener.onFloatClick(v);
                }
                dragging = false;
                return true;
        }
        // Other actions, such as cancel, are not consumed and leave dragging as it was until the
        // next down.
        return false;
    }
}
