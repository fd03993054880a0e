/*
 * Draws a rounded, optionally stroked background for a host view and switches to a pressed look
 * while the view is touched. The constructor reads the XML attributes once into fields. After
 * that, draw paints onto the canvas it is given and picks the normal or pressed drawable from the
 * isPressed flag. handleTouchEvent sets or clears that flag and invalidates the view so the next
 * draw shows the change. Touches are ignored unless the last call to updateClickable or
 * updateLongClickable found the view enabled with a listener.
 */
package com.misaza.global.widget.roundview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misaza.global.R;
import com.ralsatec.global.utils.ResUtils;

import java.util.Arrays;

public class RoundViewDelegate {

	/**
	 * view
	 */
	private View view;
	/**
	 * 背景色
	 */
	private int backgroundColor;
	/**
	 * 按下的背景色
	 */
	private int backgroundPressColor;
	/**
	 * 圆角大小
	 */
	private int cornerRadius;
	/**
	 * 边框宽度
	 */
	private int strokeWidth;
	/**
	 * 边框色
	 */
	private int strokeColor;
	/**
	 * 按下的边框色
	 */
	private int strokePressColor;
	/**
	 * 按下的文本颜色
	 */
	private int textPressColor;
	/**
	 * 原始的文本颜色
	 */
	private ColorStateList originalTextColors;
	/**
	 * 是否圆角为高度一半，此属性优先级大于 cornerRadius
	 */
	private boolean isRadiusHalfHeight;
	/**
	 * 是否宽高相等
	 */
	private boolean isWidthHeightEqual;
	/**
	 * 是否按下
	 */
	private boolean isPressed;
	/**
	 * 是否可以点击
	 */
	private boolean clickable;

	/**
	 * Both drawables are reused across draws, and every draw call sets them up again from the
	 * current fields.
	 */
	private GradientDrawable normalDrawable = new GradientDrawable();
	private GradientDrawable pressedDrawable = new GradientDrawable();
	/**
	 * Holds an x and a y radius for each corner in the order top-left, top-right, bottom-right,
	 * bottom-left, which is the layout GradientDrawable.setCornerRadii expects.
	 */
	private float[] cornerRadii = new float[8];
	/**
	 * Per-corner radii in pixels. When any of them is above zero they replace cornerRadius in
	 * draw.
	 */
	private int cornerRadiusTL,cornerRadiusTR,cornerRadiusBL,cornerRadiusBR;

	public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
		this.view = view;

		// ViewGroups skip their own drawing by default, so a container host would never paint this
		// background unless the flag is cleared.
		if (view instanceof ViewGroup) {
			((ViewGroup) view).setWillNotDraw(false);
		}

