/*
 * Stores unconfirmed purchases as one JSON array in private SharedPreferences under the key
 * "list". Every method reads and rewrites the whole array with Gson. getInstance builds a new
 * object on each call, so the synchronized methods lock only that object; separate instances share
 * data only through the preferences file.
 */
package com.ralsatec.global.oversea;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsatec.global.bean.NotifyOrderFailPurchase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Purchases the server has not confirmed yet, kept across starts.
 */
public class PurchaseTable {
    private final SharedPreferences prefs;

    private PurchaseTable(Context context) {
        prefs = context.getSharedPreferences("hg_sdk_purchases", Context.MODE_PRIVATE);
    }

    public static PurchaseTable getInstance(Context context) {
        return new PurchaseTable(context.getApplicationContext());
    }

    public synchronized List<NotifyOrderFailPurchase> getAllPurchases() {
        // A missing key parses as an empty array; a stored JSON null gives null, which is replaced
        // with an empty list.
        List<NotifyOrderFailPurchase> list = new Gson().fromJson(prefs.getString("list", "[]"),
                new TypeToken<List<NotifyOrderFailPurchase>>() {}.getType());
        return list == null ? new ArrayList<NotifyOrderFailPurchase>() : list;
    }

    /** Keeps the purchase, in place of an earlier one with the same order id. */
    public synchronized void addPurchase(NotifyOrderFailPurchase purchase) {
        // Removing first means a repeated order id replaces the old entry, and the new one goes to
        // the end of the list.
        removePurchaseByOrderId(purchase.getOrderId());
        List<NotifyOrderFailPurchase> list = getAllPurchases();
        list.add(purchase);
        // apply writes to disk later, but later reads of the same preferences see the new value at
        // once.
        prefs.edit().putString("list", new Gson().toJson(list)).apply();
    }

    public synchronized void removePurchaseByOrderId(String orderId) {
        List<NotifyOrderFailPurchase> list = getAllPurchases();
        for (Iterator<NotifyOrderFailPurchase> it = list.iterator(); it.hasNext(); ) {
            // Compares the text form of each stored order id; a null orderId argument matches
            // nothing.
            if (String.valueOf(it.next().getOrderId()).equals(orderId)) it.remove();
        }
        // Rewrites the list even when nothing matched.
        prefs.edit().putString("list", new Gson().toJson(list)).apply();
    }
}
