/*
 * Runs an email account dialog with five panels stacked in one layout: password login,
 * verification-code login, registration, password reset and account binding. setDialogMode shows
 * one panel, hides the rest and wires that panel's buttons. Button handlers read the panel's text
 * fields and run quick local checks. They then call the EmailLoginProvider taken from GlobalSDK,
 * and its callbacks toast results, switch panels or dismiss the dialog. Login success, bind and
 * some closes are reported to the owner through mOnFinish, while per-button callbacks only
 * re-enable the clicked view or start a resend cooldown; mDialogMode and mConfirmPolicies are the
 * state shared by the close button, the register flow and the panel switcher.
 */
package com.bralazo.global.jielan2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralazo.common.data.LmdServerData;
import com.bralazo.common.funcInterface.IPoliciesUiProvider;
import com.bralazo.common.log.Log;
import com.bralazo.common.utils.UiUtils;
import com.bralazo.common.utils.Utils;
import com.bralazo.sdk.LoginManager;
import com.bralazo.sdk.collection.Collections;
import com.bralazo.sdk.global.GlobalSDK;
import com.bralazo.sdk.global.core.IUiElement;
import com.bralazo.sdk.global.core.OnFinish;
import com.bralazo.sdk.global.http.Apis;
import com.bralazo.sdk.global.login.LoginAction;
import com.bralazo.sdk.global.login.email.EmailBindUser;
import com.bralazo.sdk.global.login.email.EmailLoginProvider;
import com.bralazo.sdk.global.login.entity.IEmailLoginUiEntity;
import com.bralazo.sdk.global.ui.JieLan2.R;
import com.bralazo.sdk.global.user.OfficialProviderUser;
import com.bralazo.sdk.global.user.ProviderUser;
import com.bralazo.sdk.utils.CallbackUtils;
import com.bralazo.sdk.utils.StringUtils;
import com.bralazo.sdk.view.LmdToast;

import java.util.List;

public class EmailLoginDialog extends LmdLoginDialog<IEmailLoginUiEntity.EmailUiEntityOptions> {

    /**
     * Maps each panel to the id of its container view. setDialogMode compares these ids to decide
     * which container stays visible, so each constant needs a distinct container id; two sharing
     * one would be shown together.
     */
    private enum DialogMode {
        DEFAULT(R.id.lmd_jielan2_emailLoginDialogDefault),
        FORGET_PASSWORD(R.id.lmd_jielan2_emailLoginDialogForgetPassword),
        REGISTER(R.id.lmd_jielan2_emailLoginDialogRegister),
        VERIFY_CODE_LOGIN(R.id.lmd_jielan2_emailLoginDialogVerifyCodeInput),
        VERIFY_CODE_BIND(R.id.lmd_jielan2_emailLoginDialogVerifyCodeBind),
        ;
        final int mValue;

        DialogMode(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return this.mValue;
        }
    }
    /**
     * Owner's result callback. It receives the provider user on login success, an EmailBindUser on
     * bind, and code 3001 when the close button exits for a logged-in user outside a LOGIN action;
     * the close path guards it with applyIfNotNull.
     */
    private final OnFinish<ProviderUser> mOnFinish;
    /**
     * Current panel. It stays null until setDialogMode runs, and null is displayed as the DEFAULT
     * container and treated like DEFAULT by the close button.
     */
    private DialogMode mDialogMode = null;
    /**
     * Whether the register panel's policy checkbox is ticked. It starts true, is flipped by the
     * checkbox icon, and registerEmailAccount refuses to run while it is false.
     */
    private boolean mConfirmPolicies = true;
    /**
     * Keeps the owner callback for the dialog's final result; the 0.5 dim amount darkens the
     * window behind the dialog by half.
     */
    public EmailLoginDialog(Context context, List<IUiElement> bottomElements, IEmailLoginUiEntity.EmailUiEntityOptions entityOptions, OnFinish<ProviderUser> onFinish) {
        super(context, bottomElements, entityOptions);
        setDimAmount(0.5f);
        mOnFinish = onFinish;
    }


