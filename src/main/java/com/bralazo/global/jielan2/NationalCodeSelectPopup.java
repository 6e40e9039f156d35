/*
 * Builds and shows a drop-down of international dialing codes below an anchor view. Each call
 * creates new item views, wraps them in a scroll view and replaces the popup's content. A null
 * anchor or a null or empty list returns without showing anything. Tapping a code dismisses the
 * popup and then passes that code to the callback.
 */
package com.bralazo.global.jielan2;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.bralazo.common.log.Log;
import com.bralazo.common.utils.UiUtils;
import com.bralazo.config.NationCode;
import com.bralazo.sdk.global.ui.JieLan2.R;
import com.bralazo.sdk.global.utils.DimenUtils;

import java.util.List;

/**
 * 国际区号下拉弹窗.
 */
public class NationalCodeSelectPopup extends PopupWindow {

    /**
     * Callback for the code the user picks from the drop-down.
     */
    interface OnNationCodeSelect {
        /**
         * @param code 用户选择的国际区号数据.
         */
        void onNationCodeSelected(NationCode code);
    }

    void showNationalCodesAsDropDown(View anchor, List<NationCode> codes, OnNationCodeSelect notify) {
        if (anchor == null) {
            Log.e("LMDSDK", "Fail show national codes as drop down while anchor null.");
            return;
        }

        // A null or empty list returns silently; only a null anchor is logged.
        final int size = codes == null ? 0 : codes.size();
        if (codes == null || size == 0) {
            return;
        }

        Log.d("LMDSDK", "Set national codes popup content." + codes.size());
        final Context context = anchor.getContext();
        final LinearLayout container = new LinearLayout(context);
        container.setBackgroundResource(R.drawable.lmd_jielan2_edit_bg);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);

        final LayoutInflater inflater = LayoutInflater.from(context);
        final Resources resources = context.getResources();
        final int marginS = DimenUtils.dp2px(resources, 5);
        // A null entry logs an error and gives a null item for inflateList.
        UiUtils.inflateList(codes, container, code -> {
            if (code == null) {
                Log.e("LMDSDK", "Fail inflate national code item view while cod invalid.");
                return null;
            }

            final View item = inflater.inflate(R.layout.lmd_jielan2_nation_code_item, container, false);
            // Each item gets new wrap-content params with 5dp left and right margins, replacing
            // the params it was inflated with.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(marginS, 0, marginS, 0);
            item.setLayoutParams(params);
            UiUtils.setText(
                    UiUtils.findViewById(item, R.id.lmd_jielan2_nationCodeItem_codeTV),
                    NationCode.formatNationCode(code.getNationCode())
            );
            // The popup closes before the callback runs, and a null callback is skipped.
            UiUtils.setOnClickListener(item, view -> {
                super.dismiss();
                if (notify != null) {
                    notify.onNationCodeSelected(code);
                }
            });
            return item;
        });

        final ScrollView scrollView = new ScrollView(context);
        final FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 50dp bottom margin is put on the scroll view's layout params.
        scrollParams.bottomMargin = DimenUtils.dp2px(resources, 50);
        scrollView.setLayoutParams(scrollParams);
        scrollView.addView(container);

        super.setContentView(scrollView);
        super.setOutsideTouchable(true);
        Log.d("LMDSDK", "Show national codes as drop down.");
        // Both sizes wrap the content, so the popup is as large as the code list and its scroll
        // view.
        super.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        super.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        super.showAsDropDown(anchor);
    }
}
