/*
 * Stand-in for the billing service (the app store's in-app purchases), which cannot be had here.
 * A plain gdx-pay PurchaseManager that answers unpaid: a purchase is canceled and a restore finds
 * nothing, unless a test's own call to grant() has recorded that purchase in the store. It lists a
 * price for each product of its price list that the app's config names.
 */
package com.raldavik.mkenin.spikeball.standin;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class BillingService implements PurchaseManager {

    /** The store's record of paid purchases, kept across starts of the app. */
    private static final Map<String, Transaction> purchases = new LinkedHashMap<>();

    /** The store's price list (US dollars) of the game's products. */
    private static final Map<String, String> prices = Map.of("com.ads.spikeball.disable", "$1.99", "com.skins.spikeball", "$0.99");

    private PurchaseObserver observer;

    private PurchaseManagerConfig config;

    /** Records a paid purchase of the item in the store; only a test calls it. */
    public static synchronized void grant(String identifier) {
        Transaction transaction = new Transaction();
        transaction.setIdentifier(identifier);
        transaction.setStoreName(PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE);
        transaction.setPurchaseTime(new Date());
        purchases.put(identifier, transaction);
    }

    @Override
    public String storeName() {
        return PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE;
    }

    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        this.config = config;
        observer.handleInstall();
    }

    @Override
    public boolean installed() {
        return observer != null;
    }

    @Override
    public void dispose() {
        observer = null;
    }

    @Override
    public void purchase(String identifier) {
        Transaction transaction;
        synchronized (BillingService.class) {
            transaction = purchases.get(identifier);
        }
        if (transaction == null) {
            observer.handlePurchaseCanceled();
        } else {
            observer.handlePurchase(transaction);
        }
    }

    @Override
    public void purchaseRestore() {
        Transaction[] restored;
        synchronized (BillingService.class) {
            restored = purchases.values().toArray(new Transaction[0]);
        }
        observer.handleRestore(restored);
    }

    /** The listed price of an offer that the installed config names; UNAVAILABLE for any other item. */
    @Override
    public Information getInformation(String identifier) {
        if (config == null || config.getOffer(identifier) == null || !prices.containsKey(identifier)) {
            return Information.UNAVAILABLE;
        }
        return Information.newBuilder().localPricing(prices.get(identifier)).priceCurrencyCode("USD").build();
    }
}
