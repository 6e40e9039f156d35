/*
 * Runs a phone-account dialog that swaps between five panels held in one layout: password login,
 * verify-code login, registration, password reset and phone binding. setDialogMode shows the
 * active panel, hides the rest and attaches that panel's click handlers. Those handlers read the
 * inputs and call private operations; all but binding look up a PhoneLoginProvider through
 * GlobalSDK and wait for its asynchronous callback. A successful login or bind dismisses the
 * dialog and reports the user to the OnFinish given at construction, while a separate per-click
 * callback re-enables the pressed button. The current mode, the chosen nation code, the
 * policy-confirm flag and the nation-code popup are instance state shared by every panel.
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
import com.bralazo.config.AppConfigs;
import com.bralazo.config.Config;
import com.bralazo.config.NationCode;
import com.bralazo.sdk.LoginManager;
import com.bralazo.sdk.collection.Collections;
import com.bralazo.sdk.global.GlobalSDK;
import com.bralazo.sdk.global.core.IUiElement;
import com.bralazo.sdk.global.core.OnFinish;
import com.bralazo.sdk.global.login.LoginAction;
import com.bralazo.sdk.global.login.entity.IPhoneLoginUiEntity;
import com.bralazo.sdk.global.login.phone.PhoneBindUser;
import com.bralazo.sdk.global.login.phone.PhoneLoginProvider;
import com.bralazo.sdk.global.login.phone.PhoneUser;
import com.bralazo.sdk.global.ui.JieLan2.R;
import com.bralazo.sdk.global.user.OfficialProviderUser;
import com.bralazo.sdk.global.user.ProviderUser;
import com.bralazo.sdk.utils.CallbackUtils;
import com.bralazo.sdk.utils.StringUtils;
import com.bralazo.sdk.view.LmdToast;

import java.util.List;

/**
 * Relies on the base dialog for the login action, bind state, bottom elements, policy pages,
 * toasts and dismissal, all of which are called through super or unqualified below.
 */
public class PhoneLoginDialog extends LmdLoginDialog<IPhoneLoginUiEntity.PhoneUiEntityOptions>{
    /**
     * The stored callback is the dialog's only outward result channel: it receives the user on
     * login or bind success and code 3001 when the dialog is closed in a non-login flow.
     */
    public PhoneLoginDialog(Context context, List<IUiElement> bottomElements, IPhoneLoginUiEntity.PhoneUiEntityOptions uiOptions, OnFinish<ProviderUser> onFinish) {
        super(context, bottomElements, uiOptions);
        mOnFinish = onFinish;
        setDimAmount(0.5f);
    }

    /**
     * Each constant carries the view id of its panel in the layout; setDialogMode shows the panel
     * with that id and hides the others. A new mode needs both a matching panel id and its own
     * branch in setDialogMode, since any id not matched there is wired with the password-login
     * handlers.
     */
    private enum DialogMode {
        DEFAULT(R.id.lmd_jielan2_phoneLoginDialogDefault),
        FORGET_PASSWORD(R.id.lmd_jielan2_phoneLoginDialogForgetPassword), // 忘记密码.
        REGISTER(R.id.lmd_jielan2_phoneLoginDialogRegister),
        VERIFY_CODE_LOGIN(R.id.lmd_jielan2_phoneLoginDialogVerifyCodeInput),
        VERIFY_CODE_BIND(R.id.lmd_jielan2_phoneLoginDialogVerifyCodeBind);

        /**
         * View id of the panel this mode shows; it is also the value compared when deciding which
         * panels to hide.
         */
        final int mValue;

        DialogMode(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Stays null until setDialogMode runs; null is drawn as the DEFAULT panel but stored as null,
     * and the close button treats null the same as DEFAULT.
     */
    private DialogMode mDialogMode = null;
    /**
     * Starts true; the register panel's checkbox flips it, and registerPhoneAccount refuses to
     * proceed while it is false.
     */
    private boolean mConfirmPolicies = true;
    /**
     * Holds the user's pick or the first configured nation code, filled lazily by getSelectNation;
     * a fallback code used only for display is never stored here.
     */
    private NationCode mSelectNationCode = null;
    /**
     * Created on the first nation-code click and reused for later clicks from any panel.
     */
    private NationalCodeSelectPopup mNationalCodeSelectPopup;
    /**
     * Receives both success results and the 3001 close result; may be null, so every call goes
     * through a null-tolerant helper.
     */
    private final OnFinish<ProviderUser> mOnFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lmd_jielan2_phone_login_dialog);

        UiUtils.setOnClickListener(findViewWithId(R.id.lmd_jielan2_phoneLoginDialog_closeIV),
                view -> {
                    // Close handling depends on the login action and the login state, so the
                    // action is read once when the button is pressed.
                    final LoginAction loginAction = super.getLoginAction();
                    // In the LOGIN action, closing from any secondary panel steps back to the
                    // password-login panel instead of closing the dialog.
                    if ((mDialogMode != null && mDialogMode != DialogMode.DEFAULT)) {
                        if (loginAction == LoginAction.LOGIN) {
                            setDialogMode(DialogMode.DEFAULT);
                            return;
                        }
                    }
                    // True when the action is LOGIN or nobody is logged in; then the close hands
                    // control back to GlobalSDK.Login and does not report to mOnFinish. Example: a
                    // non-login action with a logged-in user makes this false, so the dialog
                    // dismisses and reports 3001 with the action appended to the message.
                    final boolean willCallbackNone = (loginAction == LoginAction.LOGIN || !LoginManager.getInstance().logined);
                    if (willCallbackNone) {
                        GlobalSDK.getInstance().Login(getContextActivity());
                    }
                    super.dismiss();
                    // Only the non-login, logged-in case reports the close, and it does so after
                    // dismissing.
                    if (!willCallbackNone) {
                        Utils.applyIfNotNull(mOnFinish, finish -> finish.onFinish(3001,
                                "User close phone login dialog." + loginAction, null));
                    }
                });
        setOnCancelListener(dialog -> {

        });
        setOnDismissListener(dialog -> {

        });