    /**
     * Inflates the layout, wires the close button, then shows the panel for the current
     * mDialogMode and draws the checkbox to match mConfirmPolicies. On first creation the mode is
     * null, so the DEFAULT panel appears. Both steps need the content view set first, because they
     * look views up by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lmd_jielan2_email_login_dialog);
        UiUtils.setOnClickListener(findViewWithId(R.id.lmd_jielan2_emailLoginDialog_closeIV), v -> {
            // The close button steps back before it closes: in a LOGIN action, any panel other
            // than DEFAULT or null returns to DEFAULT. Otherwise the dialog is dismissed. If the
            // action is LOGIN or nobody is logged in, GlobalSDK's Login is started on the context
            // activity first; if not, the owner gets code 3001 after dismissal. Example: a
            // logged-in user under a non-LOGIN action who presses close gets only the 3001
            // callback.
            final LoginAction loginAction = super.getLoginAction();
            final DialogMode dialogMode = mDialogMode;
            if (
                    dialogMode!=null && dialogMode != DialogMode.DEFAULT
                    && loginAction == LoginAction.LOGIN
            ) {
                setDialogMode(DialogMode.DEFAULT);
            } else {
                boolean showLoginPage = loginAction == LoginAction.LOGIN || !LoginManager.getInstance().logined;
                if (showLoginPage) {
                    GlobalSDK.getInstance().Login(getContextActivity());
                }
                super.dismiss();
                if (!showLoginPage) {
                    Utils.applyIfNotNull(mOnFinish, finish -> finish.onFinish(3001, "User close email login dialog.", null));
                }
            }
        });
        super.setOnCancelListener(dialog -> {
        });
        super.setOnDismissListener(dialog -> {
        });

        setDialogMode(mDialogMode);
        refreshPoliciesConfirm(mConfirmPolicies);
    }

    /**
     * Draws the register panel's policy checkbox icon and label for the given state, looking both
     * views up inside the register container; if that container is absent nothing changes.
     */
    private void refreshPoliciesConfirm(boolean confirm) {
        Utils.applyIfNotNull(findViewWithId(R.id.lmd_jielan2_emailLoginDialogRegister), container -> {
            UiUtils.setImage(container, R.id.lmd_jielan2_policyConfirm_iconIV,
                    getDrawable(
                            confirm
                                    ? R.drawable.lmd_jielan2_checkbox_checked
                                    : R.drawable.lmd_jielan2_checkbox_normal,
                            null
                    )
            );
            setLocalText(
                    UiUtils.findViewWithId(container, R.id.lmd_jielan2_policyConfirm_valueTV),
                    resources -> resources.getText(confirm ? R.string.lmd_jielan2_alreadyAllow : R.string.lmd_jielan2_notAllow)

            );
        });
    }

