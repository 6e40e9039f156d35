/*
 * Bridges the game's init, lifecycle, reporting and property interfaces to the Adjust SDK. Init
 * builds an AdjustConfig from Config.appToken, attaches logging listeners and starts the SDK.
 * Event, registration and purchase reports look up their Adjust event token through
 * AdjustToken.GetToken, so nothing is tracked for a name until AdjustToken has loaded a token for
 * it. Deep links from the launching intent and from new intents are handed to Adjust to resolve.
 * The property setters map onto Adjust global callback parameters, which are attached to later
 * tracked activity.
 */
package com.bralazo.adjust;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustDeeplink;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAdidReadListener;
import com.adjust.sdk.OnAmazonAdIdReadListener;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeeplinkResolvedListener;
import com.adjust.sdk.OnGoogleAdIdReadListener;
import com.adjust.sdk.OnSdkVersionReadListener;
import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.data.BooleanData;
import com.bralazo.common.data.StringData;
import com.bralazo.common.funcInterface.IInitProvider;
import com.bralazo.common.funcInterface.IPrivacyActivityOnNewIntentProvider;
import com.bralazo.common.funcInterface.gamereport.GameReportEventData;
import com.bralazo.common.funcInterface.gamereport.GameReportLoginData;
import com.bralazo.common.funcInterface.gamereport.GameReportPurchaseData;
import com.bralazo.common.funcInterface.gamereport.GameReportRegisterData;
import com.bralazo.common.funcInterface.gamereport.IADGameReportEventProvider;
import com.bralazo.common.funcInterface.gamereport.IGameReportEventProvider;
import com.bralazo.common.funcInterface.gamereport.IGameReportLoginProvider;
import com.bralazo.common.funcInterface.gamereport.IGameReportProperties;
import com.bralazo.common.funcInterface.gamereport.IGameReportPurchaseProvider;
import com.bralazo.common.funcInterface.gamereport.IGameReportRegisterProvider;
import com.bralazo.common.funcInterface.gamereport.ITDAnalyticsShareProvider;
import com.bralazo.common.funcInterface.gamereport.StringKVData;
import com.bralazo.common.funcInterface.proxy.TDAnalyticsProxy;
import com.bralazo.common.lifecycleinterface.IOnCreate;
import com.bralazo.sdk.GameReportManager;

import java.util.Iterator;

import org.json.JSONObject;

public class AdjustAPI implements IInitProvider, IGameReportPurchaseProvider, IGameReportEventProvider, OnAttributionChangedListener, IOnCreate, IPrivacyActivityOnNewIntentProvider, IGameReportLoginProvider, IAdjustAPIProvider, IGameReportRegisterProvider, IADGameReportEventProvider, ITDAnalyticsShareProvider, IGameReportProperties {
    /**
     * Read only when Init builds the config, so EnableFirstSessionDelay must run before Init to
     * have any effect.
     */
    private boolean enableFirstSessionDelay = false;

    @Override
    public void Init(Activity activity, boolean privacyAgreed, IJavaCallback callback) {
        // The environment is always "production"; verbose logging and cost data in attribution are
        // switched on for every build.
        AdjustConfig config = new AdjustConfig(activity, Config.appToken, "production");
        config.setLogLevel(LogLevel.VERBOSE);
        config.enableCostDataInAttribution();
        if (enableFirstSessionDelay) {
            config.enableFirstSessionDelay();
        }
        config.setOnAttributionChangedListener(this);
        // Listeners are set on the config before initSdk so they are in place when the SDK starts
        // from this config.
        Callback(config);
        Adjust.initSdk(config);
        // Finish is signalled right after initSdk, before the identifier reads below report back,
        // so callers do not wait for them.
        callback.Finish();
        DeviceInfo(activity);
    }