		initAttributes(context, attrs);
	}
	
	private void initAttributes(Context context, AttributeSet attrs) {
    	
		final int attrsId[] = {
			ResUtils.id(context, R.attr.hg_rv_backgroundColor),
			ResUtils.id(context, R.attr.hg_rv_backgroundPressColor),
			ResUtils.id(context, R.attr.hg_rv_cornerRadius),
			ResUtils.id(context, R.attr.hg_rv_strokeWidth),
			ResUtils.id(context, R.attr.hg_rv_strokeColor),
			ResUtils.id(context, R.attr.hg_rv_strokePressColor),
			ResUtils.id(context, R.attr.hg_rv_textPressColor),
			ResUtils.id(context, R.attr.hg_rv_isRadiusHalfHeight),
			ResUtils.id(context, R.attr.hg_rv_isWidthHeightEqual),
			ResUtils.id(context, R.attr.hg_rv_cornerRadius_TL),
			ResUtils.id(context, R.attr.hg_rv_cornerRadius_TR),
			ResUtils.id(context, R.attr.hg_rv_cornerRadius_BL),
			ResUtils.id(context, R.attr.hg_rv_cornerRadius_BR),
		};

		// obtainStyledAttributes 要求属性数组有序
		Arrays.sort(attrsId);

		// Sorting moved the ids, so each read below finds its attribute again with binarySearch to
		// get its index in the TypedArray.
		TypedArray ta = context.obtainStyledAttributes(attrs, attrsId, 0, 0);

		backgroundColor = ta.getColor(
			Arrays.binarySearch(attrsId, ResUtils.id(context, R.attr.hg_rv_backgroundColor)),
			Color.TRANSPARENT
		);

		// Integer.MAX_VALUE marks a press color as not set. draw then falls back to the normal
		// color, and handleTouchEvent skips the text color swap.
		backgroundPressColor = ta.getColor(
			Arrays.binarySearch(attrsId, ResUtils.id(context, R.attr.hg_rv_backgroundPressColor)),
			Integer.MAX_VALUE
		);

		cornerRadius = ta.getDimensionPixelSize(
			Arrays.binarySearch(attrsId, ResUtils.id(context, R.attr.hg_rv_cornerRadius)),
			0
		);

		strokeWidth = ta.getDimensionPixelSize(
			Arrays.binarySearch(attrsId, ResUtils.id(context, R.attr.hg_rv_strokeWidth)),
			0
		);

		strokeColor = ta.getColor(
			Arrays.binarySearch(attrsId, ResUtils.id(context, R.attr.hg_rv_strokeColor)),
			Color.TRANSPARENT
		);

		strokePressColor = ta.getColor(
			Arrays.binarySearch(attrsId, ResUtils.id(context, R.attr.hg_rv_strokePressColor)),
			Integer.MAX_VALUE
		);

		textPressColor = ta.getColor(
			Arrays.binarySearch(attrsId, ResUtils.id(context, R.attr.hg_rv_textPressColor)),
			Integer.MAX_VALUE
		);

		isRadiusHalfHeight = ta.getBoolean(
			Arrays.binarySearch(attrsId, ResUtils.id(context, R.attr.hg_rv_isRadiusHalfHeight)),
			false
		);

		isWidthHeightEqual = ta.getBoolean(
			Arrays.binarySearch(attrsId, ResUtils.id(context, R.attr.hg_rv_isWidthHeightEqual)),
			false
		);

		cornerRadiusTL = ta.getDimensionPixelSize(Arrays.binarySearch(attrsId, ResUtils.id(context, R.attr.hg_rv_cornerRadius_TL)),0);
		cornerRadiusTR = ta.getDimensionPixelSize(Arrays.binarySearch(attrsId, ResUtils.id(context, R.attr.hg_rv_cornerRadius_TR)),0);
		cornerRadiusBL = ta.getDimensionPixelSize(Arrays.binarySearch(attrsId, ResUtils.id(context, R.attr.hg_rv_cornerRadius_BL)),0);
		cornerRadiusBR = ta.getDimensionPixelSize(Arrays.binarySearch(attrsId, ResUtils.id(context, R.attr.hg_rv_cornerRadius_BR)),0);

		ta.recycle();
    }
	
	public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        // draw reads strokeColor on every call, so invalidating is enough to apply the new color.
        view.invalidate();
    }
	
	public void draw(Canvas canvas) {
        final int width = view.getWidth();
        final int height = view.getHeight();
        
        // 优先级大于 cornerRadius
        if (isRadiusHalfHeight) {
            // This is recomputed from the current height on every draw and written over the XML
            // value, so it follows size changes. Integer division gives 24 for a height of either
            // 48 or 49.
            cornerRadius = height / 2;
        }

        GradientDrawable gd = null;
        
        if (!isPressed) {
        	gd = normalDrawable;
        	gd.setColor(backgroundColor);
        	// One positive corner is enough to switch to per-corner radii. For example, TL=8 with
        	// the other three at 0 gives a rounded top-left and three square corners, and
        	// cornerRadius is then ignored even when isRadiusHalfHeight set it.
        	if(cornerRadiusTL>0 || cornerRadiusTR>0 || cornerRadiusBR>0 || cornerRadiusBL>0)
			{
				cornerRadii[0]=cornerRadiusTL;
				cornerRadii[1]=cornerRadiusTL;

				cornerRadii[2]= cornerRadiusTR;
				cornerRadii[3]= cornerRadiusTR;

				cornerRadii[4]= cornerRadiusBR;
				cornerRadii[5]= cornerRadiusBR;

				cornerRadii[6]= cornerRadiusBL;
				cornerRadii[7]= cornerRadiusBL;

				gd.setCornerRadii(cornerRadii);
			}
			else {
				gd.setCornerRadius(cornerRadius);
			}
            gd.setStroke(strokeWidth, strokeColor);
            // The bounds cover 0..width by 0..height in view coordinates, matching the host's
            // current size.
            gd.setBounds(0, 0, width, height);
            gd.draw(canvas);
        } else {
        	
        	gd = pressedDrawable;
        	
        	// 未设置按下颜色时沿用普通颜色
        	if (backgroundPressColor == Integer.MAX_VALUE) {
        		// The fallback is written back into the field. From the first pressed draw on, the
        		// marker is gone and this press color stays fixed, even if backgroundColor changes
        		// later.
        		backgroundPressColor = backgroundColor;
        	}
        	gd.setColor(backgroundPressColor);
        	if(cornerRadiusTL>0 || cornerRadiusTR>0 || cornerRadiusBR>0 || cornerRadiusBL>0)
			{
				cornerRadii[0]=cornerRadiusTL;
				cornerRadii[1]=cornerRadiusTL;

				cornerRadii[2]= cornerRadiusTR;
				cornerRadii[3]= cornerRadiusTR;

				cornerRadii[4]= cornerRadiusBR;
				cornerRadii[5]= cornerRadiusBR;

				cornerRadii[6]= cornerRadiusBL;
				cornerRadii[7]= cornerRadiusBL;

				gd.setCornerRadii(cornerRadii);
			}
			else {
				gd.setCornerRadius(cornerRadius);
			}
        	gd.setStroke(strokeWidth, strokePressColor == Integer.MAX_VALUE ? strokeColor : strokePressColor);
            gd.setBounds(0, 0, width, height);
            gd.draw(canvas);
        }
    }
	
	public void handleTouchEvent(MotionEvent event) {
		// Returning early for a non-clickable view also skips invalidate, so such a view never
		// shows the pressed look.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!clickable) {
				return;
			}
			
			isPressed = true;
			
			// The original colors are saved only when a press color exists, and the restore below
			// uses the same test, so the save and the restore always happen together.
			if (view instanceof TextView && textPressColor != Integer.MAX_VALUE) {
				originalTextColors = ((TextView)view).getTextColors();
				((TextView)view).setTextColor(textPressColor);
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL ||
				event.getAction() == MotionEvent.ACTION_UP || !view.isPressed()) {
			
			if (!clickable) {
				return;
			}
			
			// This is reached on cancel, on up, or on any other action while view.isPressed() is
			// false, such as a move after the platform dropped the pressed state. A move while the
			// view is still pressed hits the final return and causes no redraw.
			isPressed = false;
			
			if (view instanceof TextView && textPressColor != Integer.MAX_VALUE) {
				((TextView)view).setTextColor(originalTextColors);
			}
		} else {
			return;
		}
		
		view.invalidate();
	}
	
	public void updateClickable(View.OnClickListener l) {
    	// This method and updateLongClickable write the same flag, so whichever ran last decides.
    	// A disabled view or a null listener turns the pressed feedback off.
    	clickable = view.isEnabled() && (l != null);
    }
    
    protected void updateLongClickable(View.OnLongClickListener l) {
    	clickable = view.isEnabled() && (l != null);
    }
    
    public boolean isWidthHeightEqual() {
        return isWidthHeightEqual;
    }
}
