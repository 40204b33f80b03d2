/*
 * Detects a finger lift over the left or right compound drawable, reports the side to the listener
 * and consumes the event. Any other touch, including a tap on a top or bottom drawable, goes to
 * the normal EditText handling.
 */
package com.cytetor.payyou.helpinghands;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** EditText that reports taps on its left and right compound drawables. */
public class CustomEditText extends AppCompatEditText {

    private DrawableClickListener clickListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable[] drawables = getCompoundDrawables();
            float x = event.getX();
            DrawableClickListener.DrawablePosition hit = null;
            // Index 0 is the left drawable and 2 the right one; with 16px left padding and a
            // 24px-wide drawable, a lift at any x up to 40 counts as a left hit.
            if (drawables[0] != null && x <= getPaddingLeft() + drawables[0].getBounds().width()) {
                hit = DrawableClickListener.DrawablePosition.LEFT;
            } else if (drawables[2] != null && x >= getWidth() - getPaddingRight() - drawables[2].getBounds().width()) {
                hit = DrawableClickListener.DrawablePosition.RIGHT;
            }
            if (hit != null) {
                if (clickListener != null) {
                    clickListener.onClick(hit);
                }
                // The event is consumed even with no listener, so the lift is not passed on to the
                // EditText.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
