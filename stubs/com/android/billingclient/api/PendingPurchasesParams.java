// Stand-in for the Google Play Billing library (a billing service, not rebuilt): the pending purchases
// setting; the stand-in store has no pending purchases, so it holds nothing.
package com.android.billingclient.api;

public final class PendingPurchasesParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