    /**
     * Shows the container for dialogMode, hides every other panel container, and installs the
     * click handlers of the shown panel. Handlers are installed on every call, so switching back
     * to a panel wires it again. It may be called from any thread.
     */
    private void setDialogMode(DialogMode dialogMode) {
        // Off the main thread the call is reposted to the context activity's UI thread and
        // returns, since views may only be touched there. The final copy is needed because
        // dialogMode is reassigned below, so the lambda cannot capture it directly.
        if (!UiUtils.isMainThread()) {
            final DialogMode modeInUiThread = dialogMode;
            UiUtils.runInUiThread(getContextActivity(), () -> setDialogMode(modeInUiThread));
            return;
        }
        // While isBind() is true, every requested mode, null included, is replaced by
        // VERIFY_CODE_BIND, so the login, register and reset panels cannot be reached in that use.
        if (isBind() && dialogMode!=DialogMode.VERIFY_CODE_BIND) {
            Log.d("LMDSDK", "Force email login dialog into bind model while is bind true.");
            dialogMode = DialogMode.VERIFY_CODE_BIND;
        }
        mDialogMode = dialogMode;
        // A null mode is stored as null but mapped to the DEFAULT container id here, so the
        // password login panel is what appears.
        final int containerId = dialogMode!=null ? dialogMode.getValue() : DialogMode.DEFAULT.getValue();
        Log.d("LMDSDK", "Set email login dialog mode."+dialogMode +" "+containerId);
        // switch containers visibility
        {
            View dialogModeContainerView = findViewWithId(containerId);
            UiUtils.setViewVisibility(dialogModeContainerView, View.VISIBLE);
            // Collects every mode whose container id differs from the shown one and sets each to
            // GONE, so only one panel takes space. For REGISTER that is DEFAULT, FORGET_PASSWORD,
            // VERIFY_CODE_LOGIN and VERIFY_CODE_BIND.
            List<DialogMode> dismissModes = Collections.filter(DialogMode.values(), mode -> containerId != mode.getValue());
            if (dismissModes != null && !dismissModes.isEmpty()) {
                for (DialogMode mode : dismissModes) {
                    View view = findViewById(mode.getValue());
                    UiUtils.setViewVisibility(view, View.GONE);
                }
            }
        }

        // Read once here and used by the DEFAULT and VERIFY_CODE_LOGIN branches to fill their
        // bottom item rows.
        List<IUiElement> bottomElements = getBottomElements();
        // configure containers logic
        if (containerId == DialogMode.REGISTER.getValue()) {
            // The two policy links on the register panel open the privacy policy and the user
            // agreement through the parent dialog.
            UiUtils.setOnClickListener(findViewById(R.id.lmd_jielan2_emailLoginDialogRegister_privacyPolicyTV), v -> super.showPolicy(IPoliciesUiProvider.Policy.PrivacyPolicy));
            UiUtils.setOnClickListener(findViewById(R.id.lmd_jielan2_emailLoginDialogRegister_servicePolicyTV), v -> super.showPolicy(IPoliciesUiProvider.Policy.UserAgreement));
            // Requests a verification code for the typed address with the LOGIN action; the
            // requester's cooldown is set from the result.
            UiUtils.setOnClickListener(findViewWithId(R.id.lmd_jielan2_emailLoginDialogRegister_requestVerifyCodeTV), v -> {
                CharSequence email = UiUtils.getViewText(findViewById(R.id.lmd_jielan2_emailLoginDialogRegister_emailET), null);
                requestVerifyCode(v, email, Apis.EmailVerifyCodeAction.LOGIN);
            });
            // Register click flow: a mismatched password confirmation is rejected before the
            // button is touched. Then the button is disabled and re-enabled from the callback,
            // which registerEmailAccount calls on each early validation exit and from the provider
            // result.
            UiUtils.setOnClickListener(findViewById(R.id.lmd_jielan2_emailLoginDialogRegister_registerTV), v -> {
                final CharSequence email = UiUtils.getViewText(findViewById(R.id.lmd_jielan2_emailLoginDialogRegister_emailET), null);
                final CharSequence password = UiUtils.getViewText(findViewById(R.id.lmd_jielan2_emailLoginDialogRegister_passwordET), null);
                final CharSequence passwordAgain = UiUtils.getViewText(findViewById(R.id.lmd_jielan2_emailLoginDialogRegister_passwordConfirmET), null);
                final CharSequence verifyCode = UiUtils.getViewText(findViewById(R.id.lmd_jielan2_emailLoginDialogRegister_verifyCodeET), null);
                Log.d("LMDSDK", "Clicked register email account." + email + " password=" + (password != null ? password.length() : -1)+" "+(verifyCode != null ? verifyCode.length() : -1));

                if (!checkPasswordAgainInput(password, passwordAgain)) {
                    Log.w("LMDSDK", "Password again not matched.");
                    toast(R.string.lmd_jielan2_passwordAgainNotMatch);
                    return;
                }
                UiUtils.enableClickListener(v, false);
                registerEmailAccount(email, password, verifyCode,
                        (code, msg, user) -> UiUtils.enableClickListener(v, true)
                );
            });
            // 政策确认
            UiUtils.setOnClickListener(UiUtils.findViewById(findViewById(R.id.lmd_jielan2_emailLoginDialogRegister),R.id.lmd_jielan2_policyConfirm_iconIV), v -> {
                // Toggling only flips the flag and redraws; the value is checked later, when the
                // register button is pressed.
                mConfirmPolicies = !mConfirmPolicies;
                refreshPoliciesConfirm(mConfirmPolicies);
            });
        } else if (containerId == DialogMode.FORGET_PASSWORD.getValue()) {
            // The reset panel requests its code with the CHANGE_PASSWORD action.
            UiUtils.setOnClickListener(findViewById(R.id.lmd_jielan2_emailLoginDialogForgetPassword_requestVerifyCodeTV), v -> {
                CharSequence email = UiUtils.getViewText(findViewById(R.id.lmd_jielan2_emailLoginDialogForgetPassword_emailET), null);
                requestVerifyCode(v, email, Apis.EmailVerifyCodeAction.CHANGE_PASSWORD);
            });
            // Reset submit checks the confirmation match here and leaves the address check to
            // resetEmailAccountPassword. The button is not disabled while this request runs.
            UiUtils.setOnClickListener(findViewById(R.id.lmd_jielan2_emailLoginDialogForgetPassword_submitTV), v -> {
                final CharSequence email = UiUtils.getViewText(findViewById(R.id.lmd_jielan2_emailLoginDialogForgetPassword_emailET), null);
                final CharSequence password = UiUtils.getViewText(findViewById(R.id.lmd_jielan2_emailLoginDialogForgetPassword_passwordET), null);
                final CharSequence passwordAgain = UiUtils.getViewText(findViewById(R.id.lmd_jielan2_emailLoginDialogForgetPassword_passwordAgainET), null);
                final CharSequence verifyCode = UiUtils.getViewText(findViewById(R.id.lmd_jielan2_emailLoginDialogForgetPassword_verifyCodeET), null);
                Log.d("LMDSDK", "Clicked reset email account submit." + email + " password=" + (password != null ? password.length() : -1)+" "+(verifyCode != null ? verifyCode.length() : -1));
                if (!checkPasswordAgainInput(password, passwordAgain)) {
                    Log.w("LMDSDK", "Password again not matched.");
                    toast(getText(R.string.lmd_jielan2_passwordAgainNotMatch));
                    return;
                }
                resetEmailAccountPassword(email, password, verifyCode);
            });
        } else if (containerId == DialogMode.VERIFY_CODE_LOGIN.getValue()) {
            // These three links only switch panels; each switch re-runs setDialogMode, which
            // rewires the target panel.
            UiUtils.setOnClickListener(findViewById(R.id.lmd_jielan2_emailLoginDialogVerifyCodeInput_forgetPasswordTV), v -> setDialogMode(DialogMode.FORGET_PASSWORD));
            UiUtils.setOnClickListener(findViewById(R.id.lmd_jielan2_emailLoginDialogVerifyCodeInput_passwordLoginTV), v -> setDialogMode(DialogMode.DEFAULT));
            UiUtils.setOnClickListener(findViewById(R.id.lmd_jielan2_emailLoginDialogVerifyCodeInput_registerTV), v -> setDialogMode(DialogMode.REGISTER));
            // Code login requires a non-empty email and code here, and the address format is
            // checked later in loginEmailAccount. Any current session is logged out with no
            // callback, then loginEmailAccount runs with a null password. The button stays
            // disabled until that call's callback.
            UiUtils.setOnClickListener(findViewById(R.id.lmd_jielan2_emailLoginDialogVerifyCodeInput_loginTV), v -> {
                final CharSequence email = UiUtils.getViewText(findViewById(R.id.lmd_jielan2_emailLoginDialogVerifyCodeInput_emailET), null);
                final CharSequence verifyCode = UiUtils.getViewText(findViewById(R.id.lmd_jielan2_emailLoginDialogVerifyCodeInput_verifyCodeET), null);
                Log.d("LMDSDK", "Clicked email login dialog verify code input login."+ email + " " + (verifyCode != null ? verifyCode.length() : -1));
                if (email == null || email.length() <= 0) {
                    Log.w("LMDSDK", "Email input empty.");
                    toast(getText(R.string.lmd_jielan2_mailAddressInvalid));
                    return;
                }
                if (verifyCode == null || verifyCode.length() <= 0) {
                    Log.w("LMDSDK", "Email verifyCode input empty.");
                    toast(getText(R.string.lmd_jielan2_input_verify_code));
                    return;
                }
                UiUtils.enableClickListener(v, false);

                Log.d("LMDSDK", "To login out account before login email verify code provider.");
                GlobalSDK.getInstance().Logout(getContextActivity(), null);
                loginEmailAccount(email, null, verifyCode,
                        (code, msg, user) -> UiUtils.enableClickListener(v, true)
                );
            });
            UiUtils.setOnClickListener(findViewById(R.id.lmd_jielan2_emailLoginDialogVerifyCodeInput_requestVerifyCodeTV), v -> {
                CharSequence email = UiUtils.getViewText(findViewById(R.id.lmd_jielan2_emailLoginDialogVerifyCodeInput_emailET), null);
                requestVerifyCode(v, email, Apis.EmailVerifyCodeAction.LOGIN);
            });
            // The divider and the item row appear only when there is at least one bottom element;
            // a null or empty list hides both. Each element is inflated into the row, with the row
            // passed as a ViewGroup, or null if it is not one.
            final boolean showBottomItems = !(bottomElements == null || bottomElements.isEmpty());
            Utils.applyIfNotNull(findViewWithId(R.id.lmd_jielan2_emailLoginDialogVerifyCodeInput_bottomDividerV), itemsVG -> {
                itemsVG.setVisibility(showBottomItems ? View.VISIBLE : View.GONE);
            });
            Utils.applyIfNotNull(findViewWithId(R.id.lmd_jielan2_emailLoginDialogVerifyCodeInput_bottomItemsLL), itemsVG -> {
                itemsVG.setVisibility(showBottomItems ? View.VISIBLE : View.GONE);
                LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                UiUtils.inflateList(bottomElements, itemsVG, element -> inflateBottomItemView(element, itemsVG instanceof ViewGroup ? (ViewGroup) itemsVG : null, layoutInflater));
            });
        } else if (containerId == DialogMode.VERIFY_CODE_BIND.getValue()) {
            // Bind click passes the raw inputs to bindEmailAccount, which does the address check;
            // the code is not checked for emptiness here.
            UiUtils.setOnClickListener(findViewById(R.id.lmd_jielan2_emailLoginDialogVerifyCodeBind_bindTV), v -> {
                CharSequence email = UiUtils.getViewText(findViewById(R.id.lmd_jielan2_emailLoginDialogVerifyCodeBind_emailET), null);
                CharSequence verifyCode = UiUtils.getViewText(findViewById(R.id.lmd_jielan2_emailLoginDialogVerifyCodeBind_verifyCodeET), null);
                Log.d("LMDSDK", "Clicked email login dialog verify code bind."+ email + " " + (verifyCode != null ? verifyCode.length() : -1));
                bindEmailAccount(email, verifyCode);
            });
            UiUtils.setOnClickListener(findViewById(R.id.lmd_jielan2_emailLoginDialogVerifyCodeBind_requestVerifyCodeTV), v -> {
                CharSequence email = UiUtils.getViewText(findViewById(R.id.lmd_jielan2_emailLoginDialogVerifyCodeBind_emailET), null);
                // The bind panel requests its code with the BIND_ACCOUNT action.
                requestVerifyCode(v, email, Apis.EmailVerifyCodeAction.BIND_ACCOUNT);
            });
        } else {
            // Password login follows the same order as code login. It requires a non-empty email
            // and password, logs out any current session, then calls loginEmailAccount with a null
            // code, and the button stays disabled until the callback.
            UiUtils.setOnClickListener(findViewById(R.id.lmd_jielan2_emailLoginDialogDefault_loginTV), v -> {
                final CharSequence email = UiUtils.getViewText(findViewById(R.id.lmd_jielan2_emailLoginDialogDefault_emailET), null);
                final CharSequence password = UiUtils.getViewText(findViewById(R.id.lmd_jielan2_emailLoginDialogDefault_passwordET), null);
                Log.d("LMDSDK", "Clicked email login dialog default login."+ email + " " + (password != null ? password.length() : -1));
                if (email == null || email.length() <= 0) {
                    Log.w("LMDSDK", "Email input empty.");
                    toast(getText(R.string.lmd_jielan2_mailAddressInvalid));
                    return;
                }
                if (password == null || password.length() <= 0) {
                    Log.w("LMDSDK", "Email password input empty.");
                    toast(getText(R.string.lmd_jielan2_input_email_password));
                    return;
                }
                UiUtils.enableClickListener(v, false);

                Log.d("LMDSDK", "To login out account before login email verify code provider.");
                GlobalSDK.getInstance().Logout(getContextActivity(), null);
                loginEmailAccount(email, password, null,
                        (code, msg, user) -> UiUtils.enableClickListener(v, true)
                );
            });
            // switch mode
            UiUtils.setOnClickListener(findViewById(R.id.lmd_jielan2_emailLoginDialogDefault_registerTV), v -> setDialogMode(DialogMode.REGISTER));
            UiUtils.setOnClickListener(findViewWithId(R.id.lmd_jielan2_emailLoginDialogDefault_forgetPasswordTV), v -> setDialogMode(DialogMode.FORGET_PASSWORD));
            UiUtils.setOnClickListener(findViewWithId(R.id.lmd_jielan2_emailLoginDialogDefault_inputVerifyCodeTV), v -> setDialogMode(DialogMode.VERIFY_CODE_LOGIN));

            // Same bottom-row rule as the code-login panel: both the divider and the items are
            // hidden when the list is null or empty.
            final boolean showBottomItems = !(bottomElements == null || bottomElements.isEmpty());
            Utils.applyIfNotNull(findViewWithId(R.id.lmd_jielan2_emailLoginDialogDefault_bottomDividerV), itemsVG -> {
                itemsVG.setVisibility(showBottomItems ? View.VISIBLE : View.GONE);
            });
            Utils.applyIfNotNull(findViewWithId(R.id.lmd_jielan2_emailLoginDialogDefault_bottomItemsLL), itemsVG -> {
                itemsVG.setVisibility(showBottomItems ? View.VISIBLE : View.GONE);
                LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                UiUtils.inflateList(bottomElements, itemsVG, element -> inflateBottomItemView(element, itemsVG instanceof ViewGroup ? (ViewGroup) itemsVG : null, layoutInflater));
            });
        }
    }

