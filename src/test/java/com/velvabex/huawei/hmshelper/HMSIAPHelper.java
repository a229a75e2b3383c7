/*
 * Behaves as a game's store module under test, answering through mListener before each call
 * returns. A product request answers with one product named after the first id. A payment reports
 * failure. Pending and restore checks report empty lists. Requests, payments and finishes go into
 * calls for tests to compare.
 */
package com.velvabex.huawei.hmshelper;

import android.app.Activity;

import com.velvabex.sdkmanager.iap.IAPAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A game's store module, as a test adds it: found only while present is set. Nobody has paid:
 * no orders, every payment fails.
 */
public class HMSIAPHelper extends IAPAdapter {
    /**
     * Static, so once a test sets it, it stays set for later instances.
     */
    public static boolean present;
    /**
     * The list belongs to the instance, so a test must get the adapter the SDK built in order to
     * read it.
     */
    public final List<String> calls = new ArrayList<>();

    public HMSIAPHelper() throws InstantiationException {
        if (!present) {
            // InstantiationException is a checked exception, hence the throws clause on the
            // constructor.
            throw new InstantiationException("the store module is not in this game");
        }
    }

    @Override
    public void init(Activity activity) {
    }

    @Override
    public TransactionInfo getTransactionInfo(String transactionId) {
        // Null means there is no record for any id; the test shows JS then receives an empty
        // string.
        return null;
    }

    @Override
    public void requestProductInfo(List<String> productIds, ProductType productType) {
        calls.add("info " + productIds + " " + productType);
        ProductInfo gem = new ProductInfo();
        // Only the first id is used; an empty list throws IndexOutOfBoundsException here.
        gem.productId = productIds.get(0);
        // The quotes in the name exercise the escaping on the way to JS.
        gem.name = "Gem \"pack\"";
        mListener.onGotProductInfo(Collections.singletonList(gem), true);
    }

    @Override
    public void requestPayProduct(String productId, ProductType productType) {
        calls.add("pay " + productId + " " + productType);
        // False marks the payment as failed; the empty string is what JS receives as the order id.
        mListener.onTransactionFinished(productId, "", false);
    }

    @Override
    public void checkUnfinishedTransaction() {
        mListener.onPendingTransaction(Collections.emptyList());
    }

    @Override
    public void restoreNonConsumableTransaction() {
        mListener.onRestoreNonConsumableTransaction(Collections.emptyList(), true);
    }

    @Override
    public void finishTransaction(String transactionId) {
        calls.add("finish " + transactionId);
    }
}
