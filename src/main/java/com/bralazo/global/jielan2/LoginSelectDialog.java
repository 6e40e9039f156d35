/*
 * Shows a login-method picker that splits the inherited provider list in two. Providers other than
 * email, mobile and tourist fill a scrollable upper list, and those three fill a bottom row.
 * setOptions builds both lists into views that onCreate looked up; before onCreate those container
 * fields are still null. After both lists are filled, the upper scroll area is sized to three item
 * slots and capped by the screen height minus space reserved for the rest of the dialog. Tapping
 * an item selects it through the base class and dismisses; the close button either dismisses or
 * asks whether to exit the app.
 */
package com.bralazo.global.jielan2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bralazo.common.log.Log;
import com.bralazo.common.utils.SystemUtils;
import com.bralazo.common.utils.UiUtils;
import com.bralazo.common.utils.Utils;
import com.bralazo.sdk.LoginManager;
import com.bralazo.sdk.collection.Collections;
import com.bralazo.sdk.global.core.IUiElement;
import com.bralazo.sdk.global.login.LoginAction;
import com.bralazo.sdk.global.login.LoginProvider;
import com.bralazo.sdk.global.login.LoginProviderSelectDialog;
import com.bralazo.sdk.global.login.entity.ILoginProviderSelectUiEntity;
import com.bralazo.sdk.global.ui.JieLan2.R;
import com.bralazo.sdk.global.utils.ScreenUtils;

import java.util.List;
import java.util.Objects;

/**
 * 登录方式选择弹窗.
 */
public class LoginSelectDialog extends LoginProviderSelectDialog {

    private LinearLayout mProviderContainer;
    private LoginProvidersScrollView mProvidersScroll;
    private View mBottomDivider;
    private ViewGroup mBottomItemsContainer;

    public LoginSelectDialog(Context context) {
        super(context);
        setDimAmount(0.5f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lmd_jielan2_login_select_dialog);

        mProviderContainer = findViewById(R.id.lmd_jielan2_loginSelectDialog_providersLL);
        mProvidersScroll = findViewById(R.id.lmd_jielan2_loginSelectDialog_providersScroll);
        mBottomDivider = findViewById(R.id.lmd_jielan2_loginSelectDialog_bottomDividerV);
        mBottomItemsContainer = findViewById(R.id.lmd_jielan2_loginSelectDialog_bottomItemsLL);

        // Closing goes one of two ways. If a user is already logged in and the action is anything
        // other than LOGIN (missing options count as a null action), the dialog just dismisses.
        // Otherwise the only choices offered are to cancel the close or to exit the app.
        UiUtils.setOnClickListener(findViewWithId(R.id.lmd_jielan2_loginSelectDialog_closeIV), view -> {
            // Each level of the options chain is null-checked, so missing options or login options
            // give a null action instead of throwing.
            final LoginProvider.LoginOptions rawOps = super.getOptions() == null
                    ? null : super.getOptions().getLoginOptions();
            final LoginAction selectAction = rawOps == null
                    ? null : rawOps.mAction;
            if (selectAction != LoginAction.LOGIN && LoginManager.getInstance().logined) {
                Log.d("LMDSDK", "Dismiss login select dialog.selectAction=" + selectAction);
                super.dismiss();
                return;
            }

            final AlertDialog dialog = new AlertDialog(getContext());
            dialog.setDimAmount(0.5f);
            dialog.setMessage(resources -> resources.getText(R.string.lmd_jielan2_sureExitGame));

            Log.d("LMDSDK", "Show exit dialog.selectAction=" + selectAction);

            // The cancel button closes only the confirmation. The exit button closes the
            // confirmation and this dialog before exiting through the confirmation's activity.
            dialog.setButtons(new AlertDialog.AlertButton(
                            resources -> resources.getText(R.string.lmd_jielan2_cancel),
                            confirm -> dialog.dismiss(), false),
                    new AlertDialog.AlertButton(
                            resources -> resources.getText(R.string.lmd_jielan2_exitGame),
                            rejection -> {
                                dialog.dismiss();
                                dismiss();

                                Log.d("LMDSDK", "Exit game.");
                                SystemUtils.exitApp(dialog.getContextActivity());
                            }, true));
            dialog.show();
        });
    }