    /**
     * Registers a new account through the provider after three checks, in order: policies ticked,
     * address format, provider present. Each failing check toasts and calls onFinish with 3999, so
     * the caller's button is re-enabled. On success the dialog moves to the DEFAULT panel rather
     * than closing, so the new account still has to log in; mOnFinish is not called here.
     */
    private void registerEmailAccount(CharSequence email, CharSequence password, CharSequence verifyCode,
                                      OnFinish<ProviderUser> onFinish) {
        if (!mConfirmPolicies) {
            Log.e("LMDSDK", "Fail register email account in email login dialog while policies not confirmed. email=" + email);
            toast(getText(R.string.lmd_jielan2_please_confirmPolicies));

            CallbackUtils.finish(3999, "Policies not confirmed.", null, onFinish);
            return;
        }
        final Activity activity = getContextActivity();
        Log.d("LMDSDK", "Register email account. activity="+(activity!=null) +" email=" + email+" "+(password!=null?password.length():-1)+" verifyCode="+(verifyCode!=null?verifyCode.length():-1));
        if (!StringUtils.isEmail(email)) {
            toast(R.string.lmd_jielan2_mailAddressInvalid);

            CallbackUtils.finish(3999, "Email invalid.", null, onFinish);
            return;
        }

        EmailLoginProvider emailLoginProvider = GlobalSDK.GetEntity(EmailLoginProvider.class);
        if (emailLoginProvider == null) {
            Log.e("LMDSDK", "Fail register email account in email login dialog while none email provider found. activity="+(activity!=null) +" email=" + email);
            toast(R.string.lmd_jielan2_registerFailed);

            CallbackUtils.finish(3999, "None email provider found.", null, onFinish);
            return;
        }
        // The provider's code, message and data go unchanged to onFinish on success and failure
        // alike. A non-zero code shows the register-failed toast through toastErrorIfPossible with
        // that code.
        emailLoginProvider.registerAccount(activity, email, password, verifyCode, (code, msg, data) -> {
            Log.d("LMDSDK", "Finish register email account." + code + " " + msg);
            if (code == 0) {
                setDialogMode(DialogMode.DEFAULT);
            } else {
                LmdToast.toastErrorIfPossible(activity, getString(R.string.lmd_jielan2_registerFailed), code);
            }

            CallbackUtils.finish(code, msg, data, onFinish);
        });
    }

