/*
 * Defines the contract that a payment plugin implements. It is initialized with an Activity, then
 * handles product queries, purchases, checks for unfinished transactions, restores and finishing.
 * It reports results back through an IAPListener handed in by setIAPListener.
 */
package com.velvabex.sdkmanager.iap;

import android.app.Activity;

import java.util.List;

public abstract class IAPAdapter {

    public void setIAPListener(IAPAdapter.IAPListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Stays null until setIAPListener runs, so implementations that read it must allow for there
     * being no listener.
     */
    protected IAPListener mListener;

    public abstract void init(Activity activity);

    public static class TransactionInfo {
        public String productId = "";
        //TODO 插件需要使用的信息，填充方法不定义，各插件自己决定如何去填充
    }

    /**
     * Every field starts as an empty string rather than null, and price is kept as display text,
     * not as a number.
     */
    public static class ProductInfo {
        public String productId = "";
        public String name = "";
        public String description = "";
        public String currency = "";
        public String price = "";
    }

    public enum ProductType{
        Consumable, NonConsumable, Subscription,
    }

    public abstract TransactionInfo getTransactionInfo(String transactionId);


    public abstract void requestProductInfo(List<String> productIds, ProductType productType);

    public abstract void requestPayProduct(String productId, ProductType productType);

    public abstract void checkUnfinishedTransaction();

    public abstract void restoreNonConsumableTransaction();

    public abstract void finishTransaction(String transactionId);


    /**
     * A class with empty bodies rather than an interface, so a listener overrides only the
     * callbacks it needs.
     */
    public static class IAPListener {
        public void  onPendingTransaction(List<String> transactionIds) {}
        public void  onGotProductInfo(List<ProductInfo> products, boolean isChange) {}
        public void  onTransactionFinished(String productId,String transactionId, boolean isReceived) {}
        public void  onRestoreNonConsumableTransaction(List<String> transactions,boolean isChange) {}

    }
}
