// Stand-in for the bundled sticker view library (com.libs.stickerview): a movable overlay with a frame
// and a delete handle shown as its controls; a tap reports to the sticker click listener.
package com.libs.stickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class StickerView extends FrameLayout {
    private final TextView deleteHandle;
    private final GradientDrawable frame = new GradientDrawable();
    private boolean controlsHidden;
    private View.OnClickListener stickerClickListener;
    private float downX, downY, startTx, startTy;
    private boolean dragging;

    protected StickerView(Context context, View mainView, int width, int height) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);
        addView(mainView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frame.setStroke(dp(1), Color.WHITE);
        deleteHandle = new TextView(context);
        deleteHandle.setText("\u00d7");
        deleteHandle.setTextColor(Color.WHITE);
        deleteHandle.setGravity(Gravity.CENTER);
        deleteHandle.setBackgroundColor(0xffd32f2f);
        deleteHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(StickerView.this);
                }
            }
        });
        addView(deleteHandle, new LayoutParams(dp(22), dp(22), Gravity.TOP | Gravity.END));
        setControlItemsHidden(false);
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setControlItemsHidden(boolean hidden) {
        controlsHidden = hidden;
        deleteHandle.setVisibility(hidden ? GONE : VISIBLE);
        setForeground(hidden ? null : frame);
    }

    /** Whether the controls (frame and delete handle) are showing. */
    public boolean areControlItemsShown() {
        return !controlsHidden;
    }

    public void setOnStickerClickListener(View.OnClickListener listener) {
        this.stickerClickListener = listener;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (stickerClickListener != null) {
            stickerClickListener.onClick(this);
        }
        return true;
    }

    /** Drags move the sticker; a touch that does not move is a tap. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startTx = getTranslationX();
                startTy = getTranslationY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                if (dragging || Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    setTranslationX(startTx + dx);
                    setTranslationY(startTy + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
