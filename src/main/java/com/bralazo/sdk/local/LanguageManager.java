/*
 * Holds one process-wide SDK locale kept apart from the app's own configuration, and hands out
 * Resources built from it. init copies the application configuration into mSdkConfig and reapplies
 * any language stored in shared preferences. setSDKLanguage resolves a Locale, writes it into that
 * copy, stores the language code and calls every registered OnLocalSwitch. getLocalResources and
 * getCurrentLocale read the copy, so they return null until init has succeeded. Listeners are
 * keyed by LocalizedObject in a WeakHashMap, and each access synchronizes on the map itself.
 */
package com.bralazo.sdk.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.LocaleList;

import com.bralazo.common.log.Log;
import com.bralazo.sdk.collection.Collections;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * SDK本地化管理器。
 *
 */
@SuppressWarnings({"UnusedReturnValue", "unused", "FieldCanBeLocal"})
public class LanguageManager {
    // Serves both as the preferences file name and as the key of the stored language code inside
    // it.
    private final static String LABEL_LANGUAGE = "LmdLanguage";

    // volatile so that the double-checked locking in getInstance never hands out a partly
    // constructed instance.
    private static volatile LanguageManager instance;

    // Keys are held weakly, so an entry goes away once its LocalizedObject is no longer reachable
    // elsewhere; the callback value stays reachable as long as its key does.
    private final Map<LocalizedObject, OnLocalSwitch> mListeners = new WeakHashMap<>();
    private Context mAppContext;
    // Copy of the application configuration taken at init; only this copy receives the SDK locale,
    // and the app's own configuration is left as it was.
    private Configuration mSdkConfig;
    // The Language last passed to setSDKLanguage, which may be null or AUTO; stays null until a
    // language is set.
    private Language mCurrentLanguage;

