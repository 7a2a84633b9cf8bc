package com.galratix.games.touken.mobileshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.unity3d.player.UnityPlayerActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayBillingTest {
    /**
     * Both ids are put in the stub catalogue before every test, so a query finds both unless a
     * test clears the catalogue.
     */
    private static final String[] SKUS = {"coin_100", "coin_500"};
    private GooglePlayBilling billing;

    /**
     * The stub's store is static, so it is emptied first; otherwise a previous test's owned
     * purchases or unused response codes would reach this one.
     */
    @Before
    public void startGame() throws Exception {
        BillingClient.catalogue.clear();
        BillingClient.owned.clear();
        BillingClient.nextResponseCode.clear();
        for (String sku : SKUS) {
            // The type inapp must equal ProductType.INAPP, because the stub returns details only
            // when the stored type matches the type asked for.
            BillingClient.catalogue.put(sku, new ProductDetails(
                    "{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"name\":\"" + sku + "\"}"));
        }
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        billing = GooglePlayBilling.CreateGooglePlayBillingInJava();
    }

    /**
     * Builds purchase JSON with purchaseState 0 and a signature made from the token, so coin_100
     * with token t1 is signed sig-t1 and two tokens never share a signature.
     */
    private static Purchase purchase(String sku, String token) throws Exception {
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token
                + "\",\"purchaseState\":0,\"purchaseTime\":1700000000000}", "sig-" + token);
    }

    /**
     * Idling for zero runs the answers the stub posts now and any follow-up calls they post in
     * turn, but leaves every delayed retry queued.
     */
    private void start(String[] skus, boolean log) {
        billing.InitializeBillingInJava(skus, "Shop", log);
        idle(Duration.ZERO);
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** What Unity got, as "method message", in order. */
    private static List<String> unity() {
        // Each line reads Shop.method message, where Shop is the object name start passes in;
        // cutting that prefix leaves method message.
        return ShadowLog.getLogsForTag("UnitySendMessage").stream()
                .map(log -> log.msg.substring("Shop.".length())).collect(Collectors.toList());
    }

    /**
     * Keeps only the lines for one method and cuts the method name and its space, so a
     * callbackConsumeCompleteFromJava line with nothing after the space gives the empty string.
     */
    private static List<String> unity(String method) {
        return unity().stream().filter(m -> m.startsWith(method + " "))
                .map(m -> m.substring(method.length() + 1)).collect(Collectors.toList());
    }

    /**
     * Every value is sent as a quoted string, numbers and booleans included; responseCode 0 with
     * isSuccess true and isStopAndContinue false is a plain success.
     */
    private static final String DETAILS_OK =
            "{\"responseCode\":\"0\",\"debugMessage\":\"\",\"isSuccess\":\"true\",\"isStopAndContinue\":\"false\"}";

    /**
     * The expected message for one purchase: sku, token, purchaseState and signature are quoted,
     * while the original JSON is embedded unquoted as an object.
     */
    private static String sent(Purchase p) {
        return "{\"sku\":\"" + p.getSkus().get(0) + "\",\"purchaseToken\":\"" + p.getPurchaseToken()
                + "\",\"purchaseState\":\"0\",\"json\":" + p.getOriginalJson() + ",\"signature\":\"" + p.getSignature() + "\"}";
    }

    @Test
    public void startConnectsQueriesDetailsAndRestoresOwnedPurchases() throws Exception {
        // gem_1 is owned too but is not in SKUS, so only the coin_100 purchase may reach Unity,
        // and only after the init and details messages.
        Purchase owned = purchase("coin_100", "t1");
        BillingClient.owned.add(owned);
        BillingClient.owned.add(purchase("gem_1", "t2"));
        start(SKUS, false);
        assertEquals(Arrays.asList(
                "callbackInitializeBillingFromJava {\"responseCode\":\"0\",\"debugMessage\":\"\"}",
                "callbackInitializeBillingDetailsFromJava " + DETAILS_OK,
                "callbackProcessPurchaseFromJava " + sent(owned)), unity());
    }

    @Test
    public void setupErrorsAreReportedAndOnlyTransientOnesRetried() {
        // Code 3 is reported once and not retried within the minute that follows.
        BillingClient.nextResponseCode.put("startConnection", BillingResponseCode.BILLING_UNAVAILABLE);
        start(SKUS, false);
        idle(Duration.ofMinutes(1));
        assertEquals(Arrays.asList("{\"responseCode\":\"3\",\"debugMessage\":\"\"}"), unity("callbackInitializeBillingFromJava"));

        ShadowLog.clear();
        // Code 5 sends nothing within a minute, so the log needs no clearing before the next part.
        BillingClient.nextResponseCode.put("startConnection", BillingResponseCode.DEVELOPER_ERROR);
        start(SKUS, false);
        idle(Duration.ofMinutes(1));
        assertEquals(0, unity().size());

        // Code 2 is retried after exactly 5000 ms. At 4999 ms only the failure is there. At 5000
        // ms the retry connects with code 0, because the stub used up the one-shot code, and the
        // details query follows.
        BillingClient.nextResponseCode.put("startConnection", BillingResponseCode.SERVICE_UNAVAILABLE);
        start(SKUS, false);
        idle(Duration.ofMillis(4999));
        assertEquals(Arrays.asList("{\"responseCode\":\"2\",\"debugMessage\":\"\"}"), unity("callbackInitializeBillingFromJava"));
        idle(Duration.ofMillis(1));
        assertEquals("{\"responseCode\":\"0\",\"debugMessage\":\"\"}", unity("callbackInitializeBillingFromJava").get(1));
        assertEquals(Arrays.asList(DETAILS_OK), unity("callbackInitializeBillingDetailsFromJava"));
    }

    @Test
    public void detailsAnswersAreReportedStoppedReconnectedOrRetried() {
        // With no ids, only the init message arrives, so no details query is made.
        start(null, false);
        assertEquals(1, unity().size());

        // An empty catalogue still gives a successful details message, plus one
        // callbackEmptyProductDataFromJava.
        BillingClient.catalogue.clear();
        start(SKUS, false);
        assertEquals(DETAILS_OK, unity("callbackInitializeBillingDetailsFromJava").get(0));
        assertEquals(1, unity("callbackEmptyProductDataFromJava").size());

        ShadowLog.clear();
        // Code -2 on the details query is reported as a success with isStopAndContinue true, and
        // it is not retried within a minute.
        BillingClient.nextResponseCode.put("queryProductDetailsAsync", BillingResponseCode.FEATURE_NOT_SUPPORTED);
        start(SKUS, false);
        idle(Duration.ofMinutes(1));
        assertEquals(Arrays.asList("{\"responseCode\":\"-2\",\"debugMessage\":\"\",\"isSuccess\":\"true\",\"isStopAndContinue\":\"true\"}"),
                unity("callbackInitializeBillingDetailsFromJava"));

        ShadowLog.clear();
        // Code -1 on the query makes billing connect again after 1 s: one init message at the
        // start and a second one a second later.
        BillingClient.nextResponseCode.put("queryProductDetailsAsync", BillingResponseCode.SERVICE_DISCONNECTED);
        start(SKUS, false);
        assertEquals(1, unity("callbackInitializeBillingFromJava").size());
        idle(Duration.ofSeconds(1));
        assertEquals(2, unity("callbackInitializeBillingFromJava").size());

        ShadowLog.clear();
        // Code 2 on the query counts as a failure with isSuccess false; it is retried after
        // exactly 5000 ms, and that retry succeeds.
        BillingClient.nextResponseCode.put("queryProductDetailsAsync", BillingResponseCode.SERVICE_UNAVAILABLE);
        start(SKUS, false);
        idle(Duration.ofMillis(4999));
        assertEquals(Arrays.asList("{\"responseCode\":\"2\",\"debugMessage\":\"\",\"isSuccess\":\"false\",\"isStopAndContinue\":\"false\"}"),
                unity("callbackInitializeBillingDetailsFromJava"));
        idle(Duration.ofMillis(1));
        assertEquals(DETAILS_OK, unity("callbackInitializeBillingDetailsFromJava").get(1));
    }

    @Test
    public void updatesOfListedSkusReachUnityOnceAndOthersAreSkipped() throws Exception {
        start(SKUS, false);
        ShadowLog.clear();
        Purchase bought = purchase("coin_500", "t1");
        // The update holds one listed and one unlisted sku, and only coin_500 is sent.
        billing.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Arrays.asList(bought, purchase("gem_1", "t2")));
        assertEquals(Arrays.asList(sent(bought)), unity("callbackProcessPurchaseFromJava"));

        // An OK update without a list refreshes, and the store reports the same purchase again.
        BillingClient.owned.add(purchase("coin_500", "t1"));
        billing.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), null);
        idle(Duration.ZERO);
        // The refreshed copy has the same token t1, so it is not sent as a purchase again but as
        // one callbackProcessPurchaseErrorFromJava.
        assertEquals(1, unity("callbackProcessPurchaseFromJava").size());
        assertEquals(1, unity("callbackProcessPurchaseErrorFromJava").size());
    }

    @Test
    public void serverResponseConsumesThePurchaseSentWithThatSignature() throws Exception {
        Purchase owned = purchase("coin_100", "t1");
        BillingClient.owned.add(owned);
        start(SKUS, false);
        // The consume fails once with code 2 and is expected to be retried after 2000 ms: nothing
        // at 1999 ms, an empty completion message at 2000 ms, and by then the stub has dropped the
        // purchase from owned.
        BillingClient.nextResponseCode.put("consumeAsync", BillingResponseCode.SERVICE_UNAVAILABLE);
        billing.RecieveServerResponseInJava("coin_100", owned.getSignature());
        idle(Duration.ofMillis(1999));
        assertEquals(0, unity("callbackConsumeCompleteFromJava").size());
        idle(Duration.ofMillis(1));
        assertEquals(Arrays.asList(""), unity("callbackConsumeCompleteFromJava"));
        assertTrue(BillingClient.owned.isEmpty());

        // The same signature a second time finds nothing left to consume, so the answer is a
        // consume error.
        billing.RecieveServerResponseInJava("coin_100", owned.getSignature());
        idle(Duration.ZERO);
        assertEquals(1, unity("callbackConsumeErrorFromJava").size());
    }

    @Test
    public void lostConnectionRetriesWithADoublingCappedDelayResetBySuccess() {
        // An empty id list keeps the start to a single init message, so every later init message
        // counts one reconnect.
        start(new String[0], false);
        for (int i = 0; i < 12; i++) {
            // All twelve disconnects happen before any retry runs, so no successful connection
            // resets the doubling between them.
            billing.onBillingServiceDisconnected();
        }
        // Posted at 1, 2, 4 … 512 s, then 900 s twice.
        idle(Duration.ofMillis(511_999));
        // The start plus the retries at 1 to 256 s make 10; the retry at 512 s lands at exactly
        // 512,000 ms.
        assertEquals(10, unity("callbackInitializeBillingFromJava").size());
        idle(Duration.ofMillis(1));
        assertEquals(11, unity("callbackInitializeBillingFromJava").size());
        // 511,999 + 1 + 387,999 is 899,999 ms, one short of the two retries at 900 s, the cap that
        // 1024 s would exceed; the next millisecond brings both, for 13.
        idle(Duration.ofMillis(387_999));
        assertEquals(11, unity("callbackInitializeBillingFromJava").size());
        idle(Duration.ofMillis(1));
        assertEquals(13, unity("callbackInitializeBillingFromJava").size());

        // The retries have connected, so the next disconnect starts again from 1 s, giving 14
        // after one second.
        billing.onBillingServiceDisconnected();
        idle(Duration.ofSeconds(1));
        assertEquals(14, unity("callbackInitializeBillingFromJava").size());
    }

    @Test
    public void destroyEndsTheConnection() throws Exception {
        start(SKUS, false);
        // Once the connection is ended the stub client is not ready, so the later purchase query
        // answers SERVICE_DISCONNECTED with an empty list, and nothing reaches Unity even though a
        // purchase is owned.
        billing.DestroyConnectionInJava();
        Purchase owned = purchase("coin_100", "t1");
        BillingClient.owned.add(owned);
        billing.refreshPurchases();
        idle(Duration.ZERO);
        assertEquals(0, unity("callbackProcessPurchaseFromJava").size());
    }

    @Test
    public void logLinesGoToUnityOnlyWhenOnButErrorsAlwaysCarryThemNewestFirst() {
        // With logging on, each log line is also sent to Unity as callbackAddLogFromJava in the
        // order written; the first two are the start line and the first sku.
        start(SKUS, true);
        List<String> lines = unity("callbackAddLogFromJava");
        assertEquals(Arrays.asList("InitializeBillingInJava: 開始", "InitializeBillingInJava: sku:coin_100"), lines.subList(0, 2));

        ShadowLog.clear();
        // A fresh instance, so the lines logged in the first part are not in its log.
        billing = GooglePlayBilling.CreateGooglePlayBillingInJava();
        start(SKUS, false);
        // The signature unknown matches no purchase, which gives a consume error.
        billing.RecieveServerResponseInJava("coin_100", "unknown");
        assertEquals(0, unity("callbackAddLogFromJava").size());
        String error = unity("callbackConsumeErrorFromJava").get(0);
        // The log follows the three-character marker ログ: and lists lines newest first, joined by
        // ／, so this call's line comes first and the first InitializeBillingInJava line comes
        // last.
        String log = error.substring(error.indexOf("ログ:") + 3);
        assertTrue(log.startsWith("RecieveServerResponseInJava: 開始。sku:coin_100 - Signature:unknown／"));
        assertTrue(log.endsWith("／InitializeBillingInJava: sku:coin_100／InitializeBillingInJava: 開始"));
    }
}
