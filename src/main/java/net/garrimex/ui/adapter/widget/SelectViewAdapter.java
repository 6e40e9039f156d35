/*
 * Binds each option as a styled CheckBox row and handles selection in single-choice or
 * multiple-choice mode. In multiple mode, selectedOptionIds holds the chosen ids and is capped at
 * maxOptionCount. In single mode, currentOption and currentCheckBox hold the one choice so that
 * picking another can clear it. Both are filled at bind time from item.isSelected() and changed on
 * click. update clears all of this state before rows are bound again.
 */
package net.garrimex.ui.adapter.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.garrimex.common.ThemeColors;
import net.garrimex.core.ui.adapter.CommonAdapter;
import net.garrimex.core.ui.adapter.ViewHolder;
import net.garrimex.data.model.rpa.step.RPAStep;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;
import net.garrimex.utils.ToastUtil;

public class SelectViewAdapter extends CommonAdapter<RPAStep.Option> {

    /**
     * Defaults to false, which means single choice; the click listener reads it at click time.
     */
    private boolean isMultiple;
    /**
     * Checked only when a box is clicked, so a new value from setMaxOptionCount applies from the
     * next click on.
     */
    private int maxOptionCount = 3;
    private Context context;
    /**
     * Holds option ids, not views. Bind time adds each selected id once; clicks add and remove ids
     * in multiple mode.
     */
    private List<String> selectedOptionIds;
    /**
     * Together with currentOption, holds the single-choice selection, so a new pick can uncheck
     * the old view and clear the old model.
     */
    private CheckBox currentCheckBox;
    private RPAStep.Option currentOption;

    public interface OnInputOptionSelectedListener {
        void onInputOptionSelected(boolean selected);
    }

    private OnInputOptionSelectedListener onInputOptionSelectedListener;

    public SelectViewAdapter(Context context) {
        super(context);
        this.context = context;
        selectedOptionIds = new ArrayList<>();
    }

    @Override
    protected int itemLayoutId() {
        return ResResolver.getLayoutId("garrimex_layout_feedback_option");
    }

    @Override
    public void update(List<RPAStep.Option> dataArray, Boolean keepOpenKeyboard) {
        super.update(dataArray, keepOpenKeyboard);
        selectedOptionIds = new ArrayList<>();
        currentCheckBox = null;
        currentOption = null;
    }

    /**
     * Builds a rounded rectangle with 3dp corners and a 1dp border, wrapped in a one-layer
     * LayerDrawable.
     */
    public Drawable getBackgroundDrawable(Context context, int fillColor, int borderColor) {
        GradientDrawable buttonDrawable = new GradientDrawable();
        buttonDrawable.setColor(fillColor);
        buttonDrawable.setShape(GradientDrawable.RECTANGLE);
        buttonDrawable.setCornerRadius(Styles.dpToPx(context, 3));
        buttonDrawable.setStroke(Styles.dpToPx(context, 1), borderColor);
        Drawable[] layers = new Drawable[]{buttonDrawable};
        return new LayerDrawable(layers);
    }

    /**
     * Unchecked rows get a transparent fill (0x0) and a 10% alpha border. Checked rows get a 3%
     * alpha fill and a 30% alpha border in the checked color.
     */
    public Drawable getCheckboxBackground(Context context) {
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{-android.R.attr.state_checked}, getBackgroundDrawable(context, 0x0, Styles.getColorWithAlpha(ThemeColors.optionColors.unchecked, 0.1f)));
        stateDrawable.addState(new int[]{android.R.attr.state_checked}, getBackgroundDrawable(context, Styles.getColorWithAlpha(ThemeColors.optionColors.checked, 0.03f), Styles.getColorWithAlpha(ThemeColors.optionColors.checked, 0.3f)));
        return stateDrawable;
    }

    @Override
    public void convert(ViewHolder holder, final RPAStep.Option item, final int position) {
        // The row's root view is itself the CheckBox, so all per-row state lives on it.
        final CheckBox checkBox = (CheckBox) holder.getConvertView();
        final String id = item.getId();
        Styles.reRenderTextView(checkBox, item.getContent());
        checkBox.setTextColor(new ColorStateList(new int[][]{{-android.R.attr.state_checked}, {android.R.attr.state_checked}}, new int[]{Styles.getColor(ThemeColors.optionColors.unchecked), Styles.getColor(ThemeColors.optionColors.checked)}));
        checkBox.setBackground(getCheckboxBackground(context));
        checkBox.setChecked(item.isSelected());

        // Bound items that are already selected become the current single-choice option, so a
        // later click can clear them; with several selected, the last one bound wins. They also
        // count toward the multiple-choice limit.
        if (checkBox.isChecked()) {
            currentOption = item;
            currentCheckBox = checkBox;
            if (!selectedOptionIds.contains(id)) {
                selectedOptionIds.add(id);
            }
        }

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMultiple) {
                    if (checkBox.isChecked()) {
                        // The click has already checked the box, so reaching the cap undoes that.
                        // For example, with a max of 3 and three ids stored, a fourth click
                        // unchecks the box and the toast shows 3.
                        if (selectedOptionIds.size() >= maxOptionCount) {
                            checkBox.setChecked(false);
                            ToastUtil.INSTANCE.makeRawToast(context, String.format(ResResolver.getString("garrimex_select_max_options_android"), maxOptionCount));
                        } else {
                            selectedOptionIds.add(id);
                            item.setSelected(true);
                        }
                    } else {
                        // Items already selected when bound were added to this list at bind time.
                        selectedOptionIds.remove(id);
                        item.setSelected(false);
                    }
                } else {
                    // Picking a different option clears the previous model and box and makes this
                    // one current. Clicking the current option again, which just unchecked it,
                    // re-checks it, so a click can't leave single choice empty.
                    if (item != currentOption) {
                        item.setSelected(checkBox.isChecked());
                        if (currentOption != null) {
                            currentOption.setSelected(false);
                        }
                        if (currentCheckBox != null) {
                            currentCheckBox.setChecked(false);
                        }
                        currentOption = item;
                        currentCheckBox = checkBox;
                    } else {
                        checkBox.setChecked(true);
                    }

                    // Called only in single mode, after each click, with whether the clicked
                    // option is an input option.
                    if (onInputOptionSelectedListener != null) {
                        onInputOptionSelectedListener.onInputOptionSelected(item.isInputOption());
                    }
                }
            }
        });

        // Gives every row full width, weight 1 and a 5dp bottom margin, plus a 5dp right margin in
        // landscape.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layoutParams.bottomMargin = Styles.dpToPx(context, 5);
        if (Styles.isLandscape()) {
            layoutParams.rightMargin = Styles.dpToPx(context, 5);
        }
        checkBox.setLayoutParams(layoutParams);
    }

    /**
     * Rebinds every row after the mode changes.
     */
    public void setMultiple(boolean multiple) {
        isMultiple = multiple;
        notifyDataSetChanged();
    }

    public boolean isMultiple() {
        return isMultiple;
    }

    public void setMaxOptionCount(int maxCount) {
        maxOptionCount = maxCount;
    }

    public void setOnInputOptionSelectedListener(OnInputOptionSelectedListener listener) {
        onInputOptionSelectedListener = listener;
    }
}