        // Fills the nation-code label on all five panels before the first panel is shown, so
        // whichever panel appears already shows a code.
        updateSelectedNationCode();
        // 默认页面.
        setDialogMode(mDialogMode);
        // 刷新协议确认.从内存保存获取.
        refreshPoliciesConfirm(mConfirmPolicies);
    }

    /**
     * Only the register panel carries the policy checkbox; this swaps its icon between checked and
     * unchecked drawables and its label between the allowed and not-allowed texts, and does
     * nothing if that panel is not found.
     */
    private void refreshPoliciesConfirm(boolean confirm) {
        Utils.applyIfNotNull(findViewWithId(R.id.lmd_jielan2_phoneLoginDialogRegister), register -> {
            // 政策.
            UiUtils.setImage(register, R.id.lmd_jielan2_policyConfirm_iconIV,
                    getDrawable(confirm ? R.drawable.lmd_jielan2_checkbox_checked : R.drawable.lmd_jielan2_checkbox_normal, null));
            setLocalText(UiUtils.findViewWithId(register, R.id.lmd_jielan2_policyConfirm_valueTV), resources -> getText(confirm ?
                    R.string.lmd_jielan2_alreadyAllow : R.string.lmd_jielan2_notAllow));
        });
    }

    /**
     * Shows one panel and wires its handlers; it is called from onCreate, from navigation links
     * and from provider callbacks after registration or reset, so handlers are set again on every
     * entry into a mode.
     */
    private void setDialogMode(DialogMode mode) {
        // View changes must happen on the main thread, so a call from another thread re-posts
        // itself to the activity's UI thread and returns.
        if (!UiUtils.isMainThread()) {
            final DialogMode finalMode = mode;
            UiUtils.runInUiThread(getContextActivity(), () -> setDialogMode(finalMode));
            return;
        }
        // While the base dialog is in bind state, every request, null included, is turned into the
        // bind panel, so navigation links cannot leave it.
        if (isBind() && (mode != DialogMode.VERIFY_CODE_BIND)) {
            Log.d("LMDSDK", "Force phone login dialog into bind model while is bind true."); // NON-NLS
            mode = DialogMode.VERIFY_CODE_BIND;
        }
        mDialogMode = mode;

        // A null mode falls back to the DEFAULT panel id; for example the first call from onCreate
        // passes null, shows the password-login panel and leaves mDialogMode null.
        final int modeValue = mode != null ? mode.getValue() : DialogMode.DEFAULT.getValue();

        Log.d("LMDSDK","Set phone login dialog mode." + mode + " " + modeValue);

        UiUtils.setViewVisibility(findViewWithId(modeValue), View.VISIBLE);
        // Keeps every mode whose panel id differs from the one just shown and hides those panels,
        // leaving exactly the active panel visible.
        final List<DialogMode> modeList = Collections.filter(DialogMode.values(),
                element -> modeValue != element.getValue());
        // Guards the hide loop against a null result from the filter helper.
        if (modeList != null) {
            for (final DialogMode element : modeList) {
                UiUtils.setViewVisibility(findViewById(element.getValue()), View.GONE);
            }
        }
        // Used only by the password-login and verify-code-login branches, which are the two panels
        // with a bottom item row.
        final List<IUiElement> bottomElements = getBottomElements();

        // Register panel: nation picker, the two policy pages, verify-code request, submit, and
        // the policy checkbox.
        if (modeValue == DialogMode.REGISTER.getValue()) {
            UiUtils.setOnClickListener(findViewById(R.id.lmd_jielan2_phoneLoginDialogRegister_nationCodesLL),
                    this::selectNationCode);
            UiUtils.setOnClickListener(findViewById(R.id.lmd_jielan2_phoneLoginDialogRegister_privacyPolicyTV),
                    view -> super.showPolicy(IPoliciesUiProvider.Policy.PrivacyPolicy));
            UiUtils.setOnClickListener(findViewById(R.id.lmd_jielan2_phoneLoginDialogRegister_servicePolicyTV),
                    view -> super.showPolicy(IPoliciesUiProvider.Policy.UserAgreement));
            // Phone text is read when the button is pressed, not when the handler is attached, so
            // later edits are honoured.
            UiUtils.setOnClickListener(findViewWithId(R.id.lmd_jielan2_phoneLoginDialogRegister_requestVerifyCodeTV),
                    view -> requestVerifyCode(view, getSelectNationCode(),
                            UiUtils.getViewText(findViewById(R.id.lmd_jielan2_phoneLoginDialogRegister_phoneET), null)));
            // Submit reads every field at click time; the password confirmation check runs before
            // anything is sent.
            UiUtils.setOnClickListener(findViewById(R.id.lmd_jielan2_phoneLoginDialogRegister_registerTV), view -> {
                final View registerBtn = view;
                final CharSequence phone = UiUtils.getViewText(findViewById(R.id.lmd_jielan2_phoneLoginDialogRegister_phoneET), null);
                final CharSequence password = UiUtils.getViewText(findViewById(R.id.lmd_jielan2_phoneLoginDialogRegister_passwordET), null);
                final CharSequence passwordAgain = UiUtils.getViewText(findViewById(R.id.lmd_jielan2_phoneLoginDialogRegister_passwordConfirmET), null);
                final CharSequence verifyCode = UiUtils.getViewText(findViewById(R.id.lmd_jielan2_phoneLoginDialogRegister_verifyCodeET), null);
                final CharSequence nationCode = getSelectNationCode();
                // Logs the phone number and nation code, but only the lengths of the password and
                // code; for example a password of six characters logs as 6 and a missing one as
                // -1.
                Log.d("LMDSDK","Clicked register phone account." + nationCode + " " // NON-NLS
                        + phone + " password=" // NON-NLS
                        + ((password != null) ? password.length() : -1) + " " + ((verifyCode != null) ? verifyCode.length() : -1)); // NON-NLS
                // A mismatched confirmation stops here with a toast, leaving the button enabled
                // since it has not yet been disabled.
                if (!checkPasswordAgainInput(password, passwordAgain)) {
                    Log.w("LMDSDK","Password again not matched."); // NON-NLS
                    super.toast(super.getText(R.string.lmd_jielan2_passwordAgainNotMatch));
                    return;
                }
                // Disabled to block repeat submissions; registerPhoneAccount reports to the passed
                // callback on each of its paths, and that callback re-enables the button.
                UiUtils.enableClickListener(registerBtn, false);
                registerPhoneAccount(nationCode, phone, password, verifyCode, (code, message, extras) -> UiUtils.enableClickListener(registerBtn, true));
            });
            // 政策确认.
            UiUtils.setOnClickListener(UiUtils.findViewById(findViewById(R.id.lmd_jielan2_phoneLoginDialogRegister), R.id.lmd_jielan2_policyConfirm_iconIV),
                    view -> refreshPoliciesConfirm(mConfirmPolicies = !mConfirmPolicies));
        } else if (modeValue == DialogMode.FORGET_PASSWORD.getValue()) {
            // Reset panel: nation picker, verify-code request and submit.
            UiUtils.setOnClickListener(findViewById(R.id.lmd_jielan2_phoneLoginDialogForgetPassword_nationCodesLL),
                    this::selectNationCode);
            UiUtils.setOnClickListener(findViewById(R.id.lmd_jielan2_phoneLoginDialogForgetPassword_requestVerifyCodeTV),
                    view -> requestVerifyCode(view, getSelectNationCode(),
                            UiUtils.getViewText(findViewById(R.id.lmd_jielan2_phoneLoginDialogForgetPassword_phoneET), null)));
            // 提交修改.
            UiUtils.setOnClickListener(findViewById(R.id.lmd_jielan2_phoneLoginDialogForgetPassword_submitTV), view -> {
                // Unlike the register and login buttons, the submit button is not disabled while
                // the reset request runs.
                final CharSequence phone = UiUtils.getViewText(findViewById(R.id.lmd_jielan2_phoneLoginDialogForgetPassword_phoneET), null);
                final CharSequence password = UiUtils.getViewText(findViewById(R.id.lmd_jielan2_phoneLoginDialogForgetPassword_passwordET), null);
                final CharSequence passwordAgain = UiUtils.getViewText(findViewById(R.id.lmd_jielan2_phoneLoginDialogForgetPassword_passwordAgainET), null);
                final CharSequence verifyCode = UiUtils.getViewText(findViewById(R.id.lmd_jielan2_phoneLoginDialogForgetPassword_verifyCodeET), null);
                final CharSequence nationCode = getSelectNationCode();
                Log.d("LMDSDK","Clicked reset phone account submit." + nationCode + " " // NON-NLS
                        + phone + " password=" // NON-NLS
                        + ((password != null) ? password.length() : -1) + " " + ((verifyCode != null) ? verifyCode.length() : -1)); // NON-NLS
                // Same confirmation check as registration, applied before the reset request is
                // built.
                if (!checkPasswordAgainInput(password, passwordAgain)) {
                    Log.w("LMDSDK","Password again not matched."); // NON-NLS
                    super.toast(super.getText(R.string.lmd_jielan2_passwordAgainNotMatch));
                    return;
                }
                // Nation code is not checked here; resetPhoneAccountPassword only checks for a
                // provider and a non-empty phone.
                resetPhoneAccountPassword(nationCode, phone, password, verifyCode);
            });
        } else if (modeValue == DialogMode.VERIFY_CODE_LOGIN.getValue()) {
            // Verify-code login panel: nation picker, links to the other panels, login, code
            // request and bottom items.
            UiUtils.setOnClickListener(findViewById(R.id.lmd_jielan2_phoneLoginDialogVerifyCodeInput_nationCodesLL),
                    this::selectNationCode);
            UiUtils.setOnClickListener(findViewById(R.id.lmd_jielan2_phoneLoginDialogVerifyCodeInput_forgetPasswordTV),
                    view -> setDialogMode(DialogMode.FORGET_PASSWORD));
            UiUtils.setOnClickListener(findViewById(R.id.lmd_jielan2_phoneLoginDialogVerifyCodeInput_passwordLoginTV),
                    view -> setDialogMode(DialogMode.DEFAULT));
            // 立即注册.
            UiUtils.setOnClickListener(findViewById(R.id.lmd_jielan2_phoneLoginDialogVerifyCodeInput_registerTV),
                    view -> setDialogMode(DialogMode.REGISTER));
            // 登录按钮.
            UiUtils.setOnClickListener(findViewById(R.id.lmd_jielan2_phoneLoginDialogVerifyCodeInput_loginTV), view -> {
                // Login button for the code path; reads phone and code at click time.
                final View loginBtn = view;
                final CharSequence phone = UiUtils.getViewText(findViewById(R.id.lmd_jielan2_phoneLoginDialogVerifyCodeInput_phoneET), null);
                final CharSequence verifyCode = UiUtils.getViewText(findViewById(R.id.lmd_jielan2_phoneLoginDialogVerifyCodeInput_verifyCodeET), null);
                final CharSequence nationCode = getSelectNationCode();

                Log.d("LMDSDK","Clicked phone login dialog verify code input login." + nationCode // NON-NLS
                        + " " + phone + " " + ((verifyCode != null) ? verifyCode.length() : -1)); // NON-NLS

                // Checks run in order phone, nation code, verify code, and only the first failure
                // is toasted; for example an empty phone with an empty code shows only the phone
                // message.
                if ((phone == null) || (phone.length() <= 0)) {
                    Log.w("LMDSDK","Phone input empty."); // NON-NLS
                    super.toast(super.getText(R.string.lmd_jielan2_phone_illegal));
                } else if ((nationCode == null) || (nationCode.length() <= 0)) {
                    Log.w("LMDSDK","Phone nation code input empty."); // NON-NLS
                    super.toast(super.getText(R.string.lmd_jielan2_nation_code_illegal));
                } else if ((verifyCode == null) || (verifyCode.length() <= 0)) {
                    Log.w("LMDSDK","Phone verifyCode input empty."); // NON-NLS
                    super.toast(super.getText(R.string.lmd_jielan2_input_verify_code));
                } else {
                    // The button stays disabled until loginPhoneAccountByVerifyCode calls back,
                    // which it does on each of its paths.
                    UiUtils.enableClickListener(loginBtn, false);
                    Log.d("LMDSDK","To login out account before login phone verify code provider."); // NON-NLS
                    // Any current session is logged out before the new login; no callback is
                    // passed, and the login call below does not wait on one.
                    GlobalSDK.getInstance().Logout(getContextActivity(), null);
                    loginPhoneAccountByVerifyCode(nationCode, phone, verifyCode, (code, message, extras) -> UiUtils.enableClickListener(loginBtn, true));
                }
            });
            // 验证码发送CD.
            UiUtils.setOnClickListener(findViewById(R.id.lmd_jielan2_phoneLoginDialogVerifyCodeInput_requestVerifyCodeRVCTV),
                    view -> requestVerifyCode(view, getSelectNationCode(),
                            UiUtils.getViewText(findViewById(R.id.lmd_jielan2_phoneLoginDialogVerifyCodeInput_phoneET), null)));

            // 设置底部元素.
            final boolean visibleBottom = (bottomElements != null) && (!bottomElements.isEmpty());
            // The divider and the bottom row are hidden together when there are no bottom
            // elements, null or empty.
            final int bottomVisibility = visibleBottom ? View.VISIBLE : View.GONE;
            Utils.applyIfNotNull(findViewWithId(R.id.lmd_jielan2_phoneLoginDialogVerifyCodeInput_bottomDividerV), view ->
                    view.setVisibility(bottomVisibility));
            // Each bottom element is inflated into the row; the row is passed as parent only when
            // it is a ViewGroup, otherwise null is passed.
            Utils.applyIfNotNull(findViewWithId(R.id.lmd_jielan2_phoneLoginDialogVerifyCodeInput_bottomItemsLL), bottomItemsLL -> {
                bottomItemsLL.setVisibility(bottomVisibility);

                final LayoutInflater inflater = LayoutInflater.from(getContext());
                UiUtils.inflateList(bottomElements, bottomItemsLL, bottomElement -> inflateBottomItemView(bottomElement,
                        bottomItemsLL instanceof ViewGroup ? ((ViewGroup) bottomItemsLL) : null,
                        inflater));
            });
        } else if (modeValue == DialogMode.VERIFY_CODE_BIND.getValue()) {
            // Bind panel: nation picker, bind button and verify-code request.
            UiUtils.setOnClickListener(findViewWithId(R.id.lmd_jielan2_phoneLoginDialogVerifyCodeBind_nationCodesLL),
                    this::selectNationCode);
            // 绑定按钮.
            UiUtils.setOnClickListener(findViewById(R.id.lmd_jielan2_phoneLoginDialogVerifyCodeBind_bindTV), view -> {
                // Values go to bindPhoneAccount without local checks; validation happens there.
                final CharSequence phone = UiUtils.getViewText(findViewById(R.id.lmd_jielan2_phoneLoginDialogVerifyCodeBind_phoneET), null);
                final CharSequence verifyCode = UiUtils.getViewText(findViewById(R.id.lmd_jielan2_phoneLoginDialogVerifyCodeBind_verifyCodeET), null);
                final CharSequence nationCode = getSelectNationCode();

                Log.d("LMDSDK","Clicked phone login dialog verify code bind." + nationCode // NON-NLS
                        + " " + phone + " " + ((verifyCode != null) ? verifyCode.length() : -1)); // NON-NLS

                // The button is not disabled, since binding involves no provider call in this
                // dialog and either toasts or dismisses at once.
                bindPhoneAccount(nationCode, phone, verifyCode);
            });
            // 验证码发送CD.
            UiUtils.setOnClickListener(findViewById(R.id.lmd_jielan2_phoneLoginDialogVerifyCodeBind_requestVerifyCodeTV),
                    view -> requestVerifyCode(view, getSelectNationCode(),
                            UiUtils.getViewText(findViewById(R.id.lmd_jielan2_phoneLoginDialogVerifyCodeBind_phoneET), null)));

        } else { // 默认手机号登录.
            // Password-login panel, also used for any mode value not matched above.
            UiUtils.setOnClickListener(findViewWithId(R.id.lmd_jielan2_phoneLoginDialogDefault_nationCodesLL),
                    this::selectNationCode);
            // 登录按钮.
            UiUtils.setOnClickListener(findViewById(R.id.lmd_jielan2_phoneLoginDialogDefault_loginTV), view -> {
                // Login button for the password path; reads phone and password at click time.
                final View loginBtn = view;
                final CharSequence phone = UiUtils.getViewText(findViewById(R.id.lmd_jielan2_phoneLoginDialogDefault_phoneET), null);
                final CharSequence password = UiUtils.getViewText(findViewById(R.id.lmd_jielan2_phoneLoginDialogDefault_passwordET), null);
                final CharSequence nationCode = getSelectNationCode();
                Log.d("LMDSDK","Clicked phone login dialog default login." + nationCode // NON-NLS
                        + " " + phone + " " + ((password != null) ? password.length() : -1)); // NON-NLS

                // Checks run in order phone, password, nation code; this differs from the code
                // panel, which checks nation code before the code.
                if ((phone == null) || (phone.length() <= 0)) {
                    Log.w("LMDSDK","Phone input empty."); // NON-NLS
                    super.toast(super.getText(R.string.lmd_jielan2_phoneNumberInvalid));
                } else if ((password == null) || (password.length() <= 0)) {
                    Log.w("LMDSDK","Phone password input empty."); // NON-NLS
                    super.toast(super.getText(R.string.lmd_jielan2_passwordInvalid));
                } else if ((nationCode == null) || (nationCode.length() <= 0)) {
                    Log.w("LMDSDK","Phone nation code input empty."); // NON-NLS
                    super.toast(super.getText(R.string.lmd_jielan2_nation_code_illegal));
                } else {
                    // Disabled until loginPhoneAccountByPassword calls back; as on the code panel,
                    // any current session is logged out first.
                    UiUtils.enableClickListener(loginBtn, false);
                    Log.d("LMDSDK","To login out account before login phone password provider."); // NON-NLS
                    GlobalSDK.getInstance().Logout(getContextActivity(), null);
                    loginPhoneAccountByPassword(nationCode, phone, password, (code, message, extras) -> UiUtils.enableClickListener(loginBtn, true));
                }
            });
            // 立即注册.
            UiUtils.setOnClickListener(findViewById(R.id.lmd_jielan2_phoneLoginDialogDefault_registerTV),
                    view -> setDialogMode(DialogMode.REGISTER));
            // 忘记密码事件
            UiUtils.setOnClickListener(findViewWithId(R.id.lmd_jielan2_phoneLoginDialogDefault_forgetPasswordTV),
                    view -> setDialogMode(DialogMode.FORGET_PASSWORD));
            // 验证码登录
            UiUtils.setOnClickListener(findViewWithId(R.id.lmd_jielan2_phoneLoginDialogDefault_verifyCodeLoginTV),
                    view -> setDialogMode(DialogMode.VERIFY_CODE_LOGIN));

            // 设置底部元素.
            final boolean visibleBottom = (bottomElements != null) && (!bottomElements.isEmpty());
            // Same visibility rule as the code panel: hidden when the bottom list is null or
            // empty.
            final int bottomVisibility = visibleBottom ? View.VISIBLE : View.GONE;
            Utils.applyIfNotNull(findViewWithId(R.id.lmd_jielan2_phoneLoginDialogDefault_bottomDividerV), view ->
                    view.setVisibility(bottomVisibility));
            // Inflates the bottom items into this panel's own row; each panel has its own row, so
            // each branch fills its own.
            Utils.applyIfNotNull(findViewWithId(R.id.lmd_jielan2_phoneLoginDialogDefault_bottomItemsLL), bottomItemsLL -> {
                bottomItemsLL.setVisibility(bottomVisibility);
                final LayoutInflater inflater = LayoutInflater.from(getContext());
                UiUtils.inflateList(bottomElements, bottomItemsLL, bottomElement -> inflateBottomItemView(bottomElement,
                        bottomItemsLL instanceof ViewGroup ? ((ViewGroup) bottomItemsLL) : null,
                        inflater));
            });
        }
    }