    /**
     * Logs in with either a password or a verification code, the other being null. The address
     * format and provider presence are checked first, and either failure ends with 3999. On code 0
     * the dialog is dismissed and mOnFinish gets the provider result. onFinish is then called in
     * every case, so the button is re-enabled after success as well.
     */
    private void loginEmailAccount(CharSequence email, CharSequence password, CharSequence verifyCode,
                                   OnFinish<ProviderUser> onFinish) {
        final Activity activity = getContextActivity();
        Log.d("LMDSDK", "Login email account. activity="+(activity!=null) +" email=" + email+" "+(password!=null?password.length():-1)+" verifyCode="+(verifyCode!=null?verifyCode.length():-1));
        if (!StringUtils.isEmail(email)) {
            toast(R.string.lmd_jielan2_mailAddressInvalid);

            CallbackUtils.finish(3999, "Invalid email.", null, onFinish);
            return;
        }

        EmailLoginProvider emailLoginProvider = GlobalSDK.GetEntity(EmailLoginProvider.class);
        if (emailLoginProvider == null) {
            Log.e("LMDSDK", "Fail login email account in email login dialog while none email provider found. activity="+(activity!=null) +" email=" + email);
            toast(R.string.lmd_jielan2_login_failed);

            CallbackUtils.finish(3999, "None email provider found.", null, onFinish);
            return;
        }
        emailLoginProvider.loginAccount(activity, email, password, verifyCode, (code, msg, data) -> {
            Log.d("LMDSDK", "Finish login email account." + code + " " + msg);
            if (code == 0) {
                super.dismiss();
                CallbackUtils.finish(code, msg, data, mOnFinish);
            } else {
                LmdToast.toastErrorIfPossible(activity, getString(R.string.lmd_jielan2_login_failed), code);
            }

            CallbackUtils.finish(code, msg, data, onFinish);
        });
    }