    /**
     * Only LoginProvider instances whose provider id is exactly "email", "mobile" or "tourist"
     * count as bottom items. Other UI elements, and providers with a null id, go to the upper
     * list. For example, a provider with id "mobile" goes to the bottom row, and a non-provider
     * element goes to the upper list.
     */
    private boolean isBottomItem(IUiElement ele) {
        final String provider = ele instanceof LoginProvider
                ? ((LoginProvider) ele).getProvider() : null;
        return provider != null &&
                (provider.equals("email") ||
                        provider.equals("mobile") ||
                        provider.equals("tourist"));
    }

    /**
     * getProviders and getBottomItems filter the same base list with opposite predicates, so each
     * element is placed in one list or the other.
     */
    @Override
    public List<IUiElement> getProviders() {
        return Collections.filter(super.getProviders(), ele -> !isBottomItem(ele));
    }

    @Override
    public List<IUiElement> getBottomItems() {
        return Collections.filter(super.getProviders(), this::isBottomItem);
    }

    /**
     * Returns null, after logging, when the element or the container is null. Inflating with the
     * container as root but not attaching applies the container's layout params without adding the
     * view here. The icon is resolved with the container's context and the title with the dialog's
     * context.
     */
    private View inflateProviderItemView(IUiElement ele, ViewGroup itemContainer,
                                         LayoutInflater inflater) {
        if (ele == null) {
            Log.e("LMDSDK", "Fail inflate provider item view while element not login provider.");
            return null;
        }

        if (itemContainer == null) {
            Log.e("LMDSDK", "Fail inflate provider item view while container null." + ele);
            return null;
        }

        final LayoutInflater itemInflater = inflater == null ?
                LayoutInflater.from(getContext()) : inflater;
        final View itemView = itemInflater.inflate(R.layout.lmd_jielan2_login_provider_item, itemContainer, false);
        UiUtils.setImage(
                UiUtils.findViewById(itemView, R.id.lmd_jielan2_loginProviderItem_logoIV),
                JieLan2Uis.getElementIcon(ele, itemContainer.getContext())
        );
        setLocalText(
                UiUtils.findViewById(itemView, R.id.lmd_jielan2_loginProviderItem_titleTV),
                resources -> JieLan2Uis.getElementName(ele, getContext())
        );

        // The selection is reported with false as its second argument, and then the dialog closes.
        UiUtils.setOnClickListener(itemView, view -> {
            super.performSelect(ele, false);
            super.dismiss();
        });
        return itemView;
    }

    /**
     * Mirrors inflateProviderItemView but uses the bottom-item layout and ids. A change to the
     * shared steps belongs in both methods.
     */
    private View inflateBottomItemView(IUiElement ele, ViewGroup itemContainer,
                                       LayoutInflater inflater) {
        if (ele == null) {
            Log.e("LMDSDK", "Fail inflate bottom provider item view while element not login provider.");
            return null;
        }

        if (itemContainer == null) {
            Log.e("LMDSDK", "Fail inflate bottom provider item view while container null." + ele);
            return null;
        }

        final LayoutInflater itemInflater = inflater == null ?
                LayoutInflater.from(getContext()) : inflater;
        final View itemView = itemInflater.inflate(R.layout.lmd_jielan2_login_bottom_item, itemContainer, false);
        UiUtils.setImage(
                UiUtils.findViewById(itemView, R.id.lmd_jielan2_loginBottomItem_logoIV),
                JieLan2Uis.getElementIcon(ele, itemContainer.getContext())
        );
        setLocalText(
                UiUtils.findViewById(itemView, R.id.lmd_jielan2_loginBottomItem_titleTV),
                resources -> JieLan2Uis.getElementName(ele, getContext())
        );

        UiUtils.setOnClickListener(itemView, view -> {
            super.performSelect(ele, false);
            super.dismiss();
        });
        return itemView;
    }