    /**
     * Uses no fallback, so when nothing is picked and no code is configured it returns null and
     * every submit path rejects the nation code.
     */
    private CharSequence getSelectNationCode() {
        final NationCode code = getSelectNation(false);
        return (code != null) ? code.getNationCode() : null;
    }

    /**
     * Order of preference: the cached selection, then the first configured code (cached on first
     * use), then, only when defaultNew is true, a new NationCode with code "86" and nation "CN".
     * Example: an empty config with defaultNew false returns null.
     */
    private NationCode getSelectNation(boolean defaultNew) {
        if (mSelectNationCode != null) {
            return mSelectNationCode;
        }
        final AppConfigs appConfigs = Config.getAppConfigs();
        final List<NationCode> nationCodes = (appConfigs != null) ? appConfigs.getNationCodes() : null;
        final NationCode nationCode = ((nationCodes != null) && (!nationCodes.isEmpty())) ? nationCodes.get(0) : null;
        if (nationCode != null) {
            mSelectNationCode = nationCode;
            return mSelectNationCode;
        }
        // The fallback is returned but not cached, so it only affects labels drawn by
        // updateSelectedNationCode and never reaches a request.
        return defaultNew ? (new NationCode(null).setNationCode("86").setNation("CN")) : null;
    }

    /**
     * The anchor is the clicked nation selector; the popup drops down from it and lists the
     * configured codes, or receives null when there is no app config.
     */
    private void selectNationCode(View anchorView) {
        if (anchorView == null) {
            Log.e("LMDSDK","Fail select nation code while view is null."); // NON-NLS
            return;
        }

        NationalCodeSelectPopup popup = mNationalCodeSelectPopup;
        if (popup == null) {
            popup = new NationalCodeSelectPopup();
            mNationalCodeSelectPopup = popup;
        }
        final AppConfigs appConfigs = Config.getAppConfigs();
        // A pick is stored as the selection and relabels every panel, so switching panels keeps
        // the same code.
        popup.showNationalCodesAsDropDown(anchorView, appConfigs != null ? appConfigs.getNationCodes() : null, nationCode -> {
            mSelectNationCode = nationCode;
            updateSelectedNationCode();
        });
    }

