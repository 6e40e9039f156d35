/*
 * An account deletion dialog with three pages: a default confirm page, a policy page that needs a
 * checked box, and a role list page that needs a checked precautions box before submitting. The
 * pages are sibling views in one layout whose ids are the DialogMode values; setDialogMode shows
 * one page, hides the others and binds that page's buttons. The role list is filled from a
 * pre-cancellation request through DeleteRolesListAdapter, whose emptiness decides whether the
 * list or the empty placeholder shows. Submitting sends a cancellation request, stores its result
 * on the logged-in user and shows an AlertDialog with the removal time.
 */
package com.bralazo.global.jielan2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bralazo.common.api.ApiRequest;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.CancellationData;
import com.bralazo.common.data.UserData;
import com.bralazo.common.log.Log;
import com.bralazo.common.utils.UiUtils;
import com.bralazo.common.utils.Utils;
import com.bralazo.sdk.LoginManager;
import com.bralazo.sdk.collection.Collections;
import com.bralazo.sdk.global.bean.Role;
import com.bralazo.sdk.global.bean.RolesData;
import com.bralazo.sdk.global.core.OnFinish;
import com.bralazo.sdk.global.http.Apis;
import com.bralazo.sdk.global.login.entity.IDeleteAccountUiEntity;
import com.bralazo.sdk.global.ui.JieLan2.R;
import com.bralazo.sdk.view.LmdToast;

import java.util.List;

import org.json.JSONObject;

/** 注销账号对话框 */
public class DeleteAccountDialog extends LmdUiEntityDialog<IDeleteAccountUiEntity.DeleteAccountUiEntityOptions> {

  /** 当前模式 */
  private DialogMode mDialogMode = null;
  /** 勾选政策 */
  private boolean mPolicyConfirmed = false;
  /**
   * Set by the checkbox on the role list page; submit only sends the request while it is true.
   */
  private boolean mPrecautionsConfirmed = false;

  /** 回调 */
  private final OnFinish<Void> mOnFinish;

  /**
   * Created once and reused across page switches, so roles fetched earlier stay in place when the
   * user returns to the role list page.
   */
  private final DeleteRolesListAdapter mDeleteRolesListAdapter = new DeleteRolesListAdapter();

  public DeleteAccountDialog(
      Context context,
      IDeleteAccountUiEntity.DeleteAccountUiEntityOptions options,
      OnFinish<Void> onFinish) {
    super(context, options);

    mOnFinish = onFinish;

    // Half-strength dimming behind the dialog; the success AlertDialog uses the same value.
    setDimAmount(0.5f);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.lmd_jielan2_delete_account_dialog);

    // force is true here, so roles are fetched on every creation, even when the adapter already
    // holds some.
    tryUpdateRoleList(getContextActivity(), true);

    updatePolicyConfirmState();
    updatePrecautionsConfirmState();
    updateRolesListVisibility();

