/*
 * Shows a popup of message actions (copy, select all, reply, translate) anchored just above a
 * message view and reports the chosen action as a numeric id. show registers the popup on the
 * EventBus, builds the popup, removes actions that don't apply to the message and pads the rest. A
 * click reports its action id and dismisses the popup, and an orientation change dismisses it too.
 * Dismissal unregisters from the bus, so each show is paired with one unregister.
 */
package net.garrimex.ui.cs.action;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.garrimex.core.util.bus.EventBus;
import net.garrimex.core.util.bus.Subscribe;
import net.garrimex.core.util.bus.ThreadMode;
import net.garrimex.core.util.bus.event.EventCenter;
import net.garrimex.data.event.OrientationChangeEvent;
import net.garrimex.data.model.rpa.msg.base.Message;
import net.garrimex.ui.cs.quote.IOnActionClickedListener;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

public class CustomActionPopup implements PopupWindow.OnDismissListener, View.OnClickListener {

    /**
     * Replaced on each show; onClick and onEventComing act on the latest one.
     */
    private PopupWindow popupWindow;
    private IOnActionClickedListener listener;

    /**
     * The outer edges of the first and last items get 15dp, the inner edges 10dp, and top and
     * bottom always 15dp. With three items that gives 15/10, 10/10, 10/15; a single item gets 15
     * on both sides.
     */
    private void reAdjustItemPadding(Context context, ViewGroup topView) {

        int childCount = topView.getChildCount();

        int basePadding = Styles.dpToPx(context, 10);
        int maxPadding = Styles.dpToPx(context, 15);

        for (int i = 0; i < childCount; i++) {
            View view = topView.getChildAt(i);
            int leftPadding = i == 0 ? maxPadding : basePadding;
            int rightPadding = i == childCount - 1 ? maxPadding : basePadding;
            view.setPadding(leftPadding, maxPadding, rightPadding, maxPadding);
        }

    }

    @Override
    public void onClick(View v) {
        // Stays -1 when the view id matches no action; the listener is then skipped, but the popup
        // still closes.
        int actionId = -1;

        // 1001 复制, 1002 全选, 1003 回复, 1004 翻译
        if (v.getId() == ResResolver.getViewId("garrimex_tv_copy")) {
            actionId = 1001;

        } else if (v.getId() == ResResolver.getViewId("garrimex_tv_select_all")) {
            actionId = 1002;

        } else if (v.getId() == ResResolver.getViewId("garrimex_tv_reply")) {
            actionId = 1003;

        } else if (v.getId() == ResResolver.getViewId("garrimex_tv_translate")) {
            actionId = 1004;

        }

        // 按钮点击回调
        if (listener != null && actionId != -1) {
            listener.onActionClicked(actionId);
        }

        popupWindow.dismiss();
    }

    @Override
    public void onDismiss() {
        // Pairs with the register call in show, so the bus holds no reference to this popup after
        // it closes.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventComing(EventCenter eventCenter) {
        // Other bus events are ignored.
        if (eventCenter instanceof OrientationChangeEvent) {
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    // 横竖屏切换时关闭弹层
                    popupWindow.dismiss();
                }
            }
        }
    }

    public void show(View view, Message message) {
        if (view == null) {
            return;
        }
        // Registered before the popup is shown so that a rotation reaches onEventComing until
        // dismissal.
        EventBus.getDefault().register(this);
        Context context = view.getContext();
        LinearLayout topView = (LinearLayout) View.inflate(context, ResResolver.getLayoutId("popup_window_layout"), null);
        // Not focusable (last argument false); outside touch is enabled just below.
        popupWindow = new PopupWindow(topView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // 外部是否可点击
        popupWindow.setOutsideTouchable(true);

        TextView copyTV = topView.findViewById(ResResolver.getViewId("garrimex_tv_copy"));
        copyTV.setOnClickListener(this);

        TextView selectAllTV = topView.findViewById(ResResolver.getViewId("garrimex_tv_select_all"));
        // Select all and translate stay only for text messages.
        if (!ActionUtils.isTextMessage(message)) {
            topView.removeView(selectAllTV);
        }
        selectAllTV.setOnClickListener(this);

        TextView replyTV = topView.findViewById(ResResolver.getViewId("garrimex_tv_reply"));
        // Measured before a possible removal, so the offset at show time uses its natural height
        // whether or not reply is kept.
        replyTV.measure(0, 0);
        if (!ActionUtils.addReplyAction(message)) {
            topView.removeView(replyTV);
        }
        replyTV.setOnClickListener(this);

        TextView translateTV = topView.findViewById(ResResolver.getViewId("garrimex_tv_translate"));
        if (!ActionUtils.isTextMessage(message)) {
            topView.removeView(translateTV);
        }
        translateTV.setOnClickListener(this);

        // Runs after the removals, so the outer padding goes to the first and last items that
        // remain.
        reAdjustItemPadding(context, topView);

        popupWindow.setOnDismissListener(this);
        // The negative y offset lifts the popup by the anchor's measured height plus the reply
        // item's height plus 10 px, so it sits above the anchor.
        popupWindow.showAsDropDown(view, 0, -view.getMeasuredHeight() - replyTV.getMeasuredHeight() - 10);
    }

    public void setOnActionClickedListener(IOnActionClickedListener itemActionClickedListener) {
        listener = itemActionClickedListener;
    }
}
