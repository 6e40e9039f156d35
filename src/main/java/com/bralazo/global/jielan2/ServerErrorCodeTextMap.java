/*
 * Maps numeric server error codes to localized message string resources and turns a server
 * response into user-facing error text. The constructor fills the table. Lookups go from code to
 * resource id to localized string, and getServerErrorText adds a generic server-error fallback for
 * codes without usable text.
 */
package com.bralazo.global.jielan2;

import android.content.Context;

import com.bralazo.common.data.LmdServerData;
import com.bralazo.common.utils.ResourceUtils;
import com.bralazo.sdk.global.ui.JieLan2.R;
import com.bralazo.sdk.local.Localized;

import java.util.HashMap;

/**
 * Extends HashMap directly, so callers can also put or remove entries; the getters read whatever
 * the map holds at call time.
 */
final class ServerErrorCodeTextMap extends HashMap<Integer, Integer>
{
    public ServerErrorCodeTextMap()
    {
        put(3, R.string.lmd_jielan2_userNotExist);
        put(4, R.string.lmd_jielan2_roleNotExist);
        put(16, R.string.lmd_jielan2_goodsNotExist);
        put(17, R.string.lmd_jielan2_userHasBeenFreeze);
        put(21, R.string.lmd_jielan2_operateFrequency);
        put(41, R.string.lmd_jielan2_needCaptcha);
        put(23, R.string.lmd_jielan2_phoneNumberInvalid);
        put(42, R.string.lmd_jielan2_captchaVerifyFailed);
        put(25, R.string.lmd_jielan2_serverUserFull);
        put(26, R.string.lmd_jielan2_serverBusy);
        put(48, R.string.lmd_jielan2_verifyCode);
        put(49, R.string.lmd_jielan2_phoneHasBoundOtherAccount);
        put(59, R.string.lmd_jielan2_emailNotRegistered);
        put(50, R.string.lmd_jielan2_phoneHasBoundCurrentAccount);
        put(51, R.string.lmd_jielan2_accountHasBoundPhone);
        put(53, R.string.lmd_jielan2_mailAddressInvalid);
        put(54, R.string.lmd_jielan2_mailHasBoundOtherAccount);
        put(55, R.string.lmd_jielan2_mailHasBoundCurrentAccount);
        put(56, R.string.lmd_jielan2_accountHasBoundEmail);
        put(58, R.string.lmd_jielan2_emailHasGignUp);
        put(64, R.string.lmd_jielan2_frequencyVerifyCode);
        put(65, R.string.lmd_jielan2_errorSendSms);
        put(69, R.string.lmd_jielan2_phoneHasSignUp);
        put(71, R.string.lmd_jielan2_passwordFormatError);
        put(72, R.string.lmd_jielan2_passwordInvalid);
        put(94, R.string.lmd_jielan2_thirdHasBoundOthersAccount);
        // Codes 94 and 1003 share the same message.
        put(1003, R.string.lmd_jielan2_thirdHasBoundOthersAccount);
        put(73, R.string.lmd_jielan2_passwordNotSet);
        put(105, R.string.lmd_jielan2_finishTransferLegacy);
        put(106, R.string.lmd_jielan2_finishTransferOtherLegacy);
        put(107, R.string.lmd_jielan2_transferLegacyUserByOther);
        put(108, R.string.lmd_jielan2_notFinishTransferLegacy);
        put(109, R.string.lmd_jielan2_failedTransferLegacy);
        put(112, R.string.lmd_jielan2_accountAlreadyDeleted);
        put(123, R.string.lmd_jielan2_thirdHasBoundOthersApp);
        put(113, R.string.lmd_jielan2_accountAlreadyRequestDelete);
        put(114, R.string.lmd_jielan2_accountRequestDeleteFrequently);
        put(115, R.string.lmd_jielan2_accountRequestDeleteCanceled);
    }

    public int getErrorTextResId(int errorCode)
    {
        Integer textResId = super.get(errorCode);

        // Unknown codes yield ResourceUtils.ID_NULL instead of null, so the int return never
        // unboxes a null.
        return textResId != null ? textResId : ResourceUtils.ID_NULL;
    }

    public CharSequence getErrorText(Context context, int errorCode)
    {
        // An unmapped code passes ID_NULL into Localized.getString; the generic fallback for that
        // case is applied only in getServerErrorText.
        return Localized.getString(context, getErrorTextResId(errorCode));
    }

    public CharSequence getServerErrorText(Context context, LmdServerData serverData)
    {
        // With no context no string can be resolved, so null is returned before serverData is
        // read.
        if (context == null)
        {
            return null;
        }

        // A null serverData counts as code 0, and code 0 means there is no error to show, so both
        // return null.
        int errorCode = serverData != null ? serverData.getErrorCode(0) : 0;

        if (errorCode == 0)
        {
            return null;
        }

        CharSequence text = getErrorText(context, errorCode);
        // When the lookup gives null or empty text, as can happen for a code missing from the
        // table, the generic server error string is used instead.
        if (text == null || text.length() <= 0)
        {
            text = Localized.getText(context, R.string.lmd_jielan2_serverError);
        }

        return text;
    }
}