    @Override
    public void setOptions(ILoginProviderSelectUiEntity.LoginSelectOptions ops) {
        // The base class stores the options first. Both lists are then rebuilt with one shared
        // inflater.
        super.setOptions(ops);
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        UiUtils.inflateList(getProviders(), mProviderContainer,
                ele -> inflateProviderItemView(ele, mProviderContainer, inflater));

        List<IUiElement> adjustedBottomItems = getBottomItems();
        // When a user is logged in, the tourist provider is removed from the bottom row. For
        // example, a bottom list holding only tourist becomes empty, and the divider and bottom
        // container are then hidden.
        if (adjustedBottomItems != null && LoginManager.getInstance().logined) {
            adjustedBottomItems = Collections.filter(adjustedBottomItems, ele -> {
                if (ele instanceof LoginProvider && Objects.equals(
                        ((LoginProvider) ele).getProvider(),
                        "tourist")) {
                    Log.d("LMDSDK", "Skip tourist login provider while has login.");
                    return false;
                }
                return true;
            });
        }

        // Divider and container share one visibility: GONE for a null or empty list, VISIBLE
        // otherwise.
        final int bottomVisibility = adjustedBottomItems == null || adjustedBottomItems.isEmpty() ? View.GONE : View.VISIBLE;
        Utils.applyIfNotNull(mBottomDivider, view -> view.setVisibility(bottomVisibility));
        Utils.applyIfNotNull(mBottomItemsContainer, view -> view.setVisibility(bottomVisibility));
        UiUtils.inflateList(adjustedBottomItems, mBottomItemsContainer,
                ele -> inflateBottomItemView(ele, mBottomItemsContainer, inflater));

        // Must run after the bottom visibility is set, because the height reserved for the rest of
        // the dialog depends on whether the bottom container is GONE.
        adaptProvidersScrollToScreen();
    }

    /**
     * 前三项登录方式直接完整展示，第四项开始滚动。
     */
    private void adaptProvidersScrollToScreen() {
        // Returns without changes when either view is missing, when the container is not a
        // LoginSelectItemsLayout, or when the container reports a slot height of zero or less.
        final LoginProvidersScrollView scroll = mProvidersScroll;
        final LinearLayout items = mProviderContainer;
        if (scroll == null || items == null) {
            return;
        }

        final int threeSlotHeight = items instanceof LoginSelectItemsLayout
                ? ((LoginSelectItemsLayout) items).getThreeSlotContentHeight()
                : 0;
        if (threeSlotHeight <= 0) {
            return;
        }

        // The target height is three slots plus the scroll view's vertical padding. For example,
        // at density 2 one slot is round(2 × 51) = 102, so three slots are 306; with 10px padding
        // at top and bottom the target is 326.
        int targetHeight = threeSlotHeight + scroll.getPaddingTop() + scroll.getPaddingBottom();
        // Any exception while reading the screen size or dimensions only skips the screen cap. The
        // uncapped target is still applied below.
        try {
            final Context context = getContext();
            final int[] screen = context == null ? null : ScreenUtils.getScreenSize(context);
            if (screen != null && screen.length >= 2 && screen[1] > 0) {
                final int chrome = context.getResources()
                        .getDimensionPixelSize(R.dimen.lmd_jielan2_login_select_chrome_height);
                // When the bottom row is hidden, less space is reserved: the larger of half the
                // chrome height and the logo height plus 40. Example: with a screen height of 720,
                // chrome 500 and logo 100, a visible bottom row reserves 500, giving min(326,
                // max(220, 100)) = 220. A hidden row reserves max(250, 140) = 250, giving min(326,
                // 470) = 326.
                final int chromeReserved = mBottomItemsContainer != null
                        && mBottomItemsContainer.getVisibility() == View.GONE
                        ? Math.max(chrome / 2,
                        context.getResources().getDimensionPixelSize(R.dimen.lmd_jielan2_login_select_logo_height) + 40)
                        : chrome;
                // The logo height sets the lowest value the cap can take, so a very short screen
                // cannot push the cap below it.
                targetHeight = Math.min(targetHeight, Math.max(
                        screen[1] - chromeReserved,
                        context.getResources().getDimensionPixelSize(R.dimen.lmd_jielan2_login_select_logo_height)));
            }
        } catch (Throwable throwable) {
            Log.e("LMDSDK", "Skip screen clamp for login providers scroll." + throwable);
        }

        final ViewGroup.LayoutParams params = scroll.getLayoutParams();
        if (params == null) {
            return;
        }
        // Layout params are reassigned only when the height changes, which avoids requesting a
        // layout for nothing.
        if (params.height != targetHeight) {
            params.height = targetHeight;
            scroll.setLayoutParams(params);
        }

        // The scrollbar stays persistent only with more than three visible items. The scroll
        // position is reset to the top because the list has just been rebuilt.
        final boolean needScroll =
                items instanceof LoginSelectItemsLayout
                        && ((LoginSelectItemsLayout) items).getVisibleChildCount()
                        > LoginSelectItemsLayout.VISIBLE_SLOT_COUNT;
        scroll.setPersistentVerticalScrollbar(needScroll);
        scroll.scrollTo(0, 0);
    }

}
