/*
 * Lays out payment provider items as a two-column grid and tracks which one the user tapped.
 * setPayments inflates one item per provider, tags each item with its provider and wires its click
 * to store the provider, notify the optional callback and repaint backgrounds. onMeasure and
 * onLayout share the same column and row arithmetic: the columns split the width left after
 * padding and one horizontal gap, and each row is as tall as its tallest child. With fewer than
 * four children and the fixed-height flag on, the grid reserves two rows.
 */
package com.bralazo.global.jielan2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralazo.common.log.Log;
import com.bralazo.common.utils.UiUtils;
import com.bralazo.common.utils.Utils;
import com.bralazo.sdk.global.core.OnSelect;
import com.bralazo.sdk.global.pay.PaymentProvider;
import com.bralazo.sdk.global.ui.JieLan2.R;
import com.bralazo.sdk.local.Localized;

import java.util.ArrayList;
import java.util.List;

public class PaymentSelectViewLayout extends ViewGroup
{
    private final int mColumnCount = 2;

    /**
     * Spacing values are raw pixels added straight into the layout math, with no dp conversion
     * here.
     */
    private int mHorizontalSpacing = 16;

    private int mVerticalSpacing = 16;

    /**
     * When true, one to three children still take the height of two rows, so the grid does not
     * shrink for short provider lists.
     */
    private boolean mFixedHeightWhenLessThan4 = true;

    /**
     * Set only by an item click and not cleared when setPayments replaces the items; highlighting
     * compares it by reference against each item's tag.
     */
    private PaymentProvider mSelectProvider;

    public PaymentSelectViewLayout(Context context)
    {
        super(context);
    }

    public PaymentSelectViewLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PaymentSelectViewLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public PaymentSelectViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setHorizontalSpacing(int horizontalSpacing)
    {
        this.mHorizontalSpacing = horizontalSpacing;

        requestLayout();
    }

    public void setVerticalSpacing(int verticalSpacing)
    {
        this.mVerticalSpacing = verticalSpacing;

        requestLayout();
    }

    public void setFixedHeightWhenLessThan4(boolean fixedHeightWhenLessThan4)
    {
        mFixedHeightWhenLessThan4 = fixedHeightWhenLessThan4;

        requestLayout();
    }

    public void setPayments(List<PaymentProvider> payments, OnSelect<PaymentProvider> onSelect)
    {
        Log.d("LMDSDK", "Set payments list into select layout." + (payments != null ? payments.size() : -1));

        // Copies the input so later changes to the caller's list do not affect inflation; null
        // becomes an empty list.
        List<PaymentProvider> list = payments != null ? new ArrayList<>(payments) : new ArrayList<>();

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        UiUtils.inflateList(list, this, provider -> {

            View item = layoutInflater.inflate(R.layout.lmd_jielan2_payment_provider_item, this, false);
            Utils.applyIfNotNull(item, t -> {

                UiUtils.setImage(t, R.id.lmd_jielan2_paymentProviderItem_logoIV, JieLan2Uis.getElementIcon(provider, getContext()));
                Localized.setLocalText(UiUtils.findViewWithId(t, R.id.lmd_jielan2_paymentProviderItem_nameTV), sourceResources -> JieLan2Uis.getElementName(provider, getContext()));
                // The tag links the item to its provider, and updateSelectedProvider compares this
                // tag by identity to pick the background.
                t.setTag(provider);
                t.setOnClickListener(v -> {

                    mSelectProvider = provider;

                    Utils.applyIfNotNull(onSelect, s -> s.onSelected(provider, false));

                    // Repaints every visible item so the previously selected one loses its
                    // highlight.
                    updateSelectedProvider();
                });
            });

            return item;
        });

        // Highlights the freshly inflated items, which can already match a provider kept from an
        // earlier tap if the same instance is passed again.
        updateSelectedProvider();
    }