    /**
     * Writes the formatted selected code into the code text of each of the five nation selectors;
     * with nothing configured and nothing picked, the fallback code is what gets shown.
     */
    private void updateSelectedNationCode() {
        final NationCode selectNation = getSelectNation(true);
        final String showNationCode = (selectNation != null) ? NationCode.formatNationCode(selectNation.getNationCode()) : null;
        UiUtils.setText(findViewById(R.id.lmd_jielan2_phoneLoginDialogRegister_nationCodesLL),
                R.id.lmd_jielan2_nationCodeItem_codeTV, showNationCode);
        UiUtils.setText(findViewById(R.id.lmd_jielan2_phoneLoginDialogForgetPassword_nationCodesLL),
                R.id.lmd_jielan2_nationCodeItem_codeTV, showNationCode);
        UiUtils.setText(findViewById(R.id.lmd_jielan2_phoneLoginDialogVerifyCodeInput_nationCodesLL),
                R.id.lmd_jielan2_nationCodeItem_codeTV, showNationCode);
        UiUtils.setText(findViewById(R.id.lmd_jielan2_phoneLoginDialogDefault_nationCodesLL),
                R.id.lmd_jielan2_nationCodeItem_codeTV, showNationCode);
        UiUtils.setText(findViewById(R.id.lmd_jielan2_phoneLoginDialogVerifyCodeBind_nationCodesLL),
                R.id.lmd_jielan2_nationCodeItem_codeTV, showNationCode);
    }

