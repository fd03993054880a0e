/*
 * Runs a step-by-step guide overlay on top of a host activity. Each step names a view id or a
 * fixed rect to highlight, plus a string resource for the message and one for the action button.
 * attachHost wires up the child views once the layout is inflated, addStep queues steps, and start
 * shows the overlay and moves to the first step. Each action click then calls next. The Mask child
 * dims the screen around the focus and, after every draw, calls onMaskDrawn here, which moves the
 * pointer line and the message above or below the hole. After the last step, finish hides the
 * overlay, notifies the host, turns off the guide flag in DataManager and saves it.
 */
package com.pelnemex.sdk.guide;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.sdk.R;
import com.pelnemex.sdk.activity.ActivityHub;
import com.pelnemex.sdk.activity.HostActivity;
import com.pelnemex.sdk.data.DataManager;

import java.util.ArrayList;
import java.util.List;

public final class Guider extends RelativeLayout implements View.OnClickListener, Mask.OnMaskDrawListener {
    private Mask mask;
    private TextView contentView;
    private TextView actionView;
    private View line;

    /**
     * Supplies the activity whose views the steps point at and the screen density for dp
     * conversion; finish casts it to ActivityHub, so the host passed in must be both.
     */
    private HostActivity host;

    /**
     * Index of the step on screen; start sets it to -1 so that the first next lands on 0, and
     * after the last step it ends one past the end of the list.
     */
    private int stepIndex = 0;
    /**
     * Copied from the current step so onMaskDrawn knows where to put the text: 0 above the focus,
     * 1 below it, and any other value leaves the layout as it was.
     */
    private int stepPosition = 0;
    private List<GuideStep> steps = new ArrayList<>();

    public Guider(Context context) {
        this(context, null);
    }

    public Guider(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * Must run after the layout's children exist, because it looks them up by id, and before
     * start; from then on, button clicks and mask draws call back into this object.
     */
    public void attachHost(HostActivity host){
        this.host  = host;

        this.mask = (Mask) findViewById(R.id.guide_mask);
        this.line = findViewById(R.id.guide_line);
        this.contentView = (TextView) findViewById(R.id.guide_content);
        this.actionView = (TextView) findViewById(R.id.guide_action);

        this.actionView.setOnClickListener(this);
        this.mask.setOnDrawListener(this);
    }

    /**
     * Steps are shown in the order they were added and duplicates are kept; the highlight rect
     * only matters when viewId finds no view in the host, since a found view replaces the focus on
     * each draw.
     */
    public void addStep(int viewId, int message, int action, int position, Rect highlight){
        this.steps.add(new GuideStep(viewId, message, action, position, highlight));
    }

    /**
     * With no steps added, next finishes at once and this returns false.
     */
    public boolean start(){
        setVisibility(VISIBLE);
        stepIndex = -1;
        return next();
    }

    /**
     * Returns true while a step is shown; once the list is used up it finishes and returns false,
     * so clicking the action on the last step ends the guide.
     */
    public boolean next(){
        stepIndex++;
        if (stepIndex < steps.size()) {
            GuideStep step = steps.get(stepIndex);
            stepPosition = step.position;

            View target = host.getHostActivity().findViewById(step.viewId);
            // The line and texts are hidden when the step has nothing to point at, meaning no view
            // with that id and no non-empty rect; in that case the mask dims the whole screen.
            setContentVisible(target != null || (step.highlightRect != null && !step.highlightRect.isEmpty()));

            contentView.setText(step.title);
            actionView.setText(step.actionText);

            mask.setTarget(target);
            // A null rect empties the focus rectangle, because Mask.setFocusRect ignores null.
            mask.setFocusRect(step.highlightRect != null ? step.highlightRect : new Rect());
            // A redraw is requested here because setTarget only redraws for a measured target;
            // that redraw computes the focus and then calls onMaskDrawn.
            mask.postInvalidate();
            return true;
        }else {
            finish();
            return false;
        }
    }

    /**
     * Clearing the target and hiding the overlay happen before the host is told, and the stored
     * flag is saved so the guide is not started again from that setting.
     */
    public void finish(){
        mask.setTarget(null);
        contentView.setText("");
        actionView.setText("");
        setVisibility(GONE);

        ((ActivityHub) host).onGuideFinished();

        DataManager.setShowGuide(false);
        DataManager.getInstance().save(getContext());
    }

    @Override
    public void onClick(View view) {
        next();
    }

    @Override
    public void onMaskDrawn(Mask mask) {
        // Example at density 2, with the focus top at 400px, a 60px line and a 100px text: the
        // line's top margin is 400 - 60 - 16 = 324 and the text's is 324 - 100 - 32 = 192, so both
        // sit above the hole.
        if (stepPosition == 0){
            RelativeLayout.LayoutParams lp = (LayoutParams) line.getLayoutParams();
            lp.topMargin = (int) mask.getFocus().top - line.getHeight() - dpToPx(host, 8);
            line.setLayoutParams(lp);

            lp = (LayoutParams) contentView.getLayoutParams();
            lp.topMargin = ((LayoutParams) line.getLayoutParams()).topMargin - contentView.getHeight() - dpToPx(host, 16);
            lp.rightMargin = dpToPx(host, 30);
            contentView.setLayoutParams(lp);
        }else if (stepPosition == 1){
            RelativeLayout.LayoutParams lp = (LayoutParams) line.getLayoutParams();
            // The line is set to 30dp and placed 8dp below the focus; the text follows the new 30dp,
            // not line.getHeight, which is still the last laid-out height.
            lp.height = dpToPx(host, 30);
            // Example at density 2 with the focus bottom at 500px: the line is 60px tall with its
            // top at 500 + 16 = 516, and the text starts at 516 + 60 + 16 = 592.
            lp.topMargin = (int) mask.getFocus().bottom + dpToPx(host, 8);
            line.setLayoutParams(lp);

            lp = (LayoutParams) contentView.getLayoutParams();
            lp.topMargin = ((LayoutParams) line.getLayoutParams()).topMargin + dpToPx(host, 30) + dpToPx(host, 8);
            contentView.setLayoutParams(lp);
        }
    }
    private void setContentVisible(boolean visible){
        if (visible){
            line.setVisibility(VISIBLE);
            contentView.setVisibility(VISIBLE);
            actionView.setVisibility(VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps these views in the layout with their sizes, which
            // onMaskDrawn reads through getHeight.
            line.setVisibility(INVISIBLE);
            contentView.setVisibility(INVISIBLE);
            actionView.setVisibility(INVISIBLE);
        }
    }

    /**
     * One queued step; title and actionText are string resource ids passed to TextView.setText,
     * not literal text.
     */
    class GuideStep{
        public int viewId;
        public int title;
        public int actionText;
        public int position; //0: top, 1: bottom
        public Rect highlightRect;

        public GuideStep(int viewId, int title, int actionText, int position, Rect highlightRect) {
            this.viewId = viewId;
            this.title = title;
            this.actionText = actionText;
            this.position = position;
            this.highlightRect = highlightRect;
        }
    }

    /**
     * Rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5.
     */
    private static int dpToPx(HostActivity host, float dp) {
        float density = host.getHostActivity().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }
}
