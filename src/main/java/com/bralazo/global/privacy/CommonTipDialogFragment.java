/*
 * Shows a modal tip dialog with a scrollable localized message and up to two buttons, each tied to
 * a callback passed through a constructor or one of the static showDialog helpers. A button whose
 * callback is null is hidden. Tapping a visible button runs its callback and then dismisses the
 * dialog. The dialog is set up to ignore outside taps, the back key and the back gesture. When the
 * framework recreates the fragment from saved state, onCreate dismisses it at once, because the
 * texts and callbacks live only in fields set by the constructors.
 */
package com.bralazo.global.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.bralazo.common.log.Log;
import com.bralazo.sdk.global.dialog.LmdDialog;
import com.bralazo.sdk.global.privacy.R;
import com.bralazo.sdk.local.Localized;
import com.bralazo.sdk.local.LocalizedTextResolver;

/**
 * 设置弹出窗口。
 */
public class CommonTipDialogFragment extends DialogFragment {

    /**
     * Action run when its button is tapped, before the dialog is dismissed; a null action hides
     * its button.
     */
    @FunctionalInterface
    public interface ResultCallBack {
        public void clickcallback();
    }
    /**
     * The fields are final and set only by constructors, so a recreated fragment (built through
     * the no-arg constructor) has empty texts and no buttons; onCreate closes it.
     */
    private final LocalizedTextResolver _strTitle;
    private final LocalizedTextResolver _strDec;
    private final ResultCallBack _leftCallback;
    private final ResultCallBack _rightCallback;
    private final LocalizedTextResolver _leftBtnTxt;
    private final LocalizedTextResolver _rightBtnTxt;
    /**
     * Set only by the constructor that takes a color; otherwise it stays 0.
     */
    private int _rightbtncolor = 0;

    /**
     * Two-button form; either callback may be null, and initView then hides that button.
     */
    public CommonTipDialogFragment(Activity activity, LocalizedTextResolver title, LocalizedTextResolver content, ResultCallBack leftCallback
            , ResultCallBack rightCallback, LocalizedTextResolver leftBtnTxt, LocalizedTextResolver rightBtnTxt) {
        _strTitle = title;
        _strDec = content;
        _leftCallback = leftCallback;
        _rightCallback = rightCallback;
        _leftBtnTxt = leftBtnTxt;
        _rightBtnTxt = rightBtnTxt;
    }

    /**
     * Single-button form: the right callback is null, so initView hides the right button, and its
     * text resolves to an empty string.
     */
    public CommonTipDialogFragment(Activity activity, LocalizedTextResolver title, LocalizedTextResolver content, ResultCallBack leftCallback
            , LocalizedTextResolver leftBtnTxt) {
        _leftCallback = leftCallback;
        _rightCallback = null;
        _strTitle = title;
        _strDec = content;
        _leftBtnTxt = leftBtnTxt;
        _rightBtnTxt = r -> "";
    }

    /**
     * Same as the two-button form, plus a right button color kept in _rightbtncolor.
     */
    public CommonTipDialogFragment(Activity activity, LocalizedTextResolver title
            , LocalizedTextResolver content
            , ResultCallBack leftCallback
            , ResultCallBack rightCallback
            , LocalizedTextResolver leftBtnTxt
            , LocalizedTextResolver rightBtnTxt
            , int rightbtncolor) {

        _strTitle = title;
        _strDec = content;
        _leftCallback = leftCallback;
        _rightCallback = rightCallback;
        _leftBtnTxt = leftBtnTxt;
        _rightBtnTxt = rightBtnTxt;
        _rightbtncolor = rightbtncolor;
    }

    /**
     * Used when the framework recreates the fragment; both callbacks are null, so onCreate closes
     * it.
     */
    public CommonTipDialogFragment() {
        _strTitle = r -> "";
        _strDec = r -> "";
        _leftCallback = null;
        _rightCallback = null;
        _leftBtnTxt = r -> "";
        _rightBtnTxt = r -> "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated after a rotation or a restore: the texts and callbacks are gone, and a dialog
        // without buttons could not be left.
        if (savedInstanceState != null) {
            // The state-loss variant lets the dismissal commit even after the activity's state has
            // been saved.
            dismissAllowingStateLoss();
        }
    }

