/*
 * Stand-in for the billing service (the app store's in-app purchases), which cannot be had here.
 * A plain gdx-pay PurchaseManager that answers unpaid: a purchase is canceled and a restore finds
 * nothing, unless a test's own call to grant() has recorded that purchase in the store.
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

    private PurchaseObserver observer;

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

    /** No prices: the store lists none here. */
    @Override
    public Information getInformation(String identifier) {
        return Information.UNAVAILABLE;
    }
}
