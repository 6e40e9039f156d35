package com.bralazo.global.pay.mycard;

import tw.com.mycard.sdk.libs.PSDKApplication;

/**
 * 继承 MyCard SDK 的 PSDKApplication。
 */
public class LmdMyCardApplication extends PSDKApplication {
}
