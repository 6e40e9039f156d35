/*
 * Asks the user to accept the privacy policy and user agreement, and reports acceptance to a
 * caller. Privacy checks a stored flag: if agreement was saved earlier, it reports true at once;
 * otherwise it shows a new instance of this class as a dialog. The shown instance is a different
 * object from the one Privacy was called on, so the activity and result callback live in static
 * fields that both share. Agree saves the flag, reports true and closes. Disagree or back opens a
 * CommonTipDialogFragment warning. The two links open ProtocolWebDialogFragment pages.
 */
package com.bralazo.global.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.bralazo.common.api.impl.PrivacyPolicyApi;
import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.BooleanData;
import com.bralazo.common.funcInterface.IPoliciesUiProvider;
import com.bralazo.common.funcInterface.IPrivacyProvider;
import com.bralazo.common.log.Log;
import com.bralazo.common.utils.StoreUtils;
import com.bralazo.common.utils.SystemUtils;
import com.bralazo.sdk.global.dialog.LmdDialog;
import com.bralazo.sdk.global.privacy.R;
import com.bralazo.sdk.local.LocalizedTextResolver;

import org.json.JSONObject;

/**
 * 同意隐私协议资源提供者
 */
public class GlobalPrivacyProvider extends DialogFragment implements IPrivacyProvider
        , IPoliciesUiProvider{
    /**
     * Preference key for the saved choice; true makes later Privacy calls skip the dialog, and the
     * disagree button writes false.
     */
    private static final String STORE_KEY_AGREE = "lmd.store.privacy.agree";

    /**
     * Shared by every instance: Privacy sets these, and the shown dialog's agree button and
     * DoCallback read them.
     */
    private static Activity activity;
    private static IJavaCallbackParm<BooleanData> callback;
    /**
     * Start from Config's defaults and are replaced by UpdateUrl with the fetched values.
     */
    public static String privacyPolicyUrl = Config.PRIVACY_POLICY_URL;
    public static String userAgreementUrl = Config.USER_AGREEMENT_URL;
    /**
     * When false, Privacy and the link handlers fetch the addresses first; a successful fetch sets
     * it to true.
     */
    private static boolean isUrlUpdated = true;
    /**
     * Holds the pending page-open action; a fetch's Finish runs whatever action is stored at that
     * moment.
     */
    private static ICallback afterCallback;
    /**
     * Requests a window without a title bar, returning early when no dialog or window exists yet.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Dialog d = getDialog();
        if (d == null || d.getWindow() == null) {
            return;
        }
        Window window = d.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Clears the window background and sets the dim amount to 0, so the screen behind is not
     * darkened.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if (d != null && d.getWindow() != null) {
            Window window = d.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.0f);
        }
    }


    @Override
    public void Privacy(Activity activity
            , IJavaCallbackParm<BooleanData> callback) {
        GlobalPrivacyProvider.activity = activity;
        GlobalPrivacyProvider.callback = callback;
        // A saved agreement short-circuits the flow: the callback gets true and no dialog is
        // shown.
        if (StoreUtils.getBoolean(activity, STORE_KEY_AGREE, false)) {
            DoCallback(true);
            return;
        }
        // The fetch is not awaited; the dialog shows now, and a link tap fetches again if the flag
        // is still false.
        if (!isUrlUpdated) {
            UpdateUrl(activity, null);
        }
        // A new instance, not this one, is shown; it reaches the activity and callback through the
        // static fields.
        DialogFragment dialogFragment = new GlobalPrivacyProvider();
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction tran = fragmentManager.beginTransaction();
        dialogFragment.show(tran, "GlobalPrivacyProviderFragment");
    }

    /**
     * Fetches both addresses through PrivacyPolicyApi. On success it stores them, marks them
     * updated and calls callback.Finish; on error it passes the code on with a null message. A
     * null callback is allowed in both cases.
     */
    private void UpdateUrl(Activity activity, IJavaCallback callback) {
        PrivacyPolicyApi.GetAppSecretUrl(activity, new IJavaCallbackParm<JSONObject>() {
            @Override
            public void Finish(JSONObject data) {
                isUrlUpdated = true;
                // optString yields an empty string when a key is missing.
                privacyPolicyUrl = data.optString("secret_url");
                userAgreementUrl = data.optString("user_url");
                if (callback != null)
                    callback.Finish();
            }


            @Override
            public void Error(int code, String msg) {
                if (callback != null)
                    callback.Error(code, null);
            }
        });
    }


    /**
     * Routes back to performBackPressed both from the key listener, on release, and on API 33 and
     * later from the back gesture callback. Outside taps and cancel are disabled, so the dialog
     * stays up until the user agrees.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.global_privacy_lmd_privacy_policy, container, false);
        getDialog().setCanceledOnTouchOutside(false);
        if (Build.VERSION.SDK_INT >= 33) {
            Log.d("LMDSDK", "Register privacy policy back pressed listener in onCreateView at PrivacyPolicy." + getDialog());
            getDialog().getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, new OnBackInvokedCallback(){
                @Override
                public void onBackInvoked() {
                    Log.d("LMDSDK", "Back pressed invoked from OnBackInvokedDispatcher at PrivacyPolicy." + getDialog());
                    performBackPressed();
                }
            });
        }
        getDialog().setCancelable(false);
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                Log.d("LMDSDK", "返回按键不处理 ACTION_UP");
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.d("LMDSDK", "AAAA FFFF 返回按键不处理");
                    performBackPressed();
                    return true;
                }
            }
            return false;
        });
        initView(v);
        return v;
    }

    /**
     * Opens the same warning as the disagree button. Its left button ends the process with
     * System.exit(0); its right button does nothing, so the warning closes and the policy dialog
     * stays. Unlike disagree, this path does not write the stored flag.
     */
    private void performBackPressed() {
        Log.d("LMDSDK", "Perform privacy policy back pressed.");
        CommonTipDialogFragment.ResultCallBack callBackExit = new CommonTipDialogFragment.ResultCallBack() {
            @Override
            public void clickcallback() {
                System.exit(0);
            }
        };
        CommonTipDialogFragment.ResultCallBack callBackOnCancel = new CommonTipDialogFragment.ResultCallBack() {
            @Override
            public void clickcallback() {
            }
        };
        LocalizedTextResolver msgNote = r -> r.getString(R.string.global_privacy_note);
        LocalizedTextResolver msgLeaveNote = r -> r.getString(R.string.global_privacy_disagree_agreement_warning);
        LocalizedTextResolver button1Text = r -> r.getString(R.string.global_privacy_exit_game);
        LocalizedTextResolver button2Text = r -> r.getString(R.string.global_privacy_look_agreement);
        CommonTipDialogFragment.showDialog(getActivity(), msgNote, msgLeaveNote
                , callBackExit, callBackOnCancel, button1Text, button2Text);
    }

    private void initView(View view) {
        Button buttonAgree = view.findViewById(R.id.btn_agree);
        // Saves the flag first, so the next Privacy call skips the dialog, then reports true and
        // closes.
        buttonAgree.setOnClickListener(v -> {
            StoreUtils.putBoolean(activity, STORE_KEY_AGREE, true);
            DoCallback(true);
            dismiss();
        });

        // Stores false, then shows the exit warning over this dialog. Its left button exits
        // through SystemUtils.exitApp, and its right button returns to the policy dialog; this
        // path sends nothing to callback.
        view.findViewById(R.id.btn_disagree).setOnClickListener(v -> {
            StoreUtils.putBoolean(activity, STORE_KEY_AGREE, false);
            CommonTipDialogFragment.ResultCallBack callBackExit = new CommonTipDialogFragment.ResultCallBack() {
                @Override
                public void clickcallback() {
                    Log.d("LMDSDK", "Click exit game from privacy.");
                    // 退出
                    SystemUtils.exitApp(getActivity());
                }
            };
            CommonTipDialogFragment.ResultCallBack callBackOnCancel = new CommonTipDialogFragment.ResultCallBack() {
                @Override
                public void clickcallback() {
                }
            };
            LocalizedTextResolver msgNote = r -> r.getString(R.string.global_privacy_note);
            LocalizedTextResolver msgLeaveNote = r -> r.getString(R.string.global_privacy_disagree_agreement_warning);
            LocalizedTextResolver button1Text = r -> r.getString(R.string.global_privacy_exit_game);
            LocalizedTextResolver button2Text = r -> r.getString(R.string.global_privacy_look_agreement);
            CommonTipDialogFragment.showDialog(getActivity(), msgNote, msgLeaveNote
                    , callBackExit, callBackOnCancel, button1Text, button2Text);
        });

        // Each link opens its page through ProtocolWebDialogFragment.ShowDialog, which keeps at
        // most one page open.
        TextView textViewPrivacy = view.findViewById(R.id.privacy_policy);
        textViewPrivacy.setOnClickListener(v -> showPrivacyPolicy(getActivity()));

        TextView textViewUser = view.findViewById(R.id.user_agreement);
        textViewUser.setOnClickListener(v -> showUserAgreement(getActivity()));
    }

    /**
     * Opens one policy page for callers outside the dialog. A null activity or null policy is
     * logged and ignored, and a Policy value other than the two handled here opens nothing.
     */
    @Override
    public void showPolicy(Activity activity, Policy policy) {
        Log.d("LMDSDK", "Show policy." + policy);
        if (activity == null) {
            Log.e("LMDSDK", "Fail show policy while activity invalid.");
            return;
        }
        if (policy == null) {
            Log.e("LMDSDK", "Fail show policy while policy invalid.");
            return;
        }
        if (policy == Policy.PrivacyPolicy) {
            showPrivacyPolicy(activity);
        } else if (policy == Policy.UserAgreement) {
            showUserAgreement(activity);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new LmdDialog(getActivity());
    }
    /**
     * Opens the user agreement at userAgreementUrl. When isUrlUpdated is false, it instead stores
     * an open action in afterCallback, fetches the addresses, and runs the action on success; on
     * failure it shows a network error toast, posted with runOnUiThread in case the fetch answers
     * off the UI thread.
     */
    private void showUserAgreement(Activity activity) {
        Resources res = activity.getResources();
        LocalizedTextResolver title = r -> r.getString(R.string.global_privacy_user_service_agreement);
        if (isUrlUpdated) {
            ProtocolWebDialogFragment.ShowDialog(activity, title, userAgreementUrl);
        } else {
            afterCallback = new ICallback() {
                @Override
                public void Invoke() {
                    // Reads userAgreementUrl when invoked, so it opens the freshly fetched
                    // address.
                    ProtocolWebDialogFragment.ShowDialog(activity, title, userAgreementUrl);
                }
            };
            UpdateUrl(activity, new IJavaCallback() {
                @Override
                public void Finish() {
                    afterCallback.Invoke();
                }

                @Override
                public void Error(int code, String msg) {
                    Log.d("privacy", msg + code);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, activity.getText(R.string.global_privacy_network_error), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }

    /**
     * Same flow as showUserAgreement, for privacyPolicyUrl.
     */
    private void showPrivacyPolicy(Activity activity) {
        LocalizedTextResolver title = r -> r.getString(R.string.global_privacy_user_privacy_agreement);
        if (isUrlUpdated) {
            ProtocolWebDialogFragment.ShowDialog(activity, title, privacyPolicyUrl);
        } else {
            afterCallback = new ICallback() {
                @Override
                public void Invoke() {
                    ProtocolWebDialogFragment.ShowDialog(activity, title, privacyPolicyUrl);
                }
            };
            UpdateUrl(activity, new IJavaCallback() {
                @Override
                public void Finish() {
                    afterCallback.Invoke();
                }

                @Override
                public void Error(int code, String msg) {
                    Log.d("privacy", msg + code);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, activity.getText(R.string.global_privacy_network_error), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }

    /**
     * Wraps the result in BooleanData and does nothing when no callback was set.
     */
    private void DoCallback(boolean value) {
        if (callback != null) {
            BooleanData ret = new BooleanData();
            ret.value = value;
            callback.Finish(ret);
        }
    }
}
