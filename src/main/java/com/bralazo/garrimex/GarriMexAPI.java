/*
 * Opens the GarriMex support panel for the current game user. Init starts GarriMexSupport with
 * Config values and the device's language tag, and an INITIALIZATION listener sets inited from the
 * event. GarriMex refuses to open until inited is true, shows the panel directly for an anonymous
 * user, and otherwise logs the user in first. A USER_LOGIN listener then sets logined and calls
 * OpenInternal, which pushes name, server, tags and recharge total before showing the panel. A
 * different userID while logged in forces a logout and a fresh login.
 */
package com.bralazo.garrimex;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.funcInterface.IInitProvider;
import com.bralazo.common.funcInterface.ILogoutEventProvider;
import com.bralazo.common.funcInterface.garrimex.GarriMexData;
import com.bralazo.common.funcInterface.garrimex.IAIHelpProvider;
import com.bralazo.common.utils.WebViewHelper;
import com.bralazo.sdk.LoginManager;

import java.util.Locale;

import net.garrimex.config.UserConfig;
import net.garrimex.event.Acknowledgment;
import net.garrimex.event.AsyncEventListener;
import net.garrimex.event.EventType;
import net.garrimex.init.GarriMexSupport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps GarriMexSupport for the SDK. It keeps init and login state in memory, so a fresh instance
 * starts out uninitialized and logged out.
 */
public class GarriMexAPI implements IInitProvider, IAIHelpProvider, ILogoutEventProvider
{
    private boolean inited = false;
    private boolean logined = false;
    private String uid;


    @Override
    public void Init(Activity currentActivity, boolean privacyAgreed, IJavaCallback finishCallback)
    {
        // The caller is told init is done before GarriMex has even started. Real readiness is
        // tracked only by inited, which the INITIALIZATION event sets later.
        finishCallback.Finish();

        GarriMexSupport.enableLogging(true);
        String lang = GetLanguage(currentActivity);
        GarriMexSupport.initialize(currentActivity, Config.domain, Config.appID, lang);
        GarriMexSupport.registerAsyncEventListener(EventType.INITIALIZATION, new AsyncEventListener()
            {
                @Override
                public void onAsyncEventReceived(String eventJson, Acknowledgment acknowledgment)
                {
                    Log.d("LMDSDK", "AI Help registerAsyncEventListener: " + eventJson);
                    try
                    {
                        JSONObject json = new JSONObject(eventJson);
             
                        // A missing or false "isSuccess" leaves inited false, and GarriMex() then
                        // refuses to open the panel.
                        inited = json.optBoolean("isSuccess", false);
                    }
                    catch(JSONException e)
                    {
                        Log.d("GarriMexSupport", "onAsyncEventReceived: " + e);
                    }
                }
            });
    }

    /**
     * Returns the first locale in the configuration's list, the user's top preference.
     */
    public static Locale getSystemLocale(Context context)
    {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    private String GetLanguage(Context context)
    {
        Locale locale = getSystemLocale(context);
        // toLanguageTag gives a BCP 47 tag, for example "en-US" for English in the United States,
        // which Init passes to GarriMexSupport.initialize.
        return locale.toLanguageTag();
    }

    @Override
    public void GarriMex(Activity currentActivity, GarriMexData data)
    {
        if(!inited)
        {
            Log.d("GarriMexSupport", "Open: uninitialized");
            return;
        }

        // null is tested first so equals and isEmpty never run on null. "0" also counts as no
        // user, and such users see the panel without a login or user info.
        if(data.userID == null || data.userID.equals("0") || data.userID.isEmpty())
        {
            showGarriMexPanel(currentActivity);
            return;
        }

        // Example: logged in as "42" and called with "77": uid becomes "77", GarriMex logs out,
        // logined goes false, and the branch below logs in "77".
        if(logined && !data.userID.equals(uid))
        {
            uid = data.userID;
            GarriMexSupport.logout();
            logined = false;
            Log.d("GarriMexSupport", "Open: User identity change");
        }

        if(logined)
            OpenInternal(data, currentActivity);
        else
        {
            // The listener captures data and currentActivity, so once login answers, the panel
            // opens with this call's user details.
            GarriMexSupport.registerAsyncEventListener(EventType.USER_LOGIN, new AsyncEventListener()
                {
                    @Override
                    public void onAsyncEventReceived(String eventJson, Acknowledgment acknowledgment)
                    {
                        Log.d("LMDSDK", "AI Help registerAsyncEventListener: " + eventJson);
                        try
                        {
                            JSONObject json = new JSONObject(eventJson);
                            // Only code 1 counts as logged in; OpenInternal is called either way
                            // and returns early when logined is false.
                            logined = json.optInt("code", 0) == 1;
                            OpenInternal(data, currentActivity);
                        }
                        catch(JSONException e)
                        {
                            Log.d("GarriMexSupport", "onAsyncEventReceived: " + e);
                        }
                    }
                });
            GarriMexSupport.login(data.userID);
        }
    }

    private void OpenInternal(GarriMexData data, Activity currentActivity)
    {
        if(!logined)
        {
            Log.d("GarriMexSupport", "OpenInternal: Not logged in");
            return;
        }

        JSONObject customJson = new JSONObject();
        try
        {
            // total_recharge is added only when the SDK's LoginManager has a logged-in user;
            // otherwise the custom data is "{}".
            if(LoginManager.getInstance() != null && LoginManager.getInstance().logined && LoginManager.getInstance().getLoginUser() != null)
                customJson.put("total_recharge", LoginManager.getInstance().getLoginUser().getTotal_recharge());
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        // Recording uid here lets the next GarriMex call detect an identity change.
        uid = data.userID;

        UserConfig config = new UserConfig.Builder()
            .setUserName(data.userName)
            .setServerId(data.serverID)
            .setUserTags(data.userTag)
            .setCustomData(customJson.toString())
            .build();
        GarriMexSupport.updateUserInfo(config);

        showGarriMexPanel(currentActivity);
    }

    private void showGarriMexPanel(Activity currentActivity)
    {
        Log.d("GarriMexSupport", "showGarriMexPanel. activity=" + (currentActivity != null));

        // WebViewHelper is prepared only when an activity is given, but show runs even when it is
        // null.
        if(currentActivity != null)
        {
            WebViewHelper.ensureInitialized(currentActivity);
        }
        
        GarriMexSupport.show(Config.entranceID);
    }

    @Override
    public void Logout(Activity activity)
    {
        // GarriMex logout is called only for an active login, but the flag is cleared either way.
        if(logined)
            GarriMexSupport.logout();

        logined = false;
    }
}
