/*
 * Routes game report events to provider entities through LMDSDK. Parse turns a tracked event into
 * report data. A "purchase" event has its JSON parsed into a GameReportPurchaseData for
 * IGameReportPurchaseProvider entities, and any other event is copied into a GameReportEventData
 * for IGameReportEventProvider entities. The AD methods serve the IAD provider interfaces.
 * ADReportPurchase with a media argument, ADActive and ADRegister reach every provider of their
 * interface when media is null, empty or "all". Otherwise they reach only providers whose
 * GetEventMediaType equals media ignoring case and that also implement the needed interface.
 */
package com.bralazo.sdk;

import android.app.Activity;

import com.bralazo.common.callback.IEach;
import com.bralazo.common.funcInterface.gamereport.GameReportEventData;
import com.bralazo.common.funcInterface.gamereport.GameReportPurchaseData;
import com.bralazo.common.funcInterface.gamereport.GameReportRegisterData;
import com.bralazo.common.funcInterface.gamereport.IADGameReportActiveProvider;
import com.bralazo.common.funcInterface.gamereport.IADGameReportEventProvider;
import com.bralazo.common.funcInterface.gamereport.IADGameReportGetEventMediaTypeProvider;
import com.bralazo.common.funcInterface.gamereport.IADGameReportPurchaseProvider;
import com.bralazo.common.funcInterface.gamereport.IADGameReportRegisterProvider;
import com.bralazo.common.funcInterface.gamereport.IGameReportEventProvider;
import com.bralazo.common.funcInterface.gamereport.IGameReportPurchaseProvider;
import com.bralazo.common.funcInterface.track.TrackEventData;
import com.bralazo.common.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏上报管理类
 * 该类负责处理游戏内的各种事件上报，包括购买、注册、激活等广告相关事件
 * 同时支持内部事件的转换和上报
 *
 */
public class GameReportManager {


    /**
     * 解析并上报内部事件
     * 将内部事件数据转换为游戏上报数据，并通过相应的Provider进行上报
     *
     * @param activity   当前活动上下文
     * @param entityData 内部事件数据，包含事件名称、JSON数据等信息
     */
    public static void Parse(final Activity activity, TrackEventData entityData) {

        // 处理购买事件
        if (entityData.eventName.equals("purchase")) {

            // A malformed JSON or a missing or non-numeric revenue is logged and reports nothing.
            try {

                // 解析JSON数据
                JSONObject jsonObject = new JSONObject(entityData.jsonData);

                // 提取订单信息
                String orderid = jsonObject.optString("orderid", "");

                // 今后修正
                String productName = jsonObject.optString("product_name", "");
                // optString returns a JSON number in string form, so {"revenue":6} gives "6",
                // later parsed to 6.0. An absent key gives the empty default.
                String revenue = jsonObject.optString("revenue", "");
                // Falls back to the product name when product_id is absent: {"product_name":"gem"}
                // gives productId "gem".
                String productId = jsonObject.optString("product_id", productName);

                // revenue must be a numeric string. Double.parseDouble throws
                // NumberFormatException for the empty default or any non-numeric value, caught below.
                final double price = Double.parseDouble(revenue);
                final GameReportPurchaseData purchaseData = new GameReportPurchaseData();
                // 今后修正
                purchaseData.productName = productName;

                purchaseData.OrderId = orderid;
                // Narrowed to float, so for example 6.48 is stored as the nearest float value, not
                // exactly 6.48.
                purchaseData.payAmount = (float) price;
                purchaseData.productId = productId;
                // Quantity, success flag and currency are fixed here, not read from the JSON.
                purchaseData.productNum = 1;
                purchaseData.success = true;
                purchaseData.currency = "CNY";

                // 通知所有支持购买上报的Provider
                LMDSDK.EntitiesEachCallback(IGameReportPurchaseProvider.class, new IEach<IGameReportPurchaseProvider>() {
                    @Override
                    public void Item(IGameReportPurchaseProvider item) {
                        // Every provider receives this same purchaseData object, so a change one
                        // provider makes is seen by those called after it.
                        item.ReportPurchase(activity, purchaseData);
                    }
                });

            } catch (JSONException | NumberFormatException jsonException) {
                // On malformed JSON or revenue nothing is reported to any provider.
                Log.e(jsonException);
            }

        } else {

            // 处理其他事件类型
            final GameReportEventData eventData = new GameReportEventData();
            // Any event whose name is not exactly "purchase" lands here, including one that
            // differs only in case, and is passed through unchanged.
            eventData.eventName = entityData.eventName;
            eventData.jsonData = entityData.jsonData;
            // extendJsonData is copied as is. The purchase branch above does not carry it.
            eventData.extendJsonData = entityData.extendJsonData;

            // 通知所有支持事件上报的Provider
            LMDSDK.EntitiesEachCallback(IGameReportEventProvider.class, new IEach<IGameReportEventProvider>() {
                @Override
                public void Item(IGameReportEventProvider item) {
                    item.ReportEvent(activity, eventData);
                }
            });
        }

    }

    /**
     * 上报购买事件
     * 通知所有支持广告购买上报的Provider进行购买事件上报
     *
     * @param activity     当前活动上下文
     * @param purchaseData 购买数据信息
     */
    public static void ADReportPurchase(final Activity activity, final GameReportPurchaseData purchaseData) {

        LMDSDK.EntitiesEachCallback(IADGameReportPurchaseProvider.class, new IEach<IADGameReportPurchaseProvider>() {
            @Override
            public void Item(IADGameReportPurchaseProvider item) {
                // No media filter applies, so every IADGameReportPurchaseProvider handed to this
                // callback reports.
                item.ADReportPurchase(activity, purchaseData);
            }
        });

    }