    /**
     * Does not contact the provider. Once the address passes the format check, the dialog closes
     * and reports code 0 to the owner with an EmailBindUser built from the email and the code. An
     * invalid address only toasts, with no callback.
     */
    private void bindEmailAccount(CharSequence email, CharSequence verifyCode) {
        Activity ctxActivity = getContextActivity();
        Log.d("LMDSDK", "Bind email account. activity="+(ctxActivity!=null) +" email=" + email+"  verifyCode="+(verifyCode!=null?verifyCode.length():-1));
        if (!StringUtils.isEmail(email)) {
            toast(getText(R.string.lmd_jielan2_mailAddressInvalid));
            return;
        }
        {
            Log.d("LMDSDK", "Now, Callback as login succeed to bind email account.");
            super.dismiss();
            CallbackUtils.finish(0, null, new EmailBindUser(email, verifyCode, null), mOnFinish);
        }
    }

    /**
     * Button-facing wrapper. When the request finishes, a requester that is a
     * RequestVerifyCodeTextView gets 60000 (1000 × 60) on code 0 and 0 otherwise. Only the code is
     * tested here, so a code-0 result whose data reports failure still passes 60000.
     */
    private void requestVerifyCode(View requester, CharSequence email, Apis.EmailVerifyCodeAction action) {
        requestVerifyCode(email, action, (code, msg, result) -> {
            Utils.applyIfNotNull(Utils.as(requester, RequestVerifyCodeTextView.class), view -> view.enableColdDownEndTime(
                    code == 0 ? 1000 * 60 : 0
            ));
        });
    }

