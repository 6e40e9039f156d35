/*
 * A dialog that shows a localized title, a message and a row of buttons, built on LmdDialog. Each
 * setter stores its value and refreshes the matching view at once, and onCreate refreshes all
 * three after it inflates the layout, so values set before the dialog is shown are applied to the
 * real views. Buttons are inflated from a shared button layout into the buttons container and
 * styled as positive or not. When that container is a LinearLayout, each button gets weight 1 so
 * the buttons split the row.
 */
package com.bralazo.global.jielan2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralazo.common.utils.UiUtils;
import com.bralazo.sdk.global.dialog.LmdDialog;
import com.bralazo.sdk.global.ui.JieLan2.R;
import com.bralazo.sdk.local.Localized;
import com.bralazo.sdk.local.LocalizedTextResolver;

import java.util.Arrays;
import java.util.List;

/** 提示框 */
class AlertDialog extends LmdDialog {

  /** 标题 */
  private LocalizedTextResolver mTitle;
  /** 消息 */
  private LocalizedTextResolver mMessage;
  /** 按钮 */
  private List<AlertButton> mButtons;

  public AlertDialog(Context context) {
    super(context);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.lmd_jielan2_alert_dialog);

    super.flushLayout();

    // The stored values are re-applied only after setContentView, because each update finds its
    // view by id in the inflated layout.
    updateMessage();
    updateTitle();
    updateButtons();

  }

  public void setMessage(LocalizedTextResolver message) {
    mMessage = message;

    updateMessage();
  }

  private void updateMessage() {
    setLocalText(R.id.lmd_jielan2_alertDialog_messageTV, mMessage);
  }

  public void setTitle(LocalizedTextResolver title) {
    mTitle = title;

    updateTitle();
  }

  @Override
  public void setTitle(CharSequence title) {
    // Wraps plain text in a resolver that ignores its argument and returns that text, so both
    // setTitle forms go through mTitle and updateTitle.
    setTitle(self -> title);
  }

  private void updateTitle() {
    setLocalText(R.id.lmd_jielan2_alertDialog_titleTV, mTitle);
  }

  public void setButtons(AlertButton... buttons) {
    // Arrays.asList gives a fixed-size list backed by the varargs array; calling with no buttons
    // gives an empty list.
    mButtons = Arrays.asList(buttons);

    updateButtons();
  }

  private void updateButtons() {
    LayoutInflater layoutInflater = getLayoutInflater();
    final ViewGroup group = findViewById(R.id.lmd_jielan2_alertDialog_buttonsLL);

    // The lambda builds one child view for each entry in mButtons, including null entries.
    inflateViewGroupChildren(mButtons, group, btn -> {
      // attachToRoot is false, so the group supplies layout params but does not add the view; the
      // returned view is placed by inflateViewGroupChildren.
      View root = layoutInflater.inflate(R.layout.lmd_jielan2_button2, group, false);
      if (root != null) {
        if (btn != null) {
          btn.onCreateView(root);
        }

        ViewGroup.LayoutParams params = root.getLayoutParams();
        if (group instanceof LinearLayout) {
          // If the layout params are already LinearLayout params, their width is kept; otherwise
          // they are replaced with width 0 and wrap-content height, so weight alone sets the
          // width.
          if (!(params instanceof LinearLayout.LayoutParams)) {
            params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
          }

          ((LinearLayout.LayoutParams) params).weight = 1;

          root.setLayoutParams(params);
        }
      }

      // A null button gets null text and a null click listener here.
      Localized.setLocalText(root, btn != null ? btn.mText : null);
      UiUtils.setOnClickListener(root, btn != null ? btn.mClickListener : null);

      return root;
    });

  }

  /** 提示框的按钮 */
  static class AlertButton {
    /** 按钮文案 */
    private final LocalizedTextResolver mText;
    private final boolean mPositive;
    private final View.OnClickListener mClickListener;

    public AlertButton(LocalizedTextResolver text,
                       View.OnClickListener clickListener,
                       boolean positive) {
      mText = text;
      mPositive = positive;
      mClickListener = clickListener;
    }

    /**
     * A positive button uses background bt_bg1 and text color 1; any other uses bt_bg2 and color
     * 2. The text color is set only when the root view is a TextView.
     */
    void onCreateView(View view) {
      if (view == null) {
        return;
      }

      view.setBackgroundResource(mPositive
                                 ? R.drawable.lmd_jielan2_bt_bg1
                                 : R.drawable.lmd_jielan2_bt_bg2);

      if (view instanceof TextView) {
        ((TextView) view).setTextColor(view
                                           .getResources()
                                           .getColor(mPositive
                                                     ? R.color.lmd_jielan2_buttonTextColor1
                                                     : R.color.lmd_jielan2_buttonTextColor2));
      }

    }

  }

}