    /**
     * Runs once the dialog exists, so its window can be styled: with a transparent window
     * background only the inflated layout is drawn, and a dim amount of 0.5 darkens the content
     * behind it by half.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if (d != null && d.getWindow() != null) {
            Window window = d.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.5f);
        }
    }

    /**
     * Inflates the tip layout and locks the dialog so that only a button closes it: outside taps
     * and cancel are off, the back gesture on API 33 and later reaches a callback that only logs,
     * and the key listener consumes the back key's release.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.global_privacy_dialog_lmd_common_tip, container, false);
        getDialog().setCanceledOnTouchOutside(false);

        getDialog().setCancelable(false);
        if (Build.VERSION.SDK_INT >= 33) {
            Log.d("LMDSDK", "Register privacy policy back pressed listener in onCreateView at CommonTip." + getDialog());
            // PRIORITY_OVERLAY places this callback ahead of default-priority ones, so the gesture
            // stops here.
            getDialog().getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, new OnBackInvokedCallback(){
                @Override
                public void onBackInvoked() {
                    Log.d("LMDSDK", "Ignore back pressed invoked from OnBackInvokedDispatcher at CommonTip." + getDialog());
                }
            });
        }
        // Returning true for the back key's ACTION_UP consumes it before the dialog's own back
        // handling; every other key event returns false and is handled normally.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                Log.d("LMDSDK","返回按键不处理");
                return true;
            }
            return false;
        });


        View tempView = new View(getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tempView.setLayoutParams(layoutParams);
        tempView.setBackgroundColor(Color.parseColor("#80000000"));
        // initView fills the views from the constructor fields, so it runs on the freshly inflated
        // view before that view is returned.
        initView(v);


        return v;
    }

    /**
     * Builds the colored two-button dialog and shows it through the activity's fragment manager
     * under the tag CommonTipDialogFragment; show adds the fragment and commits the transaction.
     */
    public static void showDialog(Activity activity
            , LocalizedTextResolver title
            , LocalizedTextResolver content
            , ResultCallBack leftCallback
            , ResultCallBack rightCallback
            , LocalizedTextResolver leftBtnTxt
            , LocalizedTextResolver rightBtnTxt
            , int rightbtncolor) {
        CommonTipDialogFragment simpletipFragment = new CommonTipDialogFragment(activity, title, content
                , leftCallback, rightCallback, leftBtnTxt, rightBtnTxt, rightbtncolor);
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction tran = fragmentManager.beginTransaction();
        simpletipFragment.show(tran, "CommonTipDialogFragment");
    }

    /**
     * Two-button variant without a color; unlike the single-button helper, it does not catch an
     * exception thrown by show.
     */
    public static void showDialog(Activity activity
            , LocalizedTextResolver title
            , LocalizedTextResolver content
            , ResultCallBack leftCallback
            , ResultCallBack rightCallback
            , LocalizedTextResolver leftBtnTxt
            , LocalizedTextResolver rightBtnTxt) {
        CommonTipDialogFragment simpletipFragment = new CommonTipDialogFragment(activity, title, content, leftCallback, rightCallback, leftBtnTxt, rightBtnTxt);
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction tran = fragmentManager.beginTransaction();
        simpletipFragment.show(tran, "CommonTipDialogFragment");
    }

    /**
     * Single-button variant: only the left button appears, and a failure in show is logged instead
     * of thrown.
     */
    public static void showDialog(Activity activity
            , LocalizedTextResolver title
            , LocalizedTextResolver content
            , ResultCallBack leftCallback
            , LocalizedTextResolver leftBtnTxt) {
        CommonTipDialogFragment dialog = new CommonTipDialogFragment(activity, title, content, leftCallback, leftBtnTxt);
        FragmentTransaction tran = activity.getFragmentManager().beginTransaction();
        try {
            dialog.show(tran, "CommonTipDialogFragment");
        } catch (Exception e) {
            Log.d("LMDSDK", "open tip dialogFragment failed.");
        }
    }

    /**
     * Hides each button whose callback is null, so their click listeners only run with a non-null
     * callback; for example, the single-button constructor leaves only ug_tips_cancel visible.
     * ScrollingMovementMethod lets a long message scroll inside its view.
     */
    protected void initView(View view) {
        Button cancel = view.findViewById(R.id.ug_tips_cancel);
        cancel.setOnClickListener(v -> OnclickLeft());
        if (_leftCallback == null) {
            cancel.setVisibility(View.GONE);
        }
        Localized.setLocalText(cancel, _leftBtnTxt);
        Button ok = view.findViewById(R.id.ug_tips_ok);
        ok.setOnClickListener(v -> OnclickRight());
        if (_rightCallback == null) {
            ok.setVisibility(View.GONE);
        }
        Localized.setLocalText(ok, _rightBtnTxt);

        TextView desc = view.findViewById(R.id.ug_tips_desc);
        desc.setMovementMethod(ScrollingMovementMethod.getInstance());
        Localized.setLocalText(desc, _strDec);
        LinearLayout linearLayoutbutton = view.findViewById(R.id.linearlayout_button);
        // A 40 by 1 pixel GradientDrawable with no color draws nothing, so as a middle divider it
        // only adds a gap between neighbouring buttons.
        GradientDrawable dividerDrawable = new GradientDrawable();
        dividerDrawable.setSize(40, 1);
        linearLayoutbutton.setDividerDrawable(dividerDrawable);
        linearLayoutbutton.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    }

    /**
     * Runs the callback first and dismisses afterwards, so a callback that ends the process or
     * opens another dialog does so while this dialog is still showing.
     */
    public void OnclickLeft() {
        _leftCallback.clickcallback();
        dismiss();
    }

    /**
     * Same order as OnclickLeft, for the right button.
     */
    public void OnclickRight() {
        _rightCallback.clickcallback();
        dismiss();
    }

    /**
     * Supplies an LmdDialog in place of the default dialog; onCreateView then configures it
     * through getDialog().
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new LmdDialog(getActivity());
    }
}