    /**
     * Binding calls no provider here: after checking the phone format and a non-empty nation code,
     * it dismisses and hands a PhoneBindUser with code 0 to mOnFinish, leaving the bind to whoever
     * receives it. The verify code is passed on unchecked and may be empty.
     */
    private void bindPhoneAccount(CharSequence nationCode, CharSequence phone, CharSequence verifyCode) {
        final Activity contextActivity = getContextActivity();
        Log.d("LMDSDK","Bind phone account. activity=" + (contextActivity != null) // NON-NLS
                + " phone=" + phone + "  verifyCode=" + ((verifyCode != null) ? verifyCode.length() : -1)); // NON-NLS

        if (!StringUtils.isPhoneNumber(phone)) {
            super.toast(getText(R.string.lmd_jielan2_phoneNumberInvalid));
        } else if ((nationCode == null) || (nationCode.length() <= 0)) {
            super.toast(getText(R.string.lmd_jielan2_nation_code_illegal));
        } else {
            Log.d("LMDSDK","Now, Callback as login succeed to bind email account."); // NON-NLS
            super.dismiss();
            CallbackUtils.finish(0, null,
                    new PhoneBindUser(nationCode, phone, verifyCode, null), mOnFinish);
        }
    }

    /**
     * Two callbacks are in play: onFinish is the per-click callback that re-enables the button,
     * and mOnFinish is the dialog's result. Local checks failing and a missing provider report
     * 3999 to onFinish only, keeping the dialog open for another try.
     */
    private void loginPhoneAccountByVerifyCode(CharSequence nationCode, CharSequence phone, CharSequence verifyCode, OnFinish<ProviderUser> onFinish) {
        final Activity contextActivity = getContextActivity();
        Log.d("LMDSDK","Login phone account by verify code. activity=" + (contextActivity != null) // NON-NLS
                + " phone=" + phone + " verifyCode=" // NON-NLS
                + ((verifyCode != null) ? verifyCode.length() : -1));

        if (!StringUtils.isPhoneNumber(phone)) {
            super.toast(getText(R.string.lmd_jielan2_phoneNumberInvalid));
            CallbackUtils.finish(3999, "Phone number error.", null, onFinish);
        } else if ((nationCode == null) || (nationCode.length() <= 0)) {
            super.toast(getText(R.string.lmd_jielan2_nation_code_illegal));
            CallbackUtils.finish(3999, "Invalid country code.", null, onFinish);
        } else {
            final PhoneLoginProvider provider = GlobalSDK.GetEntity(PhoneLoginProvider.class);
            if (provider == null) {
                Log.e("LMDSDK","Fail login phone account by verify code in phone login dialog while none phone provider found." // NON-NLS
                        + " activity=" + // NON-NLS
                        (contextActivity != null) +
                        " phone=" + phone); // NON-NLS
                super.toast(super.getText(R.string.lmd_jielan2_login_failed));
                CallbackUtils.finish(3999, "None phone provider found.", null, onFinish);
                return;
            }
            // Success needs both code 0 and a PhoneUser result; the dialog dismisses, mOnFinish
            // gets 0 with the user, then onFinish gets the provider's own code. Any other outcome
            // toasts the error and reports only to onFinish.
            provider.loginAccountByVerifyCode(contextActivity, nationCode, phone, verifyCode, (code, message, extras) -> {
                if (code == 0 && (extras instanceof PhoneUser)) {
                    Log.d("LMDSDK","Succeed login phone account by verify code." + code + " " + message); // NON-NLS
                    super.dismiss();
                    CallbackUtils.finish(0, null, extras, mOnFinish);
                    CallbackUtils.finish(code, message, extras, onFinish);
                } else {
                    Log.d("LMDSDK","Failed login phone account by verify code." + code + " " + message + " " + extras); // NON-NLS
                    LmdToast.toastErrorIfPossible(contextActivity, getString(R.string.lmd_jielan2_login_failed), code);
                    CallbackUtils.finish(code, message, extras, onFinish);
                }
            });
        }
    }