    // Rejects a second construction once getInstance has created the instance.
    private LanguageManager() {
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static LanguageManager getInstance() {
        if (instance == null) {
            synchronized (LanguageManager.class) {
                if (instance == null) {
                    instance = new LanguageManager();
                }
            }
        }
        return instance;
    }

    public boolean init(Context context) {
        if (context == null) {
            Log.e("LMDSDK", "Fail init sdk language manager while context invalid.");
            return false;
        }

        Log.d("LMDSDK", "Init sdk language manager.");
        // Must be set before getSaveLanguage, which reads preferences through it; it also stops
        // the setSDKLanguage call below from calling init again.
        mAppContext = context.getApplicationContext();
        final Resources resources = mAppContext.getResources();
        // Copies the configuration so that later locale changes touch only the SDK copy.
        mSdkConfig = new Configuration(resources.getConfiguration());

        final Language saveLanguage = getSaveLanguage();
        if (saveLanguage != null) {
            Log.i("LMDSDK", "Apply saved language while init.");
            setSDKLanguage(context, saveLanguage);
        }

        return true;
    }

    private void testCheckListeners(Handler handler, Runnable runnable) {
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    Log.i("LMDSDK", "检查 local listeners." + mListeners.size());
                    testCheckListeners(handler, this);
                }
            };
        }
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 3000);
    }

    /**
     * 设置SDK的语言
     *
     * @param context         相关的上下文，未初始化时用于初始化语言管理器。
     * @param language        语言编码
     * @param defaultLanguage 未找到指定语言时的默认语言
     */
    public void setSDKLanguage(Context context, String language, Language defaultLanguage) {
        // Unknown codes fall back to defaultLanguage, so only a null default ends here unchanged,
        // e.g. fromCode("xx", null) returns null.
        Language l = Language.fromCode(language, defaultLanguage);
        if (l == null) {
            Log.w("LMDSDK", "Fail set sdk language which not found." + language);
            return;
        }

        setSDKLanguage(context, l);
    }

    /**
     * 设置SDK的语言
     *
     * @param context  相关的上下文，未初始化时用于初始化语言管理器。
     * @param language 语言
     */
    public void setSDKLanguage(Context context, Language language) {
        // Lazy init: a null context makes init fail, and the check below then returns without
        // changing anything.
        if (mAppContext == null) {
            Log.d("LMDSDK", "To init language manager before set language. context=" + context);
            init(context);
        }

        if (mAppContext == null) {
            Log.e("LMDSDK", "Fail set sdk language while appContext invalid, Not initialed?");
            return;
        }

        Locale local;
        // 语言为空或AUTO时使用系统语言
        if (language == null || language == Language.AUTO) {
            Log.i("LMDSDK", "Set sdk language by system local while language invalid.");
            local = getSystemLocale();
        } else {
            local = language.getLocal();
            if (local == null) {
                Log.w("LMDSDK", "Set sdk language by system local while language none local");
                local = getSystemLocale();
            }
        }

        if (local == null) {
            Log.e("LMDSDK", "Fail set sdk language while local invalid." + language);
            return;
        }

        // Records the requested language, not the resolved locale, so AUTO stays AUTO and is saved
        // as its code, and the next init follows the system locale again.
        mCurrentLanguage = language;
        Log.d("LMDSDK", "Lmd SDK language set to: " + local);

        // The SDK configuration is updated before the listeners run, so callbacks that call
        // getLocalResources already see the new locale.
        updateSDKLocale(local);
        // 保存语言
        saveLanguage(language);

        // Each listener receives the resolved locale; an exception from one listener is logged in
        // notifyLanguageUpdated and the loop goes on to the rest.
        synchronized (mListeners) {
            for (OnLocalSwitch ols : mListeners.values()) {
                notifyLanguageUpdated(local, ols);
            }
        }
    }

    private void notifyLanguageUpdated(Locale locale, OnLocalSwitch ols) {
        if (ols == null) {
            return;
        }
        try {
            ols.onLocalSwitched(locale);
        } catch (Exception e) {
            Log.e("LMDSDK", "Exception notifyLanguageUpdated.e=" + e);
            e.printStackTrace();
        }
    }

    /**
     * 添加指定本地化对象
     * @param localized
     * @param onLocalSwitch
     */
    public void putListener(LocalizedObject localized, OnLocalSwitch onLocalSwitch) {
        if (onLocalSwitch == null || localized == null) {
            return;
        }
        synchronized (mListeners) {
            // A repeated key replaces its earlier callback, so each object has at most one
            // listener.
            mListeners.put(localized, onLocalSwitch);
        }
    }

    // 移除对象
    public void removeListener(LocalizedObject localized) {
        if (localized == null) {
            return;
        }
        synchronized (mListeners) {
            mListeners.remove(localized);
        }
    }

    /**
     * @return 当前SDK语言
     */
    public Locale getCurrentLocale() {
        // Returns null before init because mSdkConfig is still unset.
        return getLocalFromConfiguration(mSdkConfig);
    }

    private Locale getSystemLocale() {
        // Reads the live application configuration, not mSdkConfig, and needs mAppContext to be
        // set.
        return getLocalFromConfiguration(mAppContext.getResources().getConfiguration());
    }

    private Locale getLocalFromConfiguration(Configuration configuration) {
        if (configuration == null) return null;
        // Takes the first entry of the locale list, which is the highest-priority locale.
        return configuration.getLocales().get(0);
    }

    private void updateSDKLocale(Locale locale) {
        // Sets both the primary locale and a one-entry locale list, so getLocalFromConfiguration
        // reads this same locale back as entry 0.
        mSdkConfig.setLocale(locale);
        final LocaleList localeList = new LocaleList(locale);
        mSdkConfig.setLocales(localeList);
    }

    public Resources getLocalResources() {
        Context context = mAppContext;
        Resources appRes = context != null ? context.getResources() : null;
        Configuration config = mSdkConfig;
        if (appRes == null || config == null) {
            Log.e("LMDSDK", "Fail get local resources, None initialed? appRes=" + (appRes != null) + " config=" + (config != null));
            return null;
        }

        // Builds a new Resources on every call from the app's assets and display metrics with the
        // SDK configuration, so lookups use the SDK locale while the app's own Resources keep
        // theirs.
        return new Resources(context.getAssets(), appRes.getDisplayMetrics(), config);
    }

    public Language getSaveLanguage() {
        Context context = mAppContext;
        SharedPreferences preferences = context != null ? context.getSharedPreferences(LABEL_LANGUAGE, Context.MODE_PRIVATE) : null;
        String code = preferences != null ? preferences.getString(LABEL_LANGUAGE, null) : null;
        // An unknown stored code gives null through fromCode's null default, and init then applies
        // nothing.
        return (code != null && !code.isEmpty()) ? Language.fromCode(code, null) : null;
    }

    private void saveLanguage(Language language) {
        String code = language != null ? language.getCode() : null;
        final Context context = mAppContext;
        SharedPreferences preferences = context != null ? context.getSharedPreferences(LABEL_LANGUAGE, Context.MODE_PRIVATE) : null;
        if (preferences == null) {
            Log.w("LMDSDK", "Fail save language while preferences invalid." + context);
            return;
        }

        // A null language stores no code, so the key is removed and the next init keeps the system
        // configuration; apply writes in the background.
        if (code == null || code.isEmpty()) {
            Log.d("LMDSDK", "Remove save language code." + code);
            preferences.edit().remove(LABEL_LANGUAGE).apply();
        } else {
            Log.d("LMDSDK", "Save language code." + code);
            preferences.edit().putString(LABEL_LANGUAGE, code).apply();
        }
    }

    /**
     * 获取SDK支持的语言
     *
     * @return 目前的支持语言
     */
    public List<String> getSupportLanguages() {
        return Collections.mapNotNull(Collections.fromArray(Language.values()), language -> {
            String code = language.getCode();
            // Maps AUTO and empty codes to null so that mapNotNull leaves them out.
            if (code == null || code.isEmpty() || code.equals(Language.AUTO.getCode())) return null;
            return code;
        });
    }

    public Language getCurrentLanguage() {
        // Can differ from getCurrentLocale: this may be AUTO or null while the applied locale came
        // from the system.
        return mCurrentLanguage;
    }
}
