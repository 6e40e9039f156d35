/*
 * Shared event-name strings for registration and purchase game reports.
 */
package com.bralazo.common.funcInterface.gamereport;

public class GameReportConst {
    //注册事件名称
    public final static String registerEventName = "complete_registration" ;
    //付费事件名称
    public final static String purchaseEventName = "purchase" ;
}
