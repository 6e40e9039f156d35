/*
 * Plain holder for one tracked event: a name, such as one of the constants below, plus two
 * payloads.
 */
package com.bralazo.common.funcInterface.track;

public class TrackEventData {
    public static final String EVENT_LOGIN = "login";
    public static final String EVENT_LOGOUT = "logout";
    public static final String EVENT_COMPLETE_REGISTRATION = "complete_registration";
    public static final String EVENT_PURCHASE = "purchase";

    public String eventName;

    /**
     * The payload is kept as JSON text, not as a parsed object.
     */
    public String jsonData;

    public String extendJsonData;
}
