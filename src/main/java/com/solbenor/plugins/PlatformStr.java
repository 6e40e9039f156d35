/*
 * Holds string constants used as UnitySendMessage arguments. UnityObjName names the receiving game
 * object, the callback constants name its methods, and the rest serve as message payloads, as
 * BatteryReciver does with the battery status markers. Unity resolves these strings by name at
 * runtime, so each value must match the receiving script exactly. The Java compiler cannot catch a
 * mismatch.
 */
package com.solbenor.plugins;

public class PlatformStr
{
	/**
	 * Same value as Name, so both constants address the same game object.
	 */
	public static final String UnityObjName = "PlatformTool";

    public static final String ScreenShotCallback = "ScreenShotCallback";
	public static final String ShowStoreReviewsCallback = "ShowStoreReviewsCallback";
	public static final String JPusEventCallback = "JPusEventCallback";
	public static final String AsyncFunctionCallback = "AsyncFunctionCallback";
	/**
	 * BatteryReciver sends every battery message to this one method. The handler must therefore
	 * tell a numeric level apart from the two status markers.
	 */
	public static final String BatteryChangedCallback = "BatteryChangedCallback";
	/**
	 * Both status markers are non-numeric, which lets the receiver tell them apart from the level
	 * string sent on the same callback.
	 */
	public static final String BatteryStatusIsCharge = "BatteryStatusIsCharge";
	public static final String BatteryStatusNoCharge = "BatteryStatusNoCharge";

	public static final String CopyAssetFile_NowNum = "CopyAssetFile_NowNum";
	public static final String CopyAssetFile_Success = "CopyAssetFile_Success";
	public static final String CopyAssetFile_Fail = "CopyAssetFile_Fail";

	public static final String InitShieldSDK_Success = "InitShieldSDK_Success";
	public static final String InitShieldSDK_Fail = "InitShieldSDK_Fail";
	public static final String ShieldSDKFilterShieldWords = "ShieldSDKFilterShieldWords";


	public static final String Name = "PlatformTool";

    /**
     * Each const_GC value must equal a method name on the receiving object. Renaming a Java
     * constant changes nothing at runtime, but changing its string breaks delivery unless the
     * receiving side changes to match.
     */
    public static final String const_GCInitSDKCallBackStr = "GoCross_InitCallback";
    public static final String const_GCCheckAuthBindSuccessCallBackStr = "GoCross_CheckAuthBindSuccessCallBack";
    public static final String const_GCCheckAuthBindFailedCallBackStr = "GoCross_CheckAuthBindFailedCallBack";
    public static final String const_GCAuthBindSuccessCallBackStr = "GoCross_AuthBindSuccessCallBack";
    public static final String const_GCAuthBindFailedCallBackStr = "GoCross_AuthBindFailedCallBack";
    public static final String const_GCAuthBindCancelCallBackStr = "GoCross_AuthBindCancelCallBack";
    public static final String const_GCAuthUnBindSuccessCallBackStr = "GoCross_AuthUnBindSuccessCallBack";
    public static final String const_GCAuthUnBindFailedCallBackStr = "GoCross_AuthUnBindFailedCallBack";
    public static final String const_GCAuthUnBindCancelCallBackStr = "GoCross_AuthUnBindCancelCallBack";
    public static final String const_GCPaySuccesCallBackStr = "GoCross_PaySuccessCallBack";
    public static final String const_GCPayFailedCallBackStr = "GoCross_PayFailedCallBack";
    public static final String const_GCPayCancelCallBackStr = "GoCross_PayCancelCallBack";
    public static final String const_GCRequestProductListSuccessCallBackStr = "GoCross_RequestProductListSuccessCallBack";
    public static final String const_GCRequestProductListFailedCallBackStr = "GoCross_RequestProductListFailedCallBack";
    public static final String const_GCLogoutCallBackStr = "GoCross_LogoutCallBack";
    public static final String const_GCLoginSuccessCallBackStr = "GoCross_LoginSuccessCallBack";
    public static final String const_GCLoginFailedCallBackStr = "GoCross_LoginFailedCallBack";
    public static final String const_GCEmailSendVerificationCodeSuccessCallBackStr = "GoCross_EmailSendVerificationCodeSuccessCallBack";
    public static final String const_GCEmailSendVerificationCodeFailedCallBackStr = "GoCross_EmailSendVerificationCodeFailedCallBack";
    public static final String const_GCInitPaymentCallBackStr = "GoCross_InitPaymentCallBack";
    public static final String const_GCRefreshTokenCallBackStr = "GoCross_RefreshTokenCallBack";
    public static final String const_GCShowWebViewSuccessCallBackStr = "GoCross_ShowWebViewSuccessCallBack";
    public static final String const_GCShowWebViewFailedCallBackStr = "GoCross_ShowWebViewFailedCallBack";
    /// <summary>
    /// 需要年龄认证时的回调
    /// </summary>
    public static final String const_GCCheckNeedAgeVertificationResultCallBackStr = "GoCross_CheckNeedAgeVertificationResultCallBack";
    /// <summary>
    /// 年龄认证玩家资料更新的回调
    /// </summary>
    public static final String const_GCUpdateAgeVertificationInfoResultCallBackStr = "GoCross_UpdateAgeVertificationInfoResultCallBack";
    /// <summary>
    /// 调用AgeVertification时使用后的回调
    /// </summary>
    public static final String const_GCShowAgeVerificationWebViewResultCallBackStr = "GoCross_ShowAgeVerificationWebViewResultCallBack";

}
