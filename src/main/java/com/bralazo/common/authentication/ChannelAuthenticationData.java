/*
 * Pairs a channel name with that channel's authentication object, held as public fields.
 */
package com.bralazo.common.authentication;

public class ChannelAuthenticationData {
    public String channel;
    public IChannelAuthentication channelAuthentication;
}