    /**
     * Checks the address and the provider, and a failure in either toasts and ends with 3999.
     * Otherwise it asks the provider to send a code for the given action. The success toast needs
     * code 0, non-null data and data.isSucceed(); any other result shows the failure toast with
     * the code. The provider result is forwarded to onRequestVerifyCode unchanged in both cases.
     */
    private void requestVerifyCode(CharSequence email, Apis.EmailVerifyCodeAction action, OnFinish<LmdServerData> onRequestVerifyCode) {
        Activity ctxActivity = getContextActivity();
        Log.d("LMDSDK", "Request email verify code. activity="+(ctxActivity!=null) +" action="+action+" email=" + email);
        if (!StringUtils.isEmail(email)) {
            toast(getText(R.string.lmd_jielan2_mailAddressInvalid));

            CallbackUtils.finish(3999, "Email invalid", null, onRequestVerifyCode);
            return;
        }
        EmailLoginProvider emailLoginProvider = GlobalSDK.GetEntity(EmailLoginProvider.class);
        if (emailLoginProvider == null) {
            Log.e("LMDSDK", "Fail request verify code in email login dialog while none email provider found. activity="+(ctxActivity!=null) +" email=" + email);
            toast(super.getText(R.string.lmd_jielan2_verifyRequestFailed));

            CallbackUtils.finish(3999, "None email provider found", null, onRequestVerifyCode);
            return;
        }

        emailLoginProvider.requestVerifyCode(ctxActivity, email, action, (code, msg, data) -> {
            Log.d("LMDSDK", "Finish request email verify code." + code + " " + msg + " "+data);
            if (code == 0 && data!=null && data.isSucceed()) {
                toast(super.getText(R.string.lmd_jielan2_verifySentSucceed));
            } else {
                LmdToast.toastErrorIfPossible(ctxActivity, getString(R.string.lmd_jielan2_verifyRequestFailed), code);
            }

            CallbackUtils.finish(code, msg, data, onRequestVerifyCode);
        });
    }

