/*
 * Every public method ends in track(context, event, properties). That method writes one line to
 * LogStore under the tag "data" at level "I", then hands the same JSONObject to the static
 * listener. The named helpers go through event(), which turns alternating key and value arguments
 * into that JSONObject. Event names beginning "g_l_" cover the login window and login choices, and
 * names beginning "g_pay_" cover the payment steps.
 */
package com.ralsatec.global.analyze;

import android.app.Activity;
import android.content.Context;

import com.ralsatec.global.OrderInfo;
import com.ralsatec.global.domain.RoleInfo;
import com.ralsatec.global.listener.IDataEventListener;
import com.ralsatec.global.oversea.LogStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's funnel events (login, pay, role): each goes to the log store and to the game's
 * IDataEventListener, if set.
 */
public class DataAnalyzeUtils {
    /**
     * One static listener is shared by all callers, so a later setDataEventListener replaces the
     * earlier one, and null stops forwarding. It is read on each track call, so only events
     * tracked after it is set reach it.
     */
    private static IDataEventListener sListener;

    public static void setDataEventListener(IDataEventListener listener) {
        sListener = listener;
    }

    public static void startDataAnalyze(Context context, String afKey) {
        event(context, "start_analyze", "afKey", afKey);
    }

    public static void track(Context context, String event) {
        // An empty JSONObject is passed instead of null, so the listener always receives an
        // object, e.g. "g_l_show_window" with {}.
        track(context, event, new JSONObject());
    }

    public static void track(Context context, String event, JSONObject properties) {
        LogStore.getInstance(context).add("data", event + " " + properties, "I");
        // The listener runs on the caller's thread, after the line is already in the store.
        if (sListener != null) sListener.onEvent(event, properties);
    }

    private static void event(Context context, String event, Object... kv) {
        JSONObject json = new JSONObject();
        try {
            // Keys and values pair up by index: ("a", 1, "b", 2) gives {"a":1,"b":2}. An odd
            // trailing argument is dropped because i + 1 must stay in range. A null value puts no
            // key, since org.json's put with null removes the name.
            for (int i = 0; i + 1 < kv.length; i += 2) json.put(String.valueOf(kv[i]), kv[i + 1]);
        } catch (JSONException ignored) {
        }
        track(context, event, json);
    }

    private static String order(OrderInfo info) {
        // Joins goods id and cp order with "/", e.g. "g1" and "c9" give "g1/c9". A null info gives
        // "", so the event still carries the "order" key.
        return info == null ? "" : info.getGoodsId() + "/" + info.getCpOrder();
    }

    public static void callHgActivityType(Context context, String type) {
        event(context, "g_hg_activity", "type", type);
    }

    public static void buriedPoint(Context context, String event, String step, String result, String msg) {
        // The caller chooses the event name, so these events share no fixed prefix.
        event(context, event, "step", step, "result", result, "msg", msg);
    }

    public static void callPayMethod(Activity activity, Object orderResult, OrderInfo orderInfo) {
        event(activity, "g_pay_call", "order", order(orderInfo));
    }

    public static void cpPayResult(Activity activity, Object orderResult, OrderInfo orderInfo, Object payResult, String result, String msg) {
        event(activity, "g_pay_result", "order", order(orderInfo), "result", result, "msg", msg);
    }

    public static void clientGetOrderInfo(Activity activity, Object orderResult, OrderInfo orderInfo, String result, String msg) {
        event(activity, "g_pay_order_info", "order", order(orderInfo), "result", result, "msg", msg);
    }

    public static void getTicketFromSDK(Activity activity, String orderId, String json, Object orderResult, OrderInfo orderInfo, String channel) {
        event(activity, "g_pay_ticket_sdk", "orderId", orderId, "channel", channel);
    }

    public static void getTicketFromServer(Activity activity, Object orderResult, OrderInfo orderInfo, String orderId, String json,
                                           String channel, String result, String msg) {
        event(activity, "g_pay_ticket_server", "orderId", orderId, "channel", channel, "result", result, "msg", msg);
    }

    public static void createRole(Activity activity, RoleInfo roleInfo) {
        // A null role records an empty roleId instead of throwing.
        event(activity, "g_create_role", "roleId", roleInfo == null ? "" : roleInfo.getRoleId());
    }

    public static void showLoginWindow(Activity activity) {
        track(activity, "g_l_show_window");
    }

    public static void trackWindow(Activity activity) {
        track(activity, "g_l_window_20s");
    }

    public static void clickLoginHelp(Activity activity, boolean chatbot) {
        // The boolean is stored as a JSON true or false, not as a string.
        event(activity, "g_l_help", "chatbot", chatbot);
    }

    public static void chooseLoginType(Context context, String fromUi, String type, String step) {
        event(context, "g_l_choose", "ui", fromUi, "type", type, "step", step);
    }

    public static void loginCallBack(Context context, String fromUi, String type, String step, String result, String msg) {
        event(context, "g_l_callback", "ui", fromUi, "type", type, "step", step, "result", result, "msg", msg);
    }

    public static void loginCheckCallBack(Context context, String fromUi, String type, String step, String result, String msg) {
        event(context, "g_l_check", "ui", fromUi, "type", type, "step", step, "result", result, "msg", msg);
    }
}
