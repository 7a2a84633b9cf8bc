/*
 * Defines the callbacks a billing service uses to report setup, product lookups, purchases and
 * finished transactions, passing results as lists of Gson JsonObject values.
 */
package com.priterex.nativeplugins.features.billing.core;

import com.google.gson.JsonObject;

import java.util.ArrayList;

public interface IBillingServiceListener
{

    void onSetupFinished(Boolean isSuccess);

    void onRequestProductsFinished(ArrayList<JsonObject> jsonArray);

    void onRequestProductsFailed(String error);

    void onBuyComplete(ArrayList<JsonObject> json, String errorMessage);

    void onTransactionFinished(ArrayList<JsonObject> json);
}