    // mDialogMode is null on first creation, which shows the default page; a later re-creation
    // reopens the last page.
    setDialogMode(mDialogMode);
  }

  private void setDialogMode(DialogMode dialogMode) {
    // Page switching touches views, so a call from another thread reposts itself to the UI thread
    // of the context activity and returns at once.
    if (!UiUtils.isMainThread()) {
      UiUtils.runInUiThread(getContextActivity(), () -> setDialogMode(dialogMode));

      return;
    }

    mDialogMode = dialogMode;

    // Each mode value is the id of its page container, so the same number serves to find the view
    // and to compare modes.
    final int mode = dialogMode != null ? dialogMode.getValue() : DialogMode.DEFAULT.getValue();
    Log.d("LMDSDK", "Set delete account dialog mode." + dialogMode + " " + mode);
    UiUtils.setViewVisibility(findViewWithId(mode), View.VISIBLE);

    // Every mode whose id differs from the shown one is hidden. For example, with mode POLICY,
    // DEFAULT and ROLE_LIST are set to GONE.
    List<DialogMode> otherModes = Collections.filter(DialogMode.values(),
                                                     m -> mode != m.getValue());

    if (otherModes != null) {
      for (DialogMode otherMode : otherModes) {
        UiUtils.setViewVisibility(findViewById(otherMode.getValue()), View.GONE);
      }
    }

    if (mode == DialogMode.POLICY.getValue()) {
      updatePolicyConfirmState();

      setOnClickListener(R.id.lmd_jielan2_deleteAccountDialogPolicy_closeIV, v -> dismiss());

      // Moves on to the role list only when the policy box is checked; otherwise a toast asks for
      // it and the page stays.
      setOnClickListener(R.id.lmd_jielan2_deleteAccountDialogPolicy_nextStepIV, v -> {
        // 下一步

        if (mPolicyConfirmed) {
          // 已勾选，则进入下一步
          setDialogMode(DialogMode.ROLE_LIST);
        } else {
          toast(R.string.lmd_jielan2_pleaseSelectPolicyAndConfirmDeleteAccount);
        }

      });

    } else if (mode == DialogMode.ROLE_LIST.getValue()) {
      updatePrecautionsConfirmState();

      // This is not forced, so it fetches only when the adapter is empty. If the fetch at creation
      // failed or returned no roles, opening this page tries again.
      tryUpdateRoleList(getContextActivity(), false);

      Utils.applyIfNotNull(findViewWithId(R.id.lmd_jielan2_deleteAccountDialogRoleList_rolesLV),
                           view -> {
                             if (view instanceof ListView) {
                               ListView listView = (ListView) view;

                               ListAdapter adapter = listView.getAdapter();

                               // The adapter is attached only when the list does not already hold
                               // it.
                               if (adapter != mDeleteRolesListAdapter) {
                                 listView.setAdapter(mDeleteRolesListAdapter);
                               }
                             }
                           });

      setOnClickListener(R.id.lmd_jielan2_deleteAccountDialogRoleList_closeIV, v -> dismiss());

      setOnClickListener(R.id.lmd_jielan2_deleteAccountDialogRoleList_submitApplyIV, v -> {
        // 提交申请

        if (mPrecautionsConfirmed) {
          deleteAccount(getContextActivity());
        } else {
          toast(R.string.lmd_jielan2_pleaseSelectHasReadNotes);
        }

      });

    } else {
      // On the default page, cancel dismisses the dialog, which reports finish to the caller, and
      // delete moves to the policy page.
      setOnClickListener(R.id.lmd_jielan2_deleteAccountDialogDefault_cancelTV,
                         v -> dismiss());

      setOnClickListener(R.id.lmd_jielan2_deleteAccountDialogDefault_deleteTV,
                         v -> setDialogMode(DialogMode.POLICY));
    }

  }

  /**
   * Every dismissal of the showing dialog, including cancel and close, reports finish to the
   * caller with code 0; a repeated dismiss reports nothing.
   */
  @Override
  public void dismiss() {
    // isShowing is read before super.dismiss because it turns false afterwards; a second call
    // finds it false, so mOnFinish fires at most once for each time the dialog is shown.
    final boolean showing = isShowing();
    super.dismiss();

    if (showing) {
      Utils.applyIfNotNull(mOnFinish, r -> r.onFinish(0, null, null));
    }
  }

  private void tryUpdateRoleList(Activity activity, boolean force) {
    // Without force, a non-empty adapter is kept as it is and no request is sent.
    if (!force && !mDeleteRolesListAdapter.isEmpty()) {
      return;
    }

    LoginManager loginManager = LoginManager.getInstance();

    final boolean logined = loginManager.logined;
    final UserData loginUser = loginManager.getLoginUser();

    // Without a login there is no access token, so only a toast is shown and the list stays as it
    // was.
    if (!logined || loginUser == null) {
      Log.d("LMDSDK",
            "Fail update role list while not login or invalid."
                + logined
                + " "
                + (loginUser != null));

      toast(R.string.lmd_jielan2_pleaseLoginFirstly);

      return;
    }

    Log.d("LMDSDK", "Try update role list." + "force=" + force);

    // Refreshes the list and placeholder visibility from the current adapter state before the
    // request runs.
    updateRolesListVisibility();

    final ApiRequest request =
        new ApiRequest.Builder("/user/preCancellation")
            .setAccessToken(loginUser.accessToken())
            .build();

    Log.d("LMDSDK", "Update role list." + loginUser.getName());

    Apis.doExecute(request, 1, activity, new IJavaCallbackParm<JSONObject>() {
      @Override
      public void Finish(JSONObject data) {
        // When the response is null, roles stays null; setRoles(null) makes the adapter count 0,
        // so the empty placeholder shows.
        List<Role> roles = null;

        if (data != null) {
          RolesData rolesData = new RolesData(data);

          roles = rolesData.getRoles();
        }

        Log.d("LMDSDK",
              "Succeed update role list."
                  + (roles != null ? roles.size() : -1) + " "
                  + loginUser.getName());

        List<Role> finalRoles = roles;

        // The adapter update and the visibility change touch views, so both run on the UI thread
        // of the activity.
        UiUtils.runInUiThread(activity, () -> {
          mDeleteRolesListAdapter.setRoles(finalRoles);

          updateRolesListVisibility();
        });
      }

      @Override
      public void Error(int code, String msg) {
        Log.e("LMDSDK",
              "Fail update role list."
                  + code + " "
                  + msg + " "
                  + loginUser.getName());

        // The error code is formatted into the network error text. The adapter keeps its previous
        // roles.
        LmdToast.toastErrorIfPossible(
            activity,
            getString(R.string.lmd_jielan2_networkError, code),
            code);
      }
    });

  }

  /**
   * Exactly one of the list and the empty placeholder is visible, chosen by whether the adapter
   * has any rows.
   */
  private void updateRolesListVisibility() {
    final boolean empty = mDeleteRolesListAdapter.isEmpty();

    setViewVisibility(R.id.lmd_jielan2_deleteAccountDialogRoleList_rolesLV,
                      empty ? View.GONE : View.VISIBLE);

    setViewVisibility(R.id.lmd_jielan2_deleteAccountDialogRoleList_roleEmptyLL,
                      empty ? View.VISIBLE : View.GONE);
  }

  private void deleteAccount(Activity activity) {
    LoginManager loginManager = LoginManager.getInstance();

    final boolean logined = loginManager.logined;
    final UserData loginUser = loginManager.getLoginUser();

    // Same login check as the role fetch; without a logged-in user no cancellation request is
    // sent.
    if (!logined || loginUser == null) {
      Log.d("LMDSDK",
            "Fail delete account while not login or invalid."
                + logined
                + " "
                + (loginUser != null));

      toast(R.string.lmd_jielan2_pleaseLoginFirstly);

      return;
    }

    final ApiRequest request =
        new ApiRequest.Builder("/user/newCancellation")
            .setAccessToken(loginUser.accessToken())
            .build();

    Log.d("LMDSDK", "Delete account." + loginUser.getName());

    Apis.doExecute(request, 1, activity, new IJavaCallbackParm<JSONObject>() {
      @Override
      public void Finish(JSONObject data) {
        Log.d("LMDSDK", "Succeed delete account." + loginUser.getName());

        CancellationData cancellation = null;

        if (data != null) {
          cancellation = new CancellationData(data);
        }

        // The cancellation result is stored on the user even when it is null, so a null result
        // replaces any earlier value.
        loginUser.setCancellation(cancellation);

        handleDeleteSucceed(cancellation);

        // This dismisses while the success dialog is still showing and fires mOnFinish at once;
        // the OK button on that dialog calls dismiss again, which reports nothing more.
        dismiss();
      }

      @Override
      public void Error(int code, String msg) {
        Log.e("LMDSDK",
              "Fail delete account."
                  + code + " "
                  + msg + " "
                  + loginUser.getName());

        // On failure the dialog stays open on the role list page, so the user can submit again.
        LmdToast.toastErrorIfPossible(
            activity,
            getString(R.string.lmd_jielan2_serverError),
            code);
      }
    });

  }

  private void updatePolicyConfirmState() {
    // The checkbox is looked up inside the policy page. A click flips mPolicyConfirmed and calls
    // this method again, which redraws the image and binds the listener anew.
    Utils.applyIfNotNull(
        UiUtils.findViewWithId(
            findViewWithId(R.id.lmd_jielan2_deleteAccountDialogPolicy),
            R.id.lmd_jielan2_deleteAccountDialogPolicy_selectIV),
        view -> {
          setImage(view,
                   mPolicyConfirmed
                   ? R.drawable.lmd_jielan2_checkbox_checked
                   : R.drawable.lmd_jielan2_checkbox_normal);

          setOnClickListener(view, v -> {
            mPolicyConfirmed = !mPolicyConfirmed;

            updatePolicyConfirmState();
          });
        });
  }

  private void updatePrecautionsConfirmState() {
    // Works the same way as updatePolicyConfirmState, for the precautions checkbox inside the role
    // list page.
    Utils.applyIfNotNull(
        UiUtils.findViewWithId(
            findViewWithId(R.id.lmd_jielan2_deleteAccountDialogRoleList),
            R.id.lmd_jielan2_deleteAccountDialogRoleList_selectIV),
        view -> {
          setImage(view,
                   mPrecautionsConfirmed
                   ? R.drawable.lmd_jielan2_checkbox_checked
                   : R.drawable.lmd_jielan2_checkbox_normal);

          setOnClickListener(view, v -> {
            mPrecautionsConfirmed = !mPrecautionsConfirmed;

            updatePrecautionsConfirmState();
          });
        });
  }

  private void handleDeleteSucceed(CancellationData cancellation) {
    // The success dialog must be built and shown on the UI thread, so a call from another thread
    // is reposted to the main thread and returns.
    if (!UiUtils.isMainThread()) {
      Log.d("LMDSDK", "Post into ui thread to handle delete succeed.");

      UiUtils.runInUiThread(getContext(),
                            () -> handleDeleteSucceed(cancellation));

      return;
    }

    // The end time is read in seconds, and -1 is used when there is no cancellation data.
    final long removeTimeInSec = cancellation != null ? cancellation
        .getRequestEndTime(-1L) : -1L;

    AlertDialog dialog = new AlertDialog(getContext());

    dialog.setDimAmount(0.5f);

    // 390 dp wide.
    dialog.setLayoutInDp(390, ViewGroup.LayoutParams.WRAP_CONTENT);

    // A positive time is converted from seconds to milliseconds for parseTime; for example, 1700
    // becomes 1700000. Zero or -1 is passed through unchanged.
    dialog.setMessage(self -> self.getString(
        R.string.lmd_jielan2_deleteAccountSucceedCountTime,
        JieLan2Utils.parseTime(removeTimeInSec > 0 ? removeTimeInSec * 1000 : removeTimeInSec,
                               null)));

    Log.d("LMDSDK", "Show delete succeed note dialog.");

    dialog.setButtons(new AlertDialog.AlertButton(
        self -> self.getText(R.string.lmd_jielan2_sure),
        view -> {
          // The alert closes first and then this dialog. If this dialog is still showing at that
          // point, this call is the one that reports finish.
          dialog.dismiss();

          dismiss();
        },
        true));

    dialog.show();
  }

  /**
   * Each constant holds the view id of its page container; setDialogMode matches modes by these
   * ids, not by ordinal.
   */
  private enum DialogMode {

    DEFAULT(R.id.lmd_jielan2_deleteAccountDialogDefault),
    /** 注销政策 */
    POLICY(R.id.lmd_jielan2_deleteAccountDialogPolicy),
    /** 角色列表，注销注意事项 */
    ROLE_LIST(R.id.lmd_jielan2_deleteAccountDialogRoleList);

    final int mValue;

    DialogMode(int value) {
      mValue = value;
    }

    public int getValue() {
      return mValue;
    }

  }

}
