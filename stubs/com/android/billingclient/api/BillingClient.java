// Stand-in for the Google Play Billing library (a billing service, not rebuilt): a store where nothing
// was bought. Every answer comes later on the main looper. Only a test fills the catalogue, puts an
// owned purchase in it, or sets the response code of a call's next answer.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    /** One-time products that the store sells, by product id. */
    public static final Map<String, ProductDetails> catalogue = new HashMap<>();
    /** Purchases that the user owns and has not consumed. */
    public static final List<Purchase> owned = new ArrayList<>();
    /** Response code of the next answer to a call, by the call's name; OK when none is set. */
    public static final Map<String, Integer> nextResponseCode = new HashMap<>();

    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        /**
         * The listener is dropped, so this stub never calls onPurchasesUpdated; the library
         * delivers purchase updates to it.
         */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        /**
         * Builds even without a listener or pending-purchases setting; the library's build throws
         * IllegalArgumentException when either is missing.
         */
        public BillingClient build() {
            return new BillingClient();
        }
    }

    /**
     * This stub never calls onBillingServiceDisconnected, unlike the library, which calls it when
     * the service connection drops.
     */
    public void startConnection(BillingClientStateListener listener) {
        BillingResult result = answer("startConnection");
        ready = result.getResponseCode() == BillingResponseCode.OK;
        handler.post(() -> listener.onBillingSetupFinished(result));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        BillingResult result = answer("queryProductDetailsAsync");
        List<ProductDetails> found = new ArrayList<>();
        if (result.getResponseCode() == BillingResponseCode.OK) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                ProductDetails details = catalogue.get(product.productId);
                if (details != null && details.getProductType().equals(product.productType)) {
                    found.add(details);
                }
            }
        }
        handler.post(() -> listener.onProductDetailsResponse(result, new QueryProductDetailsResult(found)));
    }

    /** Only one-time products are sold here, so every owned purchase is of the asked type. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        BillingResult result = answer("queryPurchasesAsync");
        List<Purchase> purchases = result.getResponseCode() == BillingResponseCode.OK ? new ArrayList<>(owned) : new ArrayList<>();
        handler.post(() -> listener.onQueryPurchasesResponse(result, purchases));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        BillingResult result = answer("consumeAsync");
        if (result.getResponseCode() == BillingResponseCode.OK
                && !owned.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken))) {
            result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "");
        }
        BillingResult answer = result;
        handler.post(() -> listener.onConsumeResponse(answer, params.purchaseToken));
    }

    /** A call on a client that is not connected answers SERVICE_DISCONNECTED. */
    private BillingResult answer(String call) {
        Integer code = nextResponseCode.remove(call);
        if (code == null) {
            code = ready || call.equals("startConnection") ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        }
        return new BillingResult(code, "");
    }
}
