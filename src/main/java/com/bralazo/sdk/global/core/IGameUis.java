package com.bralazo.sdk.global.core;

import com.bralazo.common.funcInterface.IAccountManagerUiEntity;
import com.bralazo.sdk.global.login.entity.IDeleteAccountUiEntity;
import com.bralazo.sdk.global.login.entity.IEmailLoginUiEntity;
import com.bralazo.sdk.global.login.entity.ILoginProviderSelectUiEntity;
import com.bralazo.sdk.global.login.entity.IPhoneLoginUiEntity;
import com.bralazo.sdk.global.pay.IPaymentProviderSelectUiEntity;

/**
 * The set of screens a game UI package supplies to the global SDK.
 */
public interface IGameUis extends ILoginProviderSelectUiEntity, IEmailLoginUiEntity, IPhoneLoginUiEntity,
        IDeleteAccountUiEntity, IAccountManagerUiEntity, IPaymentProviderSelectUiEntity {
}
