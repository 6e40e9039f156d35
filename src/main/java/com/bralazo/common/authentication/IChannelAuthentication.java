/*
 * Empty marker type for the authentication object a channel stores in ChannelAuthenticationData.
 */
package com.bralazo.common.authentication;

public interface IChannelAuthentication {
}
