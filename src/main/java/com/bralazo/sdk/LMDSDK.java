/*
 * Static facade through which game code reaches every SDK feature. SetProviderInterfaces stores
 * the activity and an entity registry, and Init records privacy consent and runs InitManager. Most
 * later calls look up a provider interface in that registry by class and pass it the stored
 * activity. Most feature calls first require consent, a registry and a finished Init; otherwise
 * they report csystem_privacy or csystem_uninitialized through the callback or just return.
 * Single-provider features fall back to a default result when nothing is registered, while
 * report-style calls fan out to every matching entity through EntitiesEachCallback.
 */
package com.bralazo.sdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.bralazo.common.api.impl.DeviceProfileApi;
import com.bralazo.common.callback.IEach;
import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.callback.LoginCallback;
import com.bralazo.common.data.AccountCallbackData;
import com.bralazo.common.data.AppInfoData;
import com.bralazo.common.data.BooleanData;
import com.bralazo.common.data.CreateRoleInfoData;
import com.bralazo.common.data.DeviceData;
import com.bralazo.common.data.PayData;
import com.bralazo.common.data.PermissionData;
import com.bralazo.common.data.RefreshTokenData;
import com.bralazo.common.data.RoleInfoData;
import com.bralazo.common.data.ShareData;
import com.bralazo.common.data.ShareItemData;
import com.bralazo.common.data.UserData;
import com.bralazo.common.data.track.TrackParams;
import com.bralazo.common.funcInterface.IADChannelProvider;
import com.bralazo.common.funcInterface.IAccountManagerUiEntity;
import com.bralazo.common.funcInterface.ICreateRoleInfoProvider;
import com.bralazo.common.funcInterface.IEntity;
import com.bralazo.common.funcInterface.IFloatWindowProvider;
import com.bralazo.common.funcInterface.IGetChannelIdProvider;
import com.bralazo.common.funcInterface.IGetDeviceDataProvider;
import com.bralazo.common.funcInterface.IGetDeviceIDProvider;
import com.bralazo.common.funcInterface.IGetOAIDProvider;
import com.bralazo.common.funcInterface.IGetPackageVariantTypeProvider;
import com.bralazo.common.funcInterface.IGetShareItemsProvider;
import com.bralazo.common.funcInterface.ILogoutEventProvider;
import com.bralazo.common.funcInterface.ILogoutProvider;
import com.bralazo.common.funcInterface.IPayProvider;
import com.bralazo.common.funcInterface.IPaymentProvider;
import com.bralazo.common.funcInterface.IPaymentVerifyReceiptProvider;
import com.bralazo.common.funcInterface.IQuitGameProvider;
import com.bralazo.common.funcInterface.IReportRoleInfoProvider;
import com.bralazo.common.funcInterface.ISetServerInfoProvider;
import com.bralazo.common.funcInterface.IShareProvider;
import com.bralazo.common.funcInterface.IStoreReviewProvider;
import com.bralazo.common.funcInterface.ISwitchUserProvider;
import com.bralazo.common.funcInterface.IUserManagementProvider;
import com.bralazo.common.funcInterface.garrimex.GarriMexData;
import com.bralazo.common.funcInterface.garrimex.IAIHelpProvider;
import com.bralazo.common.funcInterface.gamereport.GameReportEventData;
import com.bralazo.common.funcInterface.gamereport.GameReportLoginData;
import com.bralazo.common.funcInterface.gamereport.GameReportRegisterData;
import com.bralazo.common.funcInterface.gamereport.IGameReportEventProvider;
import com.bralazo.common.funcInterface.gamereport.IGameReportLoginProvider;
import com.bralazo.common.funcInterface.gamereport.IGameReportRegisterProvider;
import com.bralazo.common.funcInterface.maskview.IMaskViewProvider;
import com.bralazo.common.funcInterface.migration.IMigationAuthenticationDataProvider;
import com.bralazo.common.funcInterface.migration.IMigrationPlatformProvider;
import com.bralazo.common.funcInterface.track.ITrackCollectionDeviceInfoProvider;
import com.bralazo.common.funcInterface.track.ITrackEventProvider;
import com.bralazo.common.funcInterface.track.ITrackRegisterProvider;
import com.bralazo.common.funcInterface.track.TrackEventData;
import com.bralazo.common.log.Log;
import com.bralazo.common.utils.DeviceUtils;
import com.bralazo.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ServiceLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LMDSDK {

    /**
     * Registry of provider entities; null only until SetProviderInterfaces runs, since that method
     * substitutes a default registry for null.
     */
    private static Entities entities;
    /**
     * Activity handed to almost every provider call; set once in SetProviderInterfaces and never
     * cleared here.
     */
    private static Activity activity;
    private static boolean inGame;
    /**
     * Set only in the success callback of InitManager.Init, so it stays false if initialisation
     * fails.
     */
    private static boolean initialized;
    /**
     * Written by every Init call that gets past the already-initialised check, so a later
     * Init(false) before success records refusal again.
     */
    private static boolean privacyAgreed;

    /**
     * Requires SetProviderInterfaces to have run first, because entities is read without a null
     * check.
     */
    public static ArrayList<IEntity> GetEntityList() {
        return entities.getEntityList();
    }
    /**
     * Must be called before Init, Login and the other feature methods, which treat a null registry
     * as uninitialised.
     */
    public static void SetProviderInterfaces(Activity activity, Entities entities, boolean inGame) {

        LMDSDK.inGame = inGame;
        LMDSDK.activity = activity;
        LMDSDK.entities = entities != null ? entities : DefaultEntitiesCreate.Create();
    }

    /**
     * Once initialised, later calls finish at once and no longer change privacyAgreed. The consent
     * flag is stored before the refusal check, so Init(false) also makes Login, Pay, Share and the
     * tracking calls fail or no-op until a later Init(true). When agreed, initialized becomes true
     * only after InitManager reports Finish.
     */
    public static void Init(boolean agreed, final IJavaCallback callback) {
        if(initialized){
            callback.Finish();
            return;
        }
        privacyAgreed = agreed;
        if(!agreed){
            callback.Error(ErrorCode.csystem_privacy,null);
            return;
        }
        if(entities == null)
        {
            callback.Error(ErrorCode.csystem_uninitialized,null);
            return;
        }

        InitManager.Init(activity,agreed,new IJavaCallback() {
            @Override
            public void Finish() {
                initialized = true;
                callback.Finish();
            }

            @Override
            public void Error(int errorCode, String message) {
                callback.Error(errorCode,message);
            }
        });
    }

    /**
     * Wraps the caller's callback so LoginManager state is updated before each result is
     * forwarded. Finish and SwitchUser mark the manager as logged in, while Error and UserLogout
     * reset it. A later Pay or QueryUncompleteOrder depends on this state.
     */
    public static void Login(final LoginCallback callback) {
        if(!privacyAgreed){
            callback.Error(ErrorCode.csystem_privacy,null);
            return;
        }
        if (entities == null || !initialized) {
            callback.Error(ErrorCode.csystem_uninitialized, null);
            return;
        }

        LoginManager.getInstance().Login(activity,new LoginCallback() {
            @Override
            public void Finish(AccountCallbackData data) {
                LoginManager.getInstance().logined = true;
                callback.Finish(data);
            }
            @Override
            public void Error(int errorCode, String message) {
                LoginManager.getInstance().Reset();
                callback.Error(errorCode, message);
            }

            @Override
            public void SwitchUser(AccountCallbackData data) {
                LoginManager.getInstance().logined = true;
                callback.SwitchUser(data);
            }

            @Override
            public void UserLogout() {
                Log.d("LMDSDK", "User has been logout.");
                LoginManager.getInstance().Reset();
                callback.UserLogout();
            }
        });
    }

    public static UserData getLoginUser() {
        return LoginManager.getInstance().getLoginUser();
    }

    /**
     * Convenience overload that runs the full logout and discards the result.
     */
    public static void Logout() {
        LMDSDK.Logout(new IJavaCallbackParm<BooleanData>() {
            @Override
            public void Finish(BooleanData flag) {

            }

            @Override
            public void Error(int errorCode, String msg) {

            }
        });
    }


    /**
     * When SetProviderInterfaces or Init has not completed, it reports value true without touching
     * any provider. Otherwise LoginManager is reset before the provider runs, so getLoginUser and
     * Pay see no user even if the provider's own callback comes later. With no ILogoutProvider, it
     * reports true directly.
     */
    public static void Logout(IJavaCallbackParm<BooleanData> callback) {
        if(entities == null)
        {
            BooleanData data = new BooleanData();
            data.value = true;
            callback.Finish(data);
            return;
        }

        if(!initialized)
        {
            BooleanData data = new BooleanData();
            data.value = true;
            callback.Finish(data);
            return;
        }

        LoginManager.getInstance().Reset();
        ILogoutProvider provider = entities.GetEntity(ILogoutProvider.class);
        if(provider != null){
            provider.Logout(activity,callback);
        }else{
            BooleanData data = new BooleanData();
            data.value = true;
            callback.Finish(data);
        }

        // Every ILogoutEventProvider is notified after the ILogoutProvider call returns, whether
        // or not a logout provider exists.
        EntitiesEachCallback(ILogoutEventProvider.class, new IEach<ILogoutEventProvider>() {
            @Override
            public void Item(ILogoutEventProvider entity) {
                entity.Logout(activity);
            }
        });
    }

    /**
     * Besides consent and initialisation, a payment requires LoginManager to hold a logged-in
     * user; otherwise the caller gets error code 0 and no provider runs.
     */
    public static void Pay(final PayData payData, final IJavaCallback callback) {
        if(!privacyAgreed){
            callback.Error(ErrorCode.csystem_privacy,null);
            return;
        }
        if(entities == null || !initialized)
        {
            callback.Error(ErrorCode.csystem_uninitialized,null);
            return;
        }
        UserData userData = LoginManager.getInstance().currLoginedUser;
        if(userData == null)
        {
            callback.Error(0,null);
            return;
        }
        PayInternal(payData, new IJavaCallback() {
            @Override
            public void Finish() {
                callback.Finish();
            }
            @Override
            public void Error(int errorCode, String message) {
                // For error code 4001, PaymentManager.Cancel runs with the same payData before the
                // caller's callback sees the error; other codes pass straight through.
                if(errorCode == 4001){
                    PaymentManager.Cancel(activity,payData);
                }
                callback.Error(errorCode,message);
            }
        });

        return;
    }

    /**
     * Picks exactly one payment path in fixed priority: a direct IPayProvider, then
     * IPaymentProvider driven by PaymentManager.Payment, then IPaymentVerifyReceiptProvider driven
     * by PaymentManager.PaymentVerifyReceipt. If none is registered, it reports
     * cpay_not_available.
     */
    private static void PayInternal(PayData payData, final IJavaCallback callback) {
        IPayProvider provider = entities.GetEntity(IPayProvider.class);
        if(provider != null)
            provider.Pay(activity,payData,callback);
        else{
            IPaymentProvider paymentProvider = entities.GetEntity(IPaymentProvider.class);
            if(paymentProvider != null){
                PaymentManager.Payment(activity,payData,paymentProvider,callback);
            }else{
                IPaymentVerifyReceiptProvider verifyReceiptProvider = entities.GetEntity(IPaymentVerifyReceiptProvider.class);
                if(verifyReceiptProvider != null){
                    PaymentManager.PaymentVerifyReceipt(activity,payData,verifyReceiptProvider,callback);
                }else{
                    callback.Error(ErrorCode.cpay_not_available,null);
                }
            }
        }
    }

    /**
     * Same consent and initialisation guards as Pay, but needs no logged-in user; without an
     * IShareProvider it reports cshare_not_available.
     */
    public static void Share(ShareData shareData, final IJavaCallback callback) {
        if(!privacyAgreed){
            callback.Error(ErrorCode.csystem_privacy,"未同意隐私协议");
            return;
        }
        if (entities == null || !initialized) {
            callback.Error(ErrorCode.csystem_uninitialized, null);
            return;
        }
        IShareProvider provider = entities.GetEntity(IShareProvider.class);
        if (provider != null) {
            provider.Share(activity, shareData, callback);
        } else {
            callback.Error(ErrorCode.cshare_not_available, null);
        }
    }

    /**
     * Uses the activity passed in rather than the stored one and makes no consent or Init check.
     * The UI call is posted through UiUtils.runInUiThread, so it may run after this method
     * returns.
     */
    public static void showAccountManager(Activity activity) {
        IAccountManagerUiEntity accountManagerUiEntity = GetEntity(IAccountManagerUiEntity.class);
        if (accountManagerUiEntity == null) {
            Log.e("LMDSDK", "Fail show account manager while None AccountManagerUiEntity.");
            return;
        }
        Log.d("LMDSDK", "To show account manager while AccountManagerUiEntity.");
        UiUtils.runInUiThread(activity, () -> {
            accountManagerUiEntity.showAccountManager(activity, null);
        });
    }

    /**
     * Checks only that a registry exists, not privacyAgreed or initialized, so it can run before
     * Init.
     */
    public static void Privacy(final IJavaCallbackParm<BooleanData> callback) {
        if(entities == null)
        {
            callback.Error(ErrorCode.csystem_uninitialized,"未正确初始化");
            return;
        }
        PrivacyAgreementManager.PrivacyAgreement(activity,callback);
    }

    /**
     * Without an IQuitGameProvider, it reports value true, which lets the game quit directly.
     */
    public static void QuitGame(final IJavaCallbackParm<BooleanData> callback) {
        if(!privacyAgreed){
            callback.Error(ErrorCode.csystem_privacy,null);
            return;
        }
        if(entities == null || !initialized)
        {
            callback.Error(ErrorCode.csystem_uninitialized,null);
            return;
        }
        IQuitGameProvider quitGameProvider = entities.GetEntity(IQuitGameProvider.class);
        if(quitGameProvider != null)
            quitGameProvider.QuitGame(activity,callback);
        else{
            BooleanData data = new BooleanData();
            data.value = true;
            callback.Finish(data);
        }
    }

    /**
     * Silently drops the event when consent or initialisation is missing. Otherwise the event goes
     * to every ITrackEventProvider and then to GameReportManager.Parse.
     */
    public static void TrackEvent(final TrackEventData data) {
        if(!privacyAgreed){
            return;
        }

        if(entities == null || !initialized)
        {
            return;
        }
        // Counts LMDSDK.TrackEvent frames on the current stack. If a provider or
        // GameReportManager.Parse calls TrackEvent again, the stack holds two such frames, count
        // reaches 2, and the nested call returns without dispatching, which stops unbounded
        // recursion. A first-level call sees only its own frame, so count stays 1.
        boolean loopOccurs = false;
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        int count = 0;
        for (StackTraceElement element : stackTraceElements) {
            if (element.getMethodName().equals("TrackEvent")&&element.getClassName().equals("com.bralazo.sdk.LMDSDK")) {
                count++;
                if (count == 2) {
                    Log.d("TrackEvent", "loop");
                    loopOccurs = true;
                    break;
                }
            }
        }

        if (!loopOccurs) {
            EntitiesEachCallback(ITrackEventProvider.class, new IEach<ITrackEventProvider>() {
                @Override
                public void Item(ITrackEventProvider entity) {
                    entity.TrackEvent(activity, data);
                }
            });

            GameReportManager.Parse(activity,data);

        }
    }

    /**
     * LoginType is the channel id, which is an empty string when no IGetChannelIdProvider is
     * registered.
     */
    public static void GameReportLogin(String userId) {
        if(!privacyAgreed){
            return;
        }
        if(entities == null|| !initialized)
        {
            return;
        }
        final GameReportLoginData gameReportLoginData = new GameReportLoginData();
        gameReportLoginData.userId = userId;
        gameReportLoginData.LoginType = GetChannelId();
        EntitiesEachCallback(IGameReportLoginProvider.class, new IEach<IGameReportLoginProvider>() {
            @Override
            public void Item(IGameReportLoginProvider entity) {
                entity.ReportLogin(activity,gameReportLoginData);
            }
        });
    }

    /**
     * Calls the single ITrackRegisterProvider if present, then reports to every
     * IGameReportRegisterProvider. The register report always has success set to true.
     */
    public static void TrackRegister(String userId) {
        if(!privacyAgreed){
            return;
        }
        if(entities == null || !initialized)
        {
            return;
        }
        ITrackRegisterProvider provider = entities.GetEntity(ITrackRegisterProvider.class);
        if(provider != null)
        {
            provider.TrackRegister(activity,userId);
        }
        final GameReportRegisterData data = new GameReportRegisterData();
        data.regType = GetChannelId();
        data.userId = userId;
        data.success = true;
        EntitiesEachCallback(IGameReportRegisterProvider.class, new IEach<IGameReportRegisterProvider>() {
            @Override
            public void Item(IGameReportRegisterProvider entity) {
                entity.ReportRegister(activity,data);
            }
        });
    }

    /**
     * Does nothing when no IAIHelpProvider is registered.
     */
    public static void OpenGarriMex(GarriMexData data) {
        if(!privacyAgreed){
            return;
        }
        if(entities == null || !initialized)
        {
            return;
        }
        IAIHelpProvider provider = entities.GetEntity(IAIHelpProvider.class);
        if(provider != null){
            provider.GarriMex(activity,data);
        }
    }

    /**
     * Silently skips the query when no user is logged in through LoginManager.
     */
    public static void QueryUncompleteOrder() {
        if(!privacyAgreed){
            return;
        }
        if(entities == null || !initialized)
        {
            return;
        }

        UserData userData = LoginManager.getInstance().currLoginedUser;
        if(userData == null)
            return;

        PaymentManager.QueryUncompleteOrder(activity);
    }

    /**
     * Performs no consent, registry or Init check and reads permissionData.permissions directly,
     * so permissionData must be non-null.
     */
    public static void RequestPermissions(PermissionData permissionData,IJavaCallbackParm<BooleanData> callback) {
        PermissionManager.RequestPermissions(activity,permissionData.permissions,callback);
    }

    /**
     * Returns an empty string when there is no registry or no IGetChannelIdProvider; other methods
     * rely on this for LoginType, regType and GetADChannel.
     */
    public static String GetChannelId(){
        if(entities == null )
        {
            return "";
        }
        IGetChannelIdProvider provider = entities.GetEntity(IGetChannelIdProvider.class);
        if(provider != null)
        {
            return provider.GetChannelId(activity);
        }else{
            return "";
        }
    }

    /**
     * With no registry it returns "". With no IADChannelProvider it returns the plain channel id.
     * If the provider gives null or empty, the result is the channel id plus "_AD_Original": for
     * example, channel id "c1" gives "c1_AD_Original".
     */
    public static String GetADChannel() {
        if(entities == null ){
            return "";
        }
        IADChannelProvider provider = entities.GetEntity(IADChannelProvider.class);
        if(provider != null){
            String adchannel =  provider.GetADChannel(activity);
            if(adchannel == null || adchannel.isEmpty()){
                return GetChannelId() + "_AD_Original";
            }
            return adchannel;
        }
        return GetChannelId();
    }

    public static void UserManagement() {
        if(!privacyAgreed){
            return;
        }
        if(entities == null || !initialized)
        {
            return;
        }
        IUserManagementProvider provider = entities.GetEntity(IUserManagementProvider.class);
        if(provider != null){
            provider.UserManagement(activity);
        }
    }

    public static void SwitchUser() {
        if(!privacyAgreed){
            return;
        }
        if(entities == null || !initialized)
        {
            return;
        }
        ISwitchUserProvider provider = entities.GetEntity(ISwitchUserProvider.class);
        if(provider != null)
            provider.SwitchUser(activity);
    }

    /**
     * Reads entities without a null check, so SetProviderInterfaces must have run.
     * DeviceProfileApi.uploadOnInit is called whether or not an ISetServerInfoProvider exists.
     */
    public static void SetServerInfo(AppInfoData data) {
        ISetServerInfoProvider provider = entities.GetEntity(ISetServerInfoProvider.class);
        if(provider != null){
            provider.SetServerInfo(activity,data);
        }
        DeviceProfileApi.uploadOnInit(activity);
    }

    /**
     * Shows the mask on the activity passed in, while RemoveMaskView uses the stored activity.
     */
    public static void ShowMaskView(Activity activity, ViewGroup rootViewGroup) {
        if(entities == null ){
            return;
        }
        IMaskViewProvider provider = entities.GetEntity(IMaskViewProvider.class);
        if(provider != null){
            provider.ShowMaskView(activity,rootViewGroup);
        }
    }

    public static void RemoveMaskView() {
        if(entities == null ){
            return;
        }
        IMaskViewProvider provider = entities.GetEntity(IMaskViewProvider.class);
        if(provider != null){
            provider.RemoveMaskView(activity);
        }
    }

    //Api是否可用,传入Provider类名即可,例如IPayProvider
    public static boolean ApiAvailable(String type) {
        // Looks up by type name through HasImplementer and reads entities without a null check.
        return entities.HasImplementer(type);
    }

    /**
     * Passed straight to LoginManager with no consent or Init check.
     */
    public static void RefreshToken(IJavaCallbackParm<RefreshTokenData> callback) {
        LoginManager.getInstance().RefreshToken(activity, callback);
    }

    /**
     * Prefers a non-empty id from IGetDeviceIDProvider and otherwise falls back to
     * DeviceUtils.getDeviceID. Both a missing provider and a null or empty result trigger the
     * fallback.
     */
    public static String GetDeviceID(){
        String entityID = null;
        if(entities != null){
            IGetDeviceIDProvider provider = entities.GetEntity(IGetDeviceIDProvider.class);
            if(provider != null){
                entityID = provider.GetDeviceID(activity);
            }
        }
        return entityID==null||entityID.isEmpty()? DeviceUtils.getDeviceID(activity):entityID;
    }

    /**
     * Fans out to every ICreateRoleInfoProvider, and an exception in one provider does not stop
     * the rest.
     */
    public static void ReportCreateRoleInfo(final CreateRoleInfoData data) {
        if(!privacyAgreed){
            return;
        }
        if(entities == null|| !initialized)
        {
            return;
        }
        EntitiesEachCallback(ICreateRoleInfoProvider.class, new IEach<ICreateRoleInfoProvider>() {
            @Override
            public void Item(ICreateRoleInfoProvider entity) {
                entity.CreateRole(activity,data);
            }
        });
    }

    /**
     * Fans out to every IReportRoleInfoProvider after the same consent and Init guards.
     */
    public static void ReportRoleInfo(final RoleInfoData roleInfoData) {
        if(!privacyAgreed){
            return;
        }
        if(entities == null|| !initialized)
        {
            return;
        }
        EntitiesEachCallback(IReportRoleInfoProvider.class, new IEach<IReportRoleInfoProvider>() {
            @Override
            public void Item(IReportRoleInfoProvider entity) {
                entity.ReportRoleInfo(activity,roleInfoData);
            }
        });
    }

    /**
     * Fans out to every IGameReportEventProvider after the same consent and Init guards.
     */
    public static void ReportGameEvent(final GameReportEventData data) {
        if(!privacyAgreed){
            return;
        }
        if(entities == null|| !initialized)
        {
            return;
        }
        EntitiesEachCallback(IGameReportEventProvider.class, new IEach<IGameReportEventProvider>() {
            @Override
            public void Item(IGameReportEventProvider entity) {
                entity.ReportEvent(activity,data);
            }
        });
    }

    /**
     * Collects one TrackParams per ITrackCollectionDeviceInfoProvider in registry order and skips
     * null results. The list is empty when there is no registry or no provider.
     */
    public static ArrayList<TrackParams> GetTrackEntities(){
        ArrayList<TrackParams> resultList = new ArrayList<>();

        ArrayList<ITrackCollectionDeviceInfoProvider> providers = GetEntities(ITrackCollectionDeviceInfoProvider.class);
        for (ITrackCollectionDeviceInfoProvider provider : providers) {
            TrackParams trackParams = provider.TrackCollectionDeviceInfo();
            if (trackParams != null) {
                resultList.add(trackParams);
            }
        }

        return resultList;
    }

    /**
     * Serialises the list with Gson and re-parses the text as an org.json JSONArray; an empty list
     * becomes "[]" and yields an empty array. A parse failure is rethrown unchecked, so callers
     * never receive null.
     */
    public static JSONArray GetJsonArrayTrackEntities()  {
        ArrayList<TrackParams> list = GetTrackEntities();
        String jsonString =  new Gson().toJson(list);
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonString);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return jsonArray;
    }

    /**
     * Passes the same booleanData to every IFloatWindowProvider.
     */
    public static void SetFloatWindow(BooleanData booleanData) {
        if(!privacyAgreed){
            return;
        }
        if(entities == null|| !initialized)
        {
            return;
        }

        EntitiesEachCallback(IFloatWindowProvider.class, new IEach<IFloatWindowProvider>() {
            @Override
            public void Item(IFloatWindowProvider entity) {
                entity.FloatWindow(activity,booleanData);
            }
        });
    }

    /**
     * Reads entities without a null check and does nothing when no IStoreReviewProvider is
     * registered.
     */
    public static void StoreReview() {
        IStoreReviewProvider storeReviewProvider = entities.GetEntity(IStoreReviewProvider.class);
        if(storeReviewProvider != null){
            storeReviewProvider.StoreReview(activity);
        }
    }

    /**
     * Each fallback returns a new empty list instead of null; a registered provider's list is
     * returned as is.
     */
    public static ArrayList<ShareItemData> GetShareItems() {
        if(!privacyAgreed){
            return new ArrayList<ShareItemData>();
        }
        if(entities == null|| !initialized)
        {
            return new ArrayList<ShareItemData>();
        }
        IGetShareItemsProvider provider = entities.GetEntity(IGetShareItemsProvider.class);
        if(provider != null){
            return provider.GetShareItems(activity);
        }
        return new ArrayList<ShareItemData>();
    }

    /**
     * Unlike GetChannelId, this returns null rather than an empty string when no provider answers.
     */
    public static String GetPackageVariantType() {
        String result = null;
        if (entities != null) {
            IGetPackageVariantTypeProvider provider = entities.GetEntity(IGetPackageVariantTypeProvider.class);
            if (provider != null) {
                result = provider.GetPackageVariantType(activity);
            }
        }
        return result;
    }

    /**
     * Returns null when there is no registry or no IMigrationPlatformProvider.
     */
    public static String MigrationPlatform() {
        String result = null;
        if (entities != null) {
            IMigrationPlatformProvider provider = entities.GetEntity(IMigrationPlatformProvider.class);
            if (provider != null) {
                result = provider.MigrationPlatform();
            }
        }
        return result;
    }

    /**
     * When no provider is registered, the callback is not called at all.
     */
    public static void MigationAuthenticationData(IJavaCallbackParm<JSONObject> callback) {
        if (entities != null) {
            IMigationAuthenticationDataProvider provider = entities.GetEntity(IMigationAuthenticationDataProvider.class);
            if (provider != null) {
                provider.MigationAuthenticationData(activity, callback);
            }
        }
    }

    /**
     * Asks every IGetOAIDProvider in registry order and returns the first non-null, non-empty
     * value; if none answers, it returns an empty string.
     */
    public static String GetOAID() {
        if(entities != null){
            ArrayList<IGetOAIDProvider> providers = entities.GetEntities(IGetOAIDProvider.class);
            for(final IGetOAIDProvider provider : providers) {
                String oaid = provider.GetOAID(activity);
                if (oaid != null && !oaid.isEmpty()) {
                    return oaid;
                }
            }
        }
        return "";
    }

    /**
     * Returns null when there is no registry or no IGetDeviceDataProvider.
     */
    public static DeviceData GetDeviceData() {
        if (entities != null) {
            IGetDeviceDataProvider provider = entities.GetEntity(IGetDeviceDataProvider.class);
            if (provider != null) {
                return provider.GetDeviceData(activity);
            }
        }
        return null;
    }

    /**
     * Null-tolerant registry lookup, also used by showAccountManager before any Init.
     */
    public static <T extends IEntity> T GetEntity(Class<T> type) {
        if(entities == null)
            return null;

        return entities.GetEntity(type);
    }
    /**
     * Tries the registry first. On a miss, it instantiates the first implementation found by a
     * fresh ServiceLoader for the type. The loaded instance is not added to entities, so each miss
     * loads again, and any Exception during loading yields null.
     */
    public static <T extends IEntity> T GetOrCreateEntity(Class<T> type) {
        T result = GetEntity(type);
        if (result != null) {
            return result;
        }

        try {
            ServiceLoader<T> load = ServiceLoader.load(type);
            Iterator<T> it = load.iterator();
            if (it.hasNext()) {
                return it.next();
            }
        }
        catch (Exception e) {
            // Do nothing
        }
        return null;
    }

    /**
     * Returns an empty list instead of null when there is no registry, so callers can iterate
     * without checking.
     */
    public static <T extends IEntity> ArrayList<T> GetEntities(Class<T> type) {
        if(entities == null)
            return new ArrayList<T>();

        return entities.GetEntities(type);
    }

    /**
     * Keeps, in registry order, only the entities of type that are also instances of type2; the
     * result is presized to the unfiltered count.
     */
    public static <T extends IEntity,T2 > ArrayList<T> GetEntities(Class<T> type,Class<T2> type2) {
        if(entities == null)
            return new ArrayList<T>();

        ArrayList<T> list = entities.GetEntities(type);
        ArrayList<T> listResult = new ArrayList<T>(list.size());
        for(T entity : list)
        {
            if(type2.isInstance(entity))
                listResult.add(entity);
        }
        return listResult;
    }

    /**
     * Same filter as the two-class overload, but an entity must be an instance of both type2 and
     * type3 to be kept.
     */
    public static <T extends IEntity, T2,T3 > ArrayList<T> GetEntities(Class<T> type, Class<T2> type2,Class<T3> type3) {
        if(entities == null)
            return new ArrayList<T>();

        ArrayList<T> list = entities.GetEntities(type);
        ArrayList<T> listResult = new ArrayList<T>(list.size());
        for(T entity : list)
        {
            if(type2.isInstance(entity) && type3.isInstance(entity))
                listResult.add(entity);
        }
        return listResult;
    }

    /**
     * Runs each for every entity of the type, catching and logging any Exception per entity so one
     * failing provider does not stop the rest; with no registry the loop simply does nothing.
     */
    public static <T extends IEntity> void EntitiesEachCallback(Class<T> type,IEach<T> each)
    {
        ArrayList<T> providers = GetEntities(type);
        for(T entity : providers)
        {
            try{
                each.Item(entity);
            }catch(Exception e)
            {
                Log.e("LMDSDK","Exception EntitiesEachCallback. " + each + " type=" + type + " e=" + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Plain accessors over the static state set by SetProviderInterfaces and Init.
     */
    public static Activity GetActivity(){return activity;}
    public static boolean IsInGameStatus() {return inGame;}
    public static boolean isInitialized() {
        return initialized;
    }
}