    private void updateSelectedProvider()
    {
        int childCount = getChildCount();
        PaymentProvider selectProvider = mSelectProvider;

        Log.d("LMDSDK", "Update selected payment provider." + childCount + " " + (selectProvider != null));

        for (int i = 0; i < childCount; i++)
        {
            View child = getChildAt(i);
            if (child != null && child.getVisibility()!=GONE)
            {
                Object tag = child.getTag();

                // Reference equality: a different provider object with equal content is not
                // highlighted.
                child.setBackgroundResource(tag == selectProvider ?  R.drawable.lmd_jielan2_payment_provider_item_bg_selected :R.drawable.lmd_jielan2_payment_provider_item_bg);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        // Example: width 400 with no padding and spacing 16 leaves 384, so each column is 192
        // pixels.
        int availableWidth = width - paddingLeft - paddingRight - mHorizontalSpacing;

        int columnCount = mColumnCount;
        int columnWidth = availableWidth / columnCount;

        int childCount = getChildCount();
        int totalHeight = paddingTop + paddingBottom;

        if (childCount > 0)
        {
            // Ceiling division: 5 children give (5 + 1) / 2 = 3 rows.
            int rowCount = (childCount + columnCount - 1) / columnCount;

            // Sized at least two so the fixed-height case can copy row 0 into row 1 even when only
            // one row has children.
            int[] rowHeights = new int[Math.max(rowCount, columnCount)];

            for (int i = 0; i < childCount; i++)
            {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE)
                {
                    // Width is forced to the column width while height is unconstrained, so each
                    // item takes its natural height.
                    child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

                    int rowIndex = i / columnCount;

                    if (rowIndex < rowHeights.length)
                    {
                        rowHeights[rowIndex] = Math.max(rowHeights[rowIndex], child.getMeasuredHeight());
                    }
                }
            }

            // Example: 3 children give rowCount 2 and 2 reserved rows; 1 child gives rowCount 1
            // but still 2 reserved rows; with the flag off, 1 child gives 1 row.
            int heightRowCount = childCount < 4 && mFixedHeightWhenLessThan4 ? 2 : rowCount;

            // A single row still reserves the height of two rows
            if (childCount < 4 && mFixedHeightWhenLessThan4 && rowCount < 2)
            {
                rowHeights[1] = rowHeights[0];
            }

            for (int i = 0; i < heightRowCount; i++)
            {
                totalHeight += rowHeights[i];
                if (i < heightRowCount - 1)
                {
                    totalHeight += mVerticalSpacing;
                }
            }
        }

        // Parent constraints override the computed height: an exact size is used as is, and an
        // upper bound only clips.
        if (heightMode == MeasureSpec.EXACTLY)
        {
            totalHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
        else if (heightMode == MeasureSpec.AT_MOST)
        {
            totalHeight = Math.min(totalHeight, MeasureSpec.getSize(heightMeasureSpec));
        }

        // Width is taken from the spec size in every mode, so the grid relies on its parent giving
        // a meaningful width.
        setMeasuredDimension(width, totalHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int paddingLeft = getPaddingLeft();
        int yOffset = getPaddingTop();

        int childCount = getChildCount();
        if (childCount == 0)
        {
            return;
        }

        int columnCount = mColumnCount;
        int totalWidth = getWidth();

        int paddingRight = getPaddingRight();

        int availableWidth = totalWidth - paddingLeft - paddingRight - mHorizontalSpacing;
        int columnWidth = availableWidth / columnCount;

        int rowCount = (childCount + columnCount - 1) / columnCount;

        int heightRowCount = childCount < 4 && mFixedHeightWhenLessThan4 ? 2 : rowCount;

        // Row heights are recomputed here from the measured child heights; in the one-row
        // fixed-height case the copy below makes the empty second row as tall as the first.
        int[] rowHeights = new int[heightRowCount];

        for (int i = 0; i < childCount; i++)
        {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE)
            {
                int rowIndex = i / columnCount;

                if (rowIndex < heightRowCount)
                {
                    rowHeights[rowIndex] = Math.max(rowHeights[rowIndex], child.getMeasuredHeight());
                }
            }
        }

        if (childCount < 4 && mFixedHeightWhenLessThan4 && rowCount < 2)
        {
            rowHeights[1] = rowHeights[0];
        }

        int index = 0;

        for (int rowIndex = 0; rowIndex < heightRowCount; rowIndex++)
        {
            int rowHeight = rowHeights[rowIndex];
            int xOffset = paddingLeft;

            for (int colIndex = 0; colIndex < columnCount; colIndex++)
            {
                if (index < childCount)
                {
                    View child = getChildAt(index);
                    if (child.getVisibility() != GONE)
                    {
                        int childHeight = child.getMeasuredHeight();
                        // A child shorter than its row's tallest child is centred vertically
                        // within the row.
                        int childTop = yOffset + (rowHeight - childHeight) / 2;

                        // Every child gets the full column width; in the 400-pixel example child 0
                        // spans 0 to 192 and child 1 spans 208 to 400.
                        child.layout(xOffset, childTop, xOffset + columnWidth, childTop + childHeight);

                        xOffset += columnWidth + mHorizontalSpacing;
                    }
                    index++;
                }
            }

            // A reserved empty row still advances yOffset, matching the height measured for it.
            yOffset += rowHeight;

            if (rowIndex < heightRowCount - 1)
            {
                yOffset += mVerticalSpacing;
            }
        }
    }

    /**
     * Returns the last tapped provider, or null before any tap.
     */
    public PaymentProvider getSelectedProvider()
    {
        return mSelectProvider;
    }
}