    /**
     * Resets the password through the provider. An invalid address or a missing provider only
     * toasts, with no callback to the caller or to the owner. On a non-zero code the reset-failed
     * toast shows with that code and the dialog stays on its panel.
     */
    private void resetEmailAccountPassword(CharSequence email, CharSequence password, CharSequence verifyCode) {
        final Activity ctx = getContextActivity();
        Log.d("LMDSDK", "To reset email account password. activity="+(ctx!=null) +" email=" + email);
        if (!StringUtils.isEmail(email)) {
            toast(R.string.lmd_jielan2_mailAddressInvalid);
            return;
        }

        EmailLoginProvider emailLoginProvider = GlobalSDK.GetEntity(EmailLoginProvider.class);
        if (emailLoginProvider == null) {
            Log.e("LMDSDK", "Fail reset email account password in email login dialog while none email provider found. activity="+(ctx!=null) +" email=" + email);
            toast(R.string.lmd_jielan2_login_failed);
            return;
        }
        Log.d("LMDSDK", "Reset email account password in email login dialog. activity="+(ctx!=null) +" email=" + email);
        emailLoginProvider.resetAccountPassword(ctx, email, password, verifyCode, (code, msg, data) -> {
            // Login state is read inside the callback, after the reset has finished, not when the
            // request was sent.
            final boolean hasLogin = LoginManager.getInstance().logined;
            final String loginUid = Utils.runIfNotNull(LoginManager.getInstance().getLoginUser(), user -> user.getUid());
            Log.d("LMDSDK", "Finish reset email account." + "hasLogin="+hasLogin+" code="+code + " " + msg+" "+loginUid);
            // The reset account's uid comes only from an OfficialProviderUser result; any other
            // data leaves it null. Dismissal needs a logged-in user whose uid differs from that
            // value, so logged in as "a" with reset uid "b" or no reset uid, the dialog just
            // closes. If nobody is logged in or the uids match, the session is logged out and the
            // DEFAULT panel is shown for a fresh login.
            if (code == 0) {
                String resetUid = null;
                if (data instanceof OfficialProviderUser) {
                    resetUid = ((OfficialProviderUser)data).getLmdAccountUid();
                }
                if (hasLogin && loginUid != null && !loginUid.equals(resetUid)) {
                    toast(R.string.lmd_jielan2_reset_succeed);
                    Log.d("LMDSDK", "Dismiss email login dialog after reset email account.");
                    super.dismiss();
                } else {
                    // 重置非已登录账号的密码后，退出自动登录，并返回登录页
                    toast(R.string.lmd_jielan2_reset_succeedNeedLogin);
                    Log.d("LMDSDK", "To logout and show login page while reset another email account."+resetUid);
                    GlobalSDK.getInstance().Logout(getContextActivity(), null);
                    setDialogMode(DialogMode.DEFAULT);
                }
            } else {
                LmdToast.toastErrorIfPossible(ctx, getString(R.string.lmd_jielan2_resetPasswordFailed), code);
            }
        });
    }
}
