/*
 * Static toast helpers that can be called from any thread: off the main thread the call reposts
 * itself through UiUtils. The error-code variants ask an IServerErrorTextCreator, if GlobalSDK has
 * one registered, for text matching the code, and fall back to or defer to a caller-supplied
 * default.
 */
package com.bralazo.sdk.view;

import android.content.Context;
import android.widget.Toast;

import com.bralazo.common.data.LmdServerData;
import com.bralazo.common.utils.UiUtils;
import com.bralazo.sdk.global.GlobalSDK;
import com.bralazo.sdk.global.entity.IServerErrorTextCreator;

public final class LmdToast {
    private LmdToast(){}

    public static void toast(Context context, CharSequence content){
        toast(context, content, Toast.LENGTH_SHORT);
    }

    public static void toast(final Context context, final CharSequence content, final int duration){
        // A null context or null content does nothing, without an error.
        if(context == null || content == null)
            return;
        if(!UiUtils.isMainThread()) {
            // The posted call re-enters this method, which then passes the main-thread check and
            // shows the toast.
            UiUtils.runInUiThread(context, () -> toast(context, content, duration));
            return;
        }
        Toast.makeText(context, content,duration).show();
    }

    public static boolean toastErrorCode(Context context, int error){
        return toastErrorCode(context, error, null);
    }

    public static boolean toastErrorCode(Context context, int error, String defaultString){
        return toastErrorCode(context, error, defaultString, Toast.LENGTH_SHORT);
    }

    public static boolean toastErrorCode(Context context, int error, String defaultString, int duration){
        CharSequence errorText = defaultString;
        IServerErrorTextCreator creator = GlobalSDK.GetEntity(IServerErrorTextCreator.class);
        CharSequence serverText = creator != null ? creator.onCreateServerErrorText(context, new LmdServerData().setErrorCode(error)) : null;
        // Any non-null server text beats defaultString, even an empty one; an empty result then
        // shows nothing and returns false.
        if(serverText != null)
            errorText = serverText;
        // Returns true only when a toast was actually requested, so callers can fall back to their
        // own handling on false.
        if(errorText != null && errorText.length() > 0){
            toast(context, errorText, duration);
            return true;
        }else{
            return false;
        }
    }

    public static void toastErrorIfPossible(Context context, CharSequence defaultErrorText, int error){
        if(defaultErrorText == null || defaultErrorText.length() <= 0)
            return;
        IServerErrorTextCreator creator = GlobalSDK.GetEntity(IServerErrorTextCreator.class);
        CharSequence serverText = creator != null ? creator.onCreateServerErrorText(context, new LmdServerData().setErrorCode(error)) : null;
        // This is the reverse of toastErrorCode: the default is shown only when the creator is
        // absent or yields no non-empty text, and server text itself is never shown here.
        if(serverText != null && serverText.length() > 0)
            return;
        toast(context, defaultErrorText);
    }
}
