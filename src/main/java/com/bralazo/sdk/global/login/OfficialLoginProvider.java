package com.bralazo.sdk.global.login;

/**
 * A provider of the LMD account server itself (phone, email): its users come back as
 * OfficialProviderUser with the account already known.
 */
public interface OfficialLoginProvider extends LoginProvider {
}
