/*
 * Holds the app credentials, the ad unit ID for each format and the debug flag, which AdManager
 * stores through setConfig and hands to the adapter's init.
 */
package com.velvabex.sdkmanager.ad;

public class AdModels {
    /**
     * Fluent builder: each setter stores its argument and returns this, so calls chain, e.g. new
     * AdConfig().setAppId(id).setSplashAdId(splash).
     */
    public static class AdConfig {
        /**
         * Every string field starts empty rather than null, so an ID that was never set reads as
         * an empty string.
         */
        public String appId = "";
        public String appKey = "";
        public String appSecret = "";

        public String rewardVideoAdId = "";
        public String fullscreenVideoAdId = "";
        public String interstitialAdId = "";
        public String splashAdId = "";
        public String bannerAdId = "";
        public String nativeAdId = "";

        /**
         * Off unless setEnableDebug(true) is called.
         */
        public boolean enableDebug = false;

        /**
         * The setters do not check their input, so passing null replaces the empty default with
         * null.
         */
        public AdConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public AdConfig setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public AdConfig setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public AdConfig setBannerAdId(String bannerAdId) {
            this.bannerAdId = bannerAdId;
            return this;
        }

        public AdConfig setEnableDebug(boolean enableDebug) {
            this.enableDebug = enableDebug;
            return this;
        }

        public AdConfig setFullscreenVideoAdId(String fullscreenVideoAdId) {
            this.fullscreenVideoAdId = fullscreenVideoAdId;
            return this;
        }

        public AdConfig setInterstitialAdId(String interstitialAdId) {
            this.interstitialAdId = interstitialAdId;
            return this;
        }

        public AdConfig setNativeAdId(String nativeAdId) {
            this.nativeAdId = nativeAdId;
            return this;
        }

        public AdConfig setRewardVideoAdId(String rewardVideoAdId) {
            this.rewardVideoAdId = rewardVideoAdId;
            return this;
        }

        public AdConfig setSplashAdId(String splashAdId) {
            this.splashAdId = splashAdId;
            return this;
        }
    }
}