    /**
     * 上报购买事件（指定渠道）
     * 根据指定的媒体渠道进行购买事件上报
     *
     * @param activity     当前活动上下文
     * @param media        媒体渠道标识
     * @param purchaseData 购买数据信息
     */
    public static void ADReportPurchase(final Activity activity, final String media, final GameReportPurchaseData purchaseData) {

        // 如果媒体渠道为空或为"all"，则上报到所有支持的Provider
        if (media == null ||
                media.isEmpty() ||
                media.equalsIgnoreCase("all")) {
            // The comparison ignores case, so "ALL" or "All" also broadcast. The return keeps the
            // filtered branch from running as well.
            ADReportPurchase(activity, purchaseData);
            return;
        }

        // 根据媒体渠道选择性上报购买事件
        LMDSDK.EntitiesEachCallback(IADGameReportGetEventMediaTypeProvider.class, new IEach<IADGameReportGetEventMediaTypeProvider>() {
            // GetEventMediaType is called on each media-type provider on every report, before the
            // interface check.
            @Override
            public void Item(IADGameReportGetEventMediaTypeProvider item) {

                // 检查媒体类型是否匹配
                if (item.GetEventMediaType(activity).equalsIgnoreCase(media)) {
                    // A provider whose media type matches but that lacks
                    // IADGameReportPurchaseProvider is skipped. Several matching providers each
                    // report.
                    if (IADGameReportPurchaseProvider.class.isInstance(item))
                        ((IADGameReportPurchaseProvider) item).ADReportPurchase(activity, purchaseData);
                }
            }
        });

    }

    /**
     * 上报自定义事件
     * 通知所有支持广告事件上报的Provider进行自定义事件上报
     *
     * @param activity  当前活动上下文
     * @param eventData 事件数据信息
     */
    public static void ADReportEvent(final Activity activity, final GameReportEventData eventData) {

        LMDSDK.EntitiesEachCallback(IADGameReportEventProvider.class, new IEach<IADGameReportEventProvider>() {
            @Override
            public void Item(IADGameReportEventProvider item) {
                // This method takes no media argument, so events cannot be filtered by channel.
                item.ADReportEvent(activity, eventData);
            }
        });

    }

    /**
     * 执行激活事件
     * 根据媒体渠道执行游戏激活上报
     *
     * @param activity 当前活动上下文
     * @param media    媒体渠道标识
     */
    public static void ADActive(final Activity activity, final String media) {

        // 如果媒体渠道为空或为"all"，则上报到所有支持的Provider
        if (media == null || media.isEmpty() || media.equalsIgnoreCase("all")) {
            // Same media rule as ADReportPurchase: null, empty or any-case "all" reaches every
            // active provider, and the return skips the filter.
            LMDSDK.EntitiesEachCallback(IADGameReportActiveProvider.class, new IEach<IADGameReportActiveProvider>() {
                @Override
                public void Item(IADGameReportActiveProvider item) {
                    item.Active(activity);
                }
            });
            return;
        }

        // 根据媒体渠道选择性执行激活上报
        LMDSDK.EntitiesEachCallback(IADGameReportGetEventMediaTypeProvider.class, new IEach<IADGameReportGetEventMediaTypeProvider>() {
            @Override
            public void Item(IADGameReportGetEventMediaTypeProvider item) {

                // 检查媒体类型是否匹配
                if (item.GetEventMediaType(activity).equalsIgnoreCase(media)) {
                    // Media type is matched first, and activation runs only if that same entity
                    // also implements IADGameReportActiveProvider.
                    if (IADGameReportActiveProvider.class.isInstance(item)) {
                        ((IADGameReportActiveProvider) item).Active(activity);
                    }
                }
            }
        });

    }

    /**
     * 上报用户注册事件
     * 根据游戏账号信息上报用户注册，并根据媒体渠道进行过滤
     *
     * @param activity     当前活动上下文
     * @param media        媒体渠道标识
     * @param registerData 注册数据信息
     */
    public static void ADRegister(final Activity activity, final String media, final GameReportRegisterData registerData) {

        // 如果媒体渠道为空或为"all"，则上报到所有支持的Provider
        if (media == null || media.isEmpty() || media.equalsIgnoreCase("all")) {
            // Same broadcast rule as ADActive, applied to register providers. Every provider
            // called receives the same registerData object.
            LMDSDK.EntitiesEachCallback(IADGameReportRegisterProvider.class, new IEach<IADGameReportRegisterProvider>() {
                @Override
                public void Item(IADGameReportRegisterProvider item) {
                    item.ADReportRegister(activity, registerData);
                }
            });
            return;
        }

        // 根据媒体渠道选择性上报注册事件
        LMDSDK.EntitiesEachCallback(IADGameReportGetEventMediaTypeProvider.class, new IEach<IADGameReportGetEventMediaTypeProvider>() {
            @Override
            public void Item(IADGameReportGetEventMediaTypeProvider item) {

                // 检查媒体类型是否匹配
                if (item.GetEventMediaType(activity).equalsIgnoreCase(media)) {
                    // An entity that matches media but does not implement
                    // IADGameReportRegisterProvider reports nothing. Matching ignores case, so
                    // media "abc" selects a provider whose type is "ABC".
                    if (IADGameReportRegisterProvider.class.isInstance(item)) {
                        ((IADGameReportRegisterProvider) item).ADReportRegister(activity, registerData);
                    }
                }
            }
        });

    }

}
