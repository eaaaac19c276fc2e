/*
 * Stand-in for the Google Play billing service, which cannot be reached here. It answers every
 * purchase with "not purchased"; only a test's own call to setPurchaseAnswerForTest changes that.
 */
package com.android.billingclient.api;

public class BillingClient {
    private static boolean purchaseAnswer;

    public static void setPurchaseAnswerForTest(boolean purchased) {
        purchaseAnswer = purchased;
    }

    /**
     * Returns whether the purchase of sku went through.
     */
    public boolean launchPurchase(String sku) {
        return purchaseAnswer;
    }
}