    /**
     * Mirrors the verify-code login, with the same 3999 results for local failures and a missing
     * provider, but sends the password instead of a code.
     */
    private void loginPhoneAccountByPassword(CharSequence nationCode, CharSequence phone, CharSequence password, OnFinish<ProviderUser> onFinish) {
        final Activity contextActivity = getContextActivity();
        Log.d("LMDSDK","Login phone account by password. activity=" + (contextActivity != null) // NON-NLS
                + " phone=" + phone + " password=" // NON-NLS
                + ((password != null) ? password.length() : -1));

        if (!StringUtils.isPhoneNumber(phone)) {
            super.toast(getText(R.string.lmd_jielan2_phoneNumberInvalid));
            CallbackUtils.finish(3999, "Phone number error.", null, onFinish);
        } else if ((nationCode == null) || (nationCode.length() <= 0)) {
            super.toast(getText(R.string.lmd_jielan2_nation_code_illegal));
            CallbackUtils.finish(3999, "Invalid country code.", null, onFinish);
        } else {
            final PhoneLoginProvider provider = GlobalSDK.GetEntity(PhoneLoginProvider.class);
            if (provider == null) {
                Log.e("LMDSDK","Fail login phone account by password in phone login dialog " // NON-NLS
                        + "while none phone provider found. activity=" + // NON-NLS
                        (contextActivity != null) +
                        " phone=" + phone); // NON-NLS
                super.toast(super.getText(R.string.lmd_jielan2_login_failed));
                CallbackUtils.finish(3999, "None phone provider found.", null, onFinish);
                return;
            }
            provider.loginAccountByPassword(contextActivity, nationCode, phone, password, (code, message, extras) -> {
                // Success here is decided only by the result being a PhoneUser, without testing
                // the code; mOnFinish always gets 0 on that path while onFinish gets the
                // provider's code.
                if (extras instanceof PhoneUser) {
                    Log.d("LMDSDK","Succeed login phone account by password." + code + " " + message); // NON-NLS
                    super.dismiss();
                    CallbackUtils.finish(0, null, extras, mOnFinish);
                    CallbackUtils.finish(code, message, extras, onFinish);
                } else {
                    // 登录失败时尽可能提示接口返回的错误.
                    LmdToast.toastErrorIfPossible(contextActivity, super.getString(R.string.lmd_jielan2_login_failed), code);
                    Log.e("LMDSDK","Failed login phone account by password." + code + " " // NON-NLS
                            + message + " " + extras // NON-NLS
                            + " onFinish=" + (onFinish != null)); // NON-NLS
                    CallbackUtils.finish(code, message, extras, onFinish);
                }
            });
        }
    }

