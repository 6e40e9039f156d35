/*
 * Builds once the set of SDK entities that the application and both activities register with
 * LMDSDK. Create fills a new Entities on its first call and returns that same instance afterwards.
 * As a result, the lifecycle callbacks from every component reach the same provider objects.
 */
package com.bralazo.lmdgame;

import com.bralazo.adjust.AdjustAPI;
import com.bralazo.adjust.AdjustToken;
import com.bralazo.garrimex.GarriMexAPI;
import com.bralazo.firebase.FirebaseAPI;
import com.bralazo.global.facebook.FacebookProvider;
import com.bralazo.global.facebook.FacebookShare;
import com.bralazo.global.google.login.GoogleLoginLegacyProvider;
import com.bralazo.global.google.pay.GooglePayProvider;
import com.bralazo.global.jielan2.JieLan2Uis;
import com.bralazo.global.line.login.LineLoginProvider;
import com.bralazo.global.pay.mycard.MyCardPayProvider;
import com.bralazo.global.privacy.GlobalPrivacyProvider;
import com.bralazo.sdk.Entities;
import com.bralazo.sdk.global.GlobalSDK;
import com.bralazo.sdk.global.login.email.EmailLoginProvider;
import com.bralazo.sdk.global.login.phone.PhoneLoginProvider;
import com.bralazo.sdk.global.login.tourist.TouristLoginProvider;
import com.bralazo.sdk.global.ui.captcha.TencentCaptchaProvider;
import com.solbenor.plugins.PlatformToolEntity;

public class SDKCreateEntities {

	/**
	 * Null until the first Create call; afterwards it holds the only instance this class hands
	 * out.
	 */
	private static Entities entities;
	
	public static Entities Create() {
		if(entities == null) {
			entities = new Entities();
			
			AddEntities(entities);
		}
		
		return entities;
	}
	
	/**
	 * Adds eighteen providers, each newly built except the one obtained from
	 * GlobalSDK.getInstance. Adding or removing a line here changes which interfaces LMDSDK
	 * lookups and callback loops can find.
	 */
	private static void AddEntities(Entities entities) {
		entities.AddEntity(new AdjustAPI());
		entities.AddEntity(new AdjustToken());
		entities.AddEntity(new GarriMexAPI());
		entities.AddEntity(new FacebookProvider());
		entities.AddEntity(new FacebookShare());
		entities.AddEntity(new FirebaseAPI());
		entities.AddEntity(GlobalSDK.getInstance());
		entities.AddEntity(new EmailLoginProvider());
		entities.AddEntity(new PhoneLoginProvider());
		entities.AddEntity(new TouristLoginProvider());
		entities.AddEntity(new GoogleLoginLegacyProvider());
		entities.AddEntity(new GlobalPrivacyProvider());
		entities.AddEntity(new JieLan2Uis());
		entities.AddEntity(new TencentCaptchaProvider());
		entities.AddEntity(new LineLoginProvider());
		entities.AddEntity(new MyCardPayProvider());
		entities.AddEntity(new GooglePayProvider());
		entities.AddEntity(new PlatformToolEntity());
	}
}
