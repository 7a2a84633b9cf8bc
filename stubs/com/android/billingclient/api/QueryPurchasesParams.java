// Stand-in for the Google Play Billing library (a billing service, not rebuilt): the product type of a
// purchase query; the stand-in store sells one type only, so it holds nothing.
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * The type is ignored here, unlike Play Billing, where the builder keeps it for the query.
         */
        public Builder setProductType(String productType) {
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }
}