    /**
     * The policy flag is checked before the phone and nation code, so an unconfirmed policy
     * reports 3999 even for a valid number.
     */
    private void registerPhoneAccount(CharSequence nationCode, CharSequence phone, CharSequence password, CharSequence verifyCode, OnFinish<ProviderUser> onFinish) {
        if (!mConfirmPolicies) {
            Log.e("LMDSDK","Fail register phone account in phone login dialog while policies not confirmed. phone=" + phone); // NON-NLS
            super.toast(getText(R.string.lmd_jielan2_please_confirmPolicies));
            CallbackUtils.finish(3999, "Policies not confirmed.", null, onFinish);
            return;
        }
        final Activity contextActivity = getContextActivity();
        Log.d("LMDSDK","Register phone account. activity=" + (contextActivity != null) // NON-NLS
                + " phone=" + phone + " " // NON-NLS
                + ((password != null) ? password.length() : -1) + " verifyCode=" // NON-NLS
                + ((verifyCode != null) ? verifyCode.length() : -1));

        if (!StringUtils.isPhoneNumber(phone)) {
            super.toast(getText(R.string.lmd_jielan2_phoneNumberInvalid));
            CallbackUtils.finish(3999, "Phone number error.", null, onFinish);
        } else if ((nationCode == null) || (nationCode.length() <= 0)) {
            super.toast(getText(R.string.lmd_jielan2_nation_code_illegal));
            CallbackUtils.finish(3999, "Invalid country code.", null, onFinish);
        } else {
            final PhoneLoginProvider provider = GlobalSDK.GetEntity(PhoneLoginProvider.class);
            if (provider == null) {
                Log.e("LMDSDK","Fail register phone account in phone login dialog while none phone provider found." // NON-NLS
                        + " activity=" + // NON-NLS
                        (contextActivity != null) +
                        " phone=" + phone); // NON-NLS
                super.toast(super.getText(R.string.lmd_jielan2_registerFailed));
                CallbackUtils.finish(3999, "None phone provider found.", null, onFinish);
                return;
            }
            // A successful registration only returns to the password-login panel; it neither
            // dismisses nor reports to mOnFinish, so the user must then log in. The per-click
            // callback gets the provider's code either way.
            provider.registerAccount(contextActivity, nationCode, phone, password, verifyCode, (code, message, extras) -> {
                Log.d("LMDSDK","Finish register phone account." + code + " " + message); // NON-NLS
                if (code == 0) {
                    // 返回登录页面.
                    setDialogMode(DialogMode.DEFAULT);
                } else {
                    LmdToast.toastErrorIfPossible(contextActivity, super.getString(R.string.lmd_jielan2_registerFailed), code);
                }
                CallbackUtils.finish(code, message, extras, onFinish);
            });
        }
    }

    /**
     * Drives the cooldown on the pressed button: code 0 starts a 60000 ms cooldown, anything else
     * passes 0. Example: code 0 with a result whose isSucceed is false shows the failure toast but
     * still starts the 60 s cooldown. Buttons that are not a RequestVerifyCodeTextView are left
     * unchanged.
     */
    private void requestVerifyCode(View verifyCodeCDTV, CharSequence nationCode, CharSequence phone) {
        requestVerifyCode(nationCode, phone, (code, message, extras) -> Utils.applyIfNotNull(
                Utils.as(verifyCodeCDTV, RequestVerifyCodeTextView.class),
                verifyTV -> verifyTV.enableColdDownEndTime((code == 0) ? 60000L : 0L)));
    }