    /**
     * Each read is asynchronous and only logs its result; the Amazon ad id result is received but
     * not used.
     */
    private void DeviceInfo(Activity activity) {
        Adjust.getAdid(new OnAdidReadListener() {
            @Override
            public void onAdidRead(String adid) {
                Log.d("Adjust", "Adid: " + adid);

            }
        });

        Adjust.getGoogleAdId(activity, new OnGoogleAdIdReadListener() {
            @Override
            public void onGoogleAdIdRead(String googleAdId) {
                Log.d("Adjust", "googleAdId: " + googleAdId);
            }
        });

        Adjust.getAmazonAdId(activity, new OnAmazonAdIdReadListener() {
            @Override
            public void onAmazonAdIdRead(String amazonAdId) {
            }
        });

        Adjust.getSdkVersion(new OnSdkVersionReadListener() {
            @Override
            public void onSdkVersionRead(String sdkVersion) {
                Log.d("Adjust", "version: " + sdkVersion);
            }
        });
    }

    /**
     * All four handlers only write to the log; they change no state and do not reach the caller's
     * callback.
     */
    private void Callback(AdjustConfig config){
        config.setOnSessionTrackingSucceededListener((AdjustSessionSuccess  sessionSuccess)->{
            Log.i("Adjust", "Session success: " + sessionSuccess.message);
        });

        config.setOnSessionTrackingFailedListener((AdjustSessionFailure sessionFailure) -> {
            Log.e("Adjust", "Session failed: " + sessionFailure.message);
        });

        config.setOnEventTrackingSucceededListener((AdjustEventSuccess eventSuccess) ->{
            Log.i("Adjust", "Event success:  token=" + eventSuccess.eventToken + " callbackId=" + eventSuccess.callbackId);
        });

        config.setOnEventTrackingFailedListener((AdjustEventFailure eventFailure) ->{
            Log.e("Adjust", "Event failed: " + eventFailure.message);
        });
    }
    /**
     * Logs the new attribution's network, ad group and creative; a null attribution is ignored.
     */
    @Override
    public void onAttributionChanged(AdjustAttribution adjustAttribution) {
        if(adjustAttribution == null){
            return;
        }
        Log.d("Adjust", "onAttributionChanged: " + adjustAttribution);
        Log.d("Adjust", "onAttributionChanged: " + adjustAttribution.network + " " + adjustAttribution.adgroup + " " + adjustAttribution.creative);
    }

    /**
     * Delegates to GameReportManager.ADReportEvent rather than tracking directly.
     */
    @Override
    public void ReportEvent(Activity activity, GameReportEventData data) {
        GameReportManager.ADReportEvent(activity, data);
    }

    @Override
    public void ADReportEvent(Activity activity, GameReportEventData data) {
        // GetToken matches case-insensitively; a null or empty token means the name was not in the
        // loaded table, and the event is dropped with a log line.
        String token = AdjustToken.GetToken(data.eventName);
        if(token != null && !token.isEmpty()){
            AdjustEvent event = new AdjustEvent(token);
            JSONObject jsonObject = data.GetJsonObject();
            if(jsonObject != null){
                // Every JSON field becomes a string callback parameter, e.g. {"level":5} gives
                // level="5". opt returns JSONObject.NULL rather than Java null for a JSON null, so
                // such a field is sent as the text "null".
                for(Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                    String key = it.next();
                    Object value = jsonObject.opt(key);
                    if(value != null) {
                        event.addCallbackParameter(key, String.valueOf(value));
                    }
                }
            }
            Adjust.trackEvent(event);
        } else {
            Log.d("Adjust", "ADReportEvent: not find token" + data.eventName);
        }
    }

    /**
     * The purchase is forwarded to GameReportManager first, whether or not an Adjust token exists;
     * the Adjust event is built only when a "purchase" token has been loaded.
     */
    @Override
    public void ReportPurchase(Activity activity, GameReportPurchaseData data) {
        GameReportManager.ADReportPurchase(activity, data);
        String token = AdjustToken.GetToken("purchase");
        if(token != null && !token.isEmpty())
        {
            AdjustEvent event = new AdjustEvent(token);
            event.setPurchaseToken(token);
            event.setProductId(data.productId);
            event.setOrderId(data.OrderId);
            // Revenue uses the payment amount and currency exactly as reported; no conversion
            // happens here.
            event.setRevenue(data.payAmount, data.currency);
            // roleId is sent under the callback parameter name "userid".
            event.addCallbackParameter("userid", data.roleId);
            event.addCallbackParameter("product_name", data.productName);
            Adjust.trackEvent(event);
        }
    }

