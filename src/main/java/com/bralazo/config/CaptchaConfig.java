/*
 * Wraps captcha configuration JSON, which holds a legacy captcha_type string and a func_captcha
 * list. Each list entry pairs a function type with a captcha type and free-form params.
 * getFuncCaptcha(String) searches that list for the entry matching a function, and
 * FuncCaptcha.funcType() maps the raw func_type string onto the FuncType enum.
 */
package com.bralazo.config;

import com.bralazo.common.callback.Transformer;
import com.bralazo.common.data.LmdJsonObject;

import java.util.List;

import org.json.JSONObject;

public class CaptchaConfig extends LmdJsonObject {

    private final static String CAPTCHA_TYPE = "captcha_type";
    private final static String FUNC_CAPTCHA = "func_captcha";

    public CaptchaConfig(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * @deprecated 请使用 FuncCaptcha 代替
     */
    @Deprecated
    public String getCaptchaType() {
        return super.optString(CAPTCHA_TYPE);
    }

    public List<FuncCaptcha> getFuncCaptcha() {
        return super.optObjectList(FUNC_CAPTCHA, FuncCaptcha::new);
    }

    public static class FuncCaptcha extends LmdJsonObject {
        private final static String CAPTCHA_TYPE = "captcha_type";
        private final static String PARAMS = "params";
        private final static String FUNC_TYPE = "func_type";

        public final static String FUNC_TYPE_MESSAGE_CODE = "message_code";
        public final static String FUNC_TYPE_EMAIL_CODE = "email_code";

        /**
         * The enum constants carry the exact JSON strings, so matching goes through getValue
         * rather than the constant names.
         */
        public enum FuncType {
            MESSAGE_CODE(FUNC_TYPE_MESSAGE_CODE),
            EMAIL_CODE(FUNC_TYPE_EMAIL_CODE);

            private final String mValue;

            FuncType(String value) {
                mValue = value;
            }

            public String getValue() {
                return mValue;
            }
        }

        public FuncCaptcha(JSONObject jsonObject) {
            super(jsonObject);
        }

        public String getCaptchaType() {
            return super.optString(CAPTCHA_TYPE, null);
        }

        /**
         * The params object is handed to the caller's transformer, so each caller decides how to
         * parse it into T.
         */
        public <T> T getParams(Transformer<JSONObject, T> transformer) {
            return super.optJSONObject(PARAMS, transformer);
        }

        public String getFuncType() {
            return super.optString(FUNC_TYPE, null);
        }

        /**
         * Matching ignores case, so "Email_Code" resolves to EMAIL_CODE. A missing, empty or
         * unrecognised value gives null.
         */
        public FuncType funcType() {
            String funcType = getFuncType();
            if (funcType != null && !funcType.isEmpty()) {
                for (FuncType type : FuncType.values()) {
                    if (funcType.equalsIgnoreCase(type.getValue())) {
                        return type;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Returns the first list entry whose func_type equals funcType ignoring case, or null if none
     * does. A null or empty funcType returns null without reading the list. Null entries and
     * entries lacking func_type are skipped, because equalsIgnoreCase(null) is false.
     */
    public FuncCaptcha getFuncCaptcha(String funcType) {
        FuncCaptcha out = null;
        List<FuncCaptcha> funcCaptcha = funcType != null && !funcType.isEmpty() ? getFuncCaptcha() : null;
        if (funcCaptcha != null) {
            for (FuncCaptcha captcha : funcCaptcha) {
                if (captcha != null && funcType.equalsIgnoreCase(captcha.getFuncType())) {
                    out = captcha;
                    break;
                }
            }
        }
        return out;
    }
}
