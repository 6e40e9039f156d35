package com.bralazo.sdk.local;

import java.util.Locale;

/**
 * LMD SDK支持的语言。
 *
 */
public enum Language {
    /**
     * 由系统语言自动适配。
     */
    AUTO("auto", null),
    /**
     * 默认英语
     */
    EN("en", Locale.ENGLISH),
    /**
     * 英语-美国
     */
    EN_US("en-US", EN.getLocal()),
    /**
     * 印地语-印度
     */
    HI_IN("hi-IN", new Locale("hi", "IN")),
    /**
     * 印尼语-印尼
     */
    ID_ID("id-ID", new Locale("id", "ID")),
    /**
     * 泰语-泰国
     */
    TH_TH("th-TH", new Locale("th", "TH")),
    /**
     * 韩文-韩国
     */
    KO_KR("ko-KR", new Locale("ko", "KR")),
    /**
     * 中文-繁体
     */
    ZH_TW("zh-TW", new Locale("zh", "TW")),
    /**
     * 中文-简体
     */
    ZH_CN("zh-CN", new Locale("zh", "CN")),
    /**
     * The trailing semicolon closes the constant list; EN_US reuses the locale of EN, declared
     * above it, so EN must stay earlier in the order.
     */
    ;


    private final String code;
    private final Locale local;

    Language(String code, Locale local) {
        this.code = code;
        this.local = local;
    }

    /**
     * 通过语言编码找到对应的语言。未找到时返回指定的默认语言。
     *
     * @param code            语言编码。
     * @param defaultLanguage 默认语言
     * @return 对应语言，或默认语言
     */
    public static Language fromCode(String code, Language defaultLanguage) {
        // Matching is exact and case-sensitive; a null code matches nothing and falls through to
        // the default.
        for (Language language : values()) {
            if (language.getCode().equals(code)) {
                return language;
            }
        }
        // May return null when the caller passes a null default.
        return defaultLanguage;
    }

    /**
     * 获取指定code的语言切换到的下一种语言
     *
     * @param code 语言编码
     * @return 目标语言
     */
    public static Language next(String code) {
        final Language[] values = values();
        if (values.length == 0) return null;
        // A null code restarts the cycle at the first constant, AUTO.
        if (code == null) return values[0];
        for (int i = 0; i < values.length; i++) {
            final Language value = values[i];
            if (value == null) continue;
            if (code.equals(value.code)) {
                // The last constant, ZH_CN, wraps around to values()[0]; an unknown code also
                // lands there.
                if (i + 1 < values.length) return values[i + 1];
                break;
            }
        }
        return values[0];
    }

    /**
     * 语言编码
     */
    public String getCode() {
        return code;
    }

    /**
     * 语言对应的地区
     */
    public Locale getLocal() {
        return local;
    }
}