    /**
     * Resolves the deep link carried by the intent that launched the activity; the resolved link
     * is only logged.
     */
    @Override
    public void onCreate(Activity ctx, Bundle savedInstanceState) {
        Uri data = ctx.getIntent().getData();
        AdjustDeeplink deeplink = new AdjustDeeplink(data);
        Adjust.processAndResolveDeeplink(deeplink, ctx, new OnDeeplinkResolvedListener() {
            @Override
            public void onDeeplinkResolved(String resolvedLink) {
                Log.d("Adjust", resolvedLink);
            }
        });
    }

    @Override
    public void PrivacyOnNewIntent(Activity activity, Intent intent) {
        Uri data = intent.getData();
        AdjustDeeplink deeplink = new AdjustDeeplink(data);
        // getReferrer identifies the app or URL that sent the intent; it is attached only when
        // present.
        Uri referrer = activity.getReferrer();
        if(referrer != null) {
            deeplink.setReferrer(referrer);
        }
        Adjust.processAndResolveDeeplink(deeplink, activity, new OnDeeplinkResolvedListener() {
            @Override
            public void onDeeplinkResolved(String resolvedLink) {
                Log.d("Adjust", resolvedLink);
            }
        });
    }

    @Override
    public void gdprForgetMe(Activity activity) {
        Adjust.gdprForgetMe(activity);
    }

    /**
     * Releases the SDK from the first-session delay that Init enabled when the flag was set.
     */
    @Override
    public void EndFirstSessionDelay(Activity activity) {
        Adjust.endFirstSessionDelay();
    }

    /**
     * The compliance, kids and external-device-id setters each use the Adjust "InDelay" variant,
     * which sets the value while the first session is held.
     */
    @Override
    public void SetCoppaComplianceInDelay(Activity activity, BooleanData bEnable) {
        if(bEnable.value) {
            Adjust.enableCoppaComplianceInDelay();
        }else{
            Adjust.disableCoppaComplianceInDelay();
        }
    }

    @Override
    public void SetPlayStoreKidsComplianceInDelay(Activity activity, BooleanData bEnable) {
        if(bEnable.value) {
            Adjust.enablePlayStoreKidsComplianceInDelay();
        }else{
            Adjust.disablePlayStoreKidsComplianceInDelay();
        }
    }

    @Override
    public void SetExternalDeviceIdInDelay(Activity activity, StringData data) {
        Adjust.setExternalDeviceIdInDelay(data.value);
    }

    /**
     * Only the event name is filled in, so none of the registration data is forwarded; the event
     * is tracked only if a "complete_registration" token was loaded.
     */
    @Override
    public void ReportRegister(Activity activity, GameReportRegisterData data) {
        GameReportEventData eventData = new GameReportEventData();
        eventData.eventName = "complete_registration";
        ADReportEvent(activity, eventData);

    }

    @Override
    public void ReportLogin(Activity activity, GameReportLoginData data) {

    }

    /**
     * The ThinkingData distinct id is added as the global parameter ta_distinct_id; a null or
     * empty id adds nothing.
     */
    @Override
    public void SetDistinctId(Activity activity) {
        String distinctId = TDAnalyticsProxy.GetDistinctId(activity);
        if(distinctId != null && !distinctId.isEmpty()){
            Adjust.addGlobalCallbackParameter("ta_distinct_id", distinctId);
        }
    }

    @Override
    public void SetAccountId(Activity activity, StringData data) {
        Adjust.addGlobalCallbackParameter("ta_account_id", data.value);
    }

    /**
     * The key and value are added unchanged as an Adjust global callback parameter;
     * UnsetSuperProperties removes by key and ClearSuperProperties removes all of them.
     */
    @Override
    public void SetSuperProperties(Activity activity, StringKVData data) {
        Adjust.addGlobalCallbackParameter(data.key,data.value);
    }

    @Override
    public void UnsetSuperProperties(Activity activity, StringData data) {
        Adjust.removeGlobalCallbackParameter(data.value);
    }

    @Override
    public void ClearSuperProperties(Activity activity) {
        Adjust.removeGlobalCallbackParameters();
    }

    @Override
    public void EnableFirstSessionDelay(Activity activity) {
        enableFirstSessionDelay = true;
    }
}