    /**
     * Checks the phone format and nation code, reporting 3999 and toasting on failure, then asks
     * the provider to send a code; the provider's result is passed through to the caller
     * unchanged.
     */
    private void requestVerifyCode(CharSequence nationCode, CharSequence phone, OnFinish<LmdServerData> onFinish) {
        // check phone state.

        final Activity contextActivity = getContextActivity();
        Log.d("LMDSDK","Request phone verify code. activity=" + (contextActivity != null) // NON-NLS
                + " nation=" + nationCode + " phone=" // NON-NLS
                + phone);
        if (!StringUtils.isPhoneNumber(phone)) {
            super.toast(getText(R.string.lmd_jielan2_phoneNumberInvalid));
            CallbackUtils.finish(3999, "Phone invalid", null, onFinish);
        } else if ((nationCode == null) || (nationCode.length() <= 0)) {
            super.toast(getText(R.string.lmd_jielan2_nation_code_illegal));
            CallbackUtils.finish(3999, "Nation invalid", null, onFinish);
        } else {
            final PhoneLoginProvider provider = GlobalSDK.GetEntity(PhoneLoginProvider.class);
            if (provider == null) {
                Log.e("LMDSDK","Fail request verify code in phone login dialog while none phone provider found." // NON-NLS
                        + " activity=" + // NON-NLS
                        (contextActivity != null) +
                        " phone=" + phone); // NON-NLS
                super.toast(super.getText(R.string.lmd_jielan2_verifyRequestFailed));
                CallbackUtils.finish(3999, "None phone provider found", null, onFinish);
                return;
            }
            provider.requestVerifyCode(contextActivity, nationCode, phone, (code, message, extras) -> {
                Log.d("LMDSDK","Finish request phone verify code." + code + " " // NON-NLS
                        + message + " " + extras); // NON-NLS
                // The success toast needs code 0, a non-null result and its own success flag;
                // anything else shows the server error or the generic request-failed text.
                if ((code == 0) && (extras != null) && extras.isSucceed()) {
                    super.toast(super.getText(R.string.lmd_jielan2_verifySentSucceed));
                } else {
                    LmdToast.toastErrorIfPossible(contextActivity, super.getString(R.string.lmd_jielan2_verifyRequestFailed), code);
                }
                CallbackUtils.finish(code, message, extras, onFinish);
            });
        }
    }

    /**
     * Checks the provider first and then only that the phone is non-empty; format and nation code
     * are not checked. Failures toast without any callback, and no button state needs restoring.
     */
    private void resetPhoneAccountPassword(CharSequence nationCode, CharSequence phone, CharSequence password, CharSequence verifyCode) {
        final Activity contextActivity = getContextActivity();
        final PhoneLoginProvider provider = GlobalSDK.GetEntity(PhoneLoginProvider.class);

        if (provider == null) {
            Log.e("LMDSDK","Fail reset phone account password in phone login dialog while none phone provider found." // NON-NLS
                    + " activity=" + // NON-NLS
                    (contextActivity != null) +
                    " phone=" + phone); // NON-NLS
            super.toast(super.getText(R.string.lmd_jielan2_login_failed));
        } else if ((phone == null) || (phone.length() <= 0)) {
            Log.e("LMDSDK","Fail reset phone account password in phone login dialog while phone invalid." // NON-NLS
                    + " activity=" + // NON-NLS
                    (contextActivity != null) +
                    " phone=" + phone); // NON-NLS
            super.toast(super.getText(R.string.lmd_jielan2_phoneNumberInvalid));
        } else {
            Log.d("LMDSDK","Reset phone account password in phone login dialog." // NON-NLS
                    + " activity=" + // NON-NLS
                    (contextActivity != null) +
                    " phone=" + phone); // NON-NLS
            provider.resetAccountPassword(contextActivity, nationCode, phone, verifyCode, password, (code, message, extras) -> {
                // Login state is read inside the callback, so it reflects the session at the time
                // the reset finishes.
                final boolean hasLogin = LoginManager.getInstance().logined;
                final String lastLoginUid = Utils.runIfNotNull(LoginManager.getInstance().getLoginUser(), user -> user.getUid());
                Log.d("LMDSDK","Finish reset phone account.hasLogin=" + hasLogin + " code=" + code // NON-NLS
                        + " " + message + " " + lastLoginUid);
                if (code == 0) {
                    // The reset account's uid is known only when the result is an
                    // OfficialProviderUser; otherwise it is null.
                    final String resetUid = (extras instanceof OfficialProviderUser) ? ((OfficialProviderUser) extras).getLmdAccountUid() : null;
                    // Keeps the current session when someone is logged in under a different uid
                    // than the reset account, and dismisses. Example: logged in as A with a null
                    // reset uid dismisses, because A does not equal null; logged in as A after
                    // resetting A logs out instead.
                    if (hasLogin && (lastLoginUid != null) && (!lastLoginUid.equals(resetUid))) {
                        super.toast(super.getText(R.string.lmd_jielan2_reset_succeed));
                        Log.d("LMDSDK","Dismiss phone login dialog after reset phone account."); // NON-NLS
                        super.dismiss();
                    } else {
                        // Covers no login, no known uid, or the logged-in account itself being
                        // reset: the session is ended and the password-login panel shown so the
                        // new password can be used.
                        super.toast(super.getText(R.string.lmd_jielan2_reset_succeedNeedLogin));
                        Log.d("LMDSDK","To logout and show login page while reset another phone account." + resetUid); // NON-NLS
                        GlobalSDK.getInstance().Logout(getContextActivity(), null);
                        setDialogMode(DialogMode.DEFAULT);
                    }
                } else {
                    LmdToast.toastErrorIfPossible(contextActivity, getString(R.string.lmd_jielan2_resetPasswordFailed), code);
                }
            });
        }
    }
}
