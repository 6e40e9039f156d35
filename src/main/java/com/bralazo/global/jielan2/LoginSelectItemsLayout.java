/*
 * Measures a list of login items so that, with fewer than three visible children, it is still
 * exactly three item slots tall. With three or more visible children it keeps its normal measured
 * height, and the enclosing scroll view scrolls the rest. The slot height and visible-child count
 * are package-private so LoginSelectDialog can size that scroll view the same way.
 */
package com.bralazo.global.jielan2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 登录选项列表测量：默认高度固定容纳前 3 项，第 4 项起由外层 {@link LoginProvidersScrollView} 滚动。
 */
public class LoginSelectItemsLayout extends LinearLayout {

    /**
     * Shared with LoginSelectDialog, which turns on the persistent scrollbar only when the visible
     * count is above this value.
     */
    static final int VISIBLE_SLOT_COUNT = 3;
    private static final float ITEM_HEIGHT_DP = 45;
    private static final float ITEM_MARGIN_V_DP = 3;

    public LoginSelectItemsLayout(Context context) {
        super(context);
    }

    public LoginSelectItemsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LoginSelectItemsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginSelectItemsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // GONE children are not counted. For example, with one visible item the height is still
        // three slots, leaving empty space below that item.
        if (getVisibleChildCount() >= VISIBLE_SLOT_COUNT) {
            return;
        }
        setMeasuredDimension(getMeasuredWidth(), getThreeSlotContentHeight());
    }

    /**
     * 三个登录项完整列表高度（不含 {@link LinearLayout} padding），用于 {@link LoginProvidersScrollView} 可视区。
     * <p>
     * 与 {@link #onMeasure} 同口径，单项高度为 {@link #ITEM_HEIGHT_DP} + 上下 {@link #ITEM_MARGIN_V_DP}，多项叠加。
     */
    int getThreeSlotContentHeight() {
        return getSlotHeightPx() * VISIBLE_SLOT_COUNT;
    }

    private int getSlotHeightPx() {
        final float density = getResources().getDisplayMetrics().density;
        // The slot height comes from these constants, not from the children's actual layout
        // params. At density 3 a slot is round(3 × (45 + 6)) = 153px, and three slots are 459px.
        return Math.round(density * (ITEM_HEIGHT_DP + ITEM_MARGIN_V_DP * 2f));
    }

    int getVisibleChildCount() {
        int visibleCount = 0;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // INVISIBLE children still count toward the total, because they keep their space.
            if (child != null && child.getVisibility() != View.GONE) {
                visibleCount++;
            }
        }
        return visibleCount;
    }
}
