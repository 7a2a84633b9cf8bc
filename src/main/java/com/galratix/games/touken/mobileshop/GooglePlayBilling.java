/*
 * Connects Google Play Billing to a Unity game, sending every result to Unity as a string message
 * addressed to the game object named in UNITY_GO_NAME. Unity must call InitializeBillingInJava
 * first, because that is the only place billingClient is assigned. After a successful setup, the
 * class queries product details for the stored SKU list and then queries owned purchases. Each
 * purchase whose first SKU is on that list is sent to Unity as JSON and kept in purchaseDataMap
 * under its signature. Unity later passes that signature to RecieveServerResponseInJava to consume
 * the purchase. Retries on failure are scheduled on one main-thread handler, using either the
 * doubling reconnect delay or fixed delays.
 */
package com.galratix.games.touken.mobileshop;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GooglePlayBilling implements PurchasesUpdatedListener, BillingClientStateListener
{
    /**
     * Used only as the Log.d tag, built from this class's simple name.
     */
    private static final String TAG = "Touken:" + GooglePlayBilling.class.getSimpleName();

    private static final long RECONNECT_TIMER_START_MILLISECONDS = 1000L; //!< 再接続タイマーの初期値(ミリ秒)
    /**
     * This is 900000 ms. Doubling from 1000 ms gives a tenth delay of 512000 ms, and the next
     * value, 1024000, is clamped to 900000.
     */
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 15L * 60L * 1000L; //!< タイマー再試行の最大時間。15分にする
    /**
     * Fixed delay for both consume retry branches; it never grows.
     */
    private static final long RECONNECT_CONSUMER_MILLISECONDS = 2000L; //!< 消費が失敗した時、再消費をするリトライタイマー
    /**
     * Besides re-querying product details, this fixed delay is also used for reconnecting in the
     * default branch of onBillingSetupFinished.
     */
    private static final long RECONNECT_SKU_DETAILS_MILLISECONDS = 5000L; //!< 商品情報の取得が失敗した時、再取得をするタイマー
    /**
     * Bound to the main looper, so every posted retry (reconnect, re-query, re-consume) runs on
     * the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Null until InitializeBillingInJava runs, so every other method that touches it requires that
     * call first.
     */
    private BillingClient billingClient;
    /**
     * Read before it is doubled, so successive backoff waits are 1000, 2000, 4000 ms and so on.
     * Only an OK setup resets it.
     */
    private long reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS; //!< 何度も再接続を実行するタイマー再試行のミリ秒を保存する変数
    /**
     * Holds a fixed-size Arrays.asList view of Unity's array. It serves both as the product query
     * list and as the filter in processPurchaseList.
     */
    private List<String> startInitializeSkuList; //!< GooglePlayBillingの開始時に初期化したいSkuリストを保存する
    /**
     * Every UnitySendMessage uses this name, including the log messages sent by DebugLog.
     */
    private String UNITY_GO_NAME = "MobileShop"; //!< InitializeBillingから受け取るゲームオブジェクトの名前、これがないとUnityにメッセージを送信できない
    /**
     * Controls only Log.d and the callbackAddLogFromJava message; logList is filled either way.
     */
    private boolean isLoggingAvailable = false; //!< DebugLog関数を使っていいかの変数。
    /**
     * Keyed by the first SKU, not by the purchase token, so a second purchase of the same SKU
     * cannot start consuming while one is in flight.
     */
    private final Set<String> purchaseConsumptionInProcess = new HashSet<>(); //!< 消費処理中のSKUを保存するセット
    /**
     * An entry is added when a purchase is sent to Unity and removed only after a successful
     * consume.
     */
    private final Map<String, Purchase> purchaseDataMap = new HashMap<>(); //!< Unityに送信したPurchaseをSignatureをキーにして保存するマップ
    /**
     * DebugLog keeps this list at 51 entries or fewer.
     */
    private final List<String> logList = new ArrayList<>(); //!< 最新のログを保存するリスト。古いものから削除する

    /**
     * GooglePlayBillingを構築する。
     */
    public static GooglePlayBilling CreateGooglePlayBillingInJava()
    {
        return new GooglePlayBilling();
    }

    /**
     * 外部からはCreateGooglePlayBillingInJavaで生成する。
     */
    private GooglePlayBilling()
    {
    }

    /**
     * アプリ起動時にUnity側からGooglePlayBillingの初期化を行える
     * @param inStartInitializeSkuList Unity側で保存している配列。nullの場合は空のリストとして扱う。
     * @param inGameObjectName ゲームオブジェクトの名前
     * @param inLogAvailable 起動時にLogを使っていいかの変数です
     */
    public void InitializeBillingInJava(String[] inStartInitializeSkuList, String inGameObjectName, boolean inLogAvailable)
    {
        isLoggingAvailable = inLogAvailable;
        // Both fields are set before the first DebugLog call, so that log already respects the
        // flag and reaches the right game object.
        UNITY_GO_NAME = inGameObjectName;
        DebugLog("InitializeBillingInJava: 開始");

        // A null array becomes an empty list. queryProductDetailsAsync then returns at once, and
        // processPurchaseList skips every purchase.
        startInitializeSkuList = (inStartInitializeSkuList == null) ? new ArrayList<>() : Arrays.asList(inStartInitializeSkuList);

        for (String sku : startInitializeSkuList)
        {
            DebugLog("InitializeBillingInJava: sku:" + sku);
        }

        // Built on Unity's current activity, with pending one-time purchases enabled. This object
        // receives onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(UnityPlayer.currentActivity)
                .setListener(this)
                .enablePendingPurchases(
                        PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
                ).build();
        // The outcome arrives in onBillingSetupFinished; later disconnects arrive in
        // onBillingServiceDisconnected.
        billingClient.startConnection(this);
    }

    /**
     * GooglePlay接続処理が終了して、Unityに接続結果を送信する。
     * @param inBillingResult 接続完了のデータ
     */
    @Override
    public void onBillingSetupFinished(BillingResult inBillingResult)
    {
        int responseCode = inBillingResult.getResponseCode();
        String debugMessage = inBillingResult.getDebugMessage();
        DebugLog("onBillingSetupFinished: responseCode:" + responseCode + ", debugMessage:" + debugMessage);
        // Values are concatenated as quoted strings. For example, code 0 with message "x" gives
        // {"responseCode":"0","debugMessage":"x"}.
        String requestMessage = "{\"responseCode\":\"" + responseCode + "\",";
        requestMessage += "\"debugMessage\":\"" + debugMessage + "\"";
        requestMessage += "}";

        switch (responseCode)
        {
            case BillingClient.BillingResponseCode.OK: //!< 成功。なので処理を進める
                // After this reset, the next disconnect starts its backoff at 1000 ms again.
                reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS; //!< 元の時間で戻す
                UnityPlayer.UnitySendMessage(UNITY_GO_NAME, "callbackInitializeBillingFromJava", requestMessage);
                // Product details are only queried after an OK setup, and purchases are only
                // refreshed from the details callback.
                queryProductDetailsAsync(); //!< 商品情報を取得する
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                // 請求に対しこのバージョンのAndroidがサポートされていない
                UnityPlayer.UnitySendMessage(UNITY_GO_NAME, "callbackInitializeBillingFromJava", requestMessage);
                break;
            // Sends nothing to Unity and schedules no reconnect, so the client stays unconnected.
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                break;
            default:
                // それ以外のエラーは、結果を送信した上で一定時間後に再接続する。
                UnityPlayer.UnitySendMessage(UNITY_GO_NAME, "callbackInitializeBillingFromJava", requestMessage);
                // Waits a fixed 5000 ms and leaves reconnectMilliseconds unchanged, so this path
                // does not back off.
                handler.postDelayed(() -> billingClient.startConnection(this), RECONNECT_SKU_DETAILS_MILLISECONDS);
                break;
        }
    }

    @Override
    public void onBillingServiceDisconnected()
    {
        // 接続が切れたので、エクスポネンシャルバックオフで再接続する。
        DebugLog("onBillingServiceDisconnected: 接続が切れた");
        // Uses the current backoff delay, which is the only path that doubles it.
        retryBillingServiceConnectionWithExponentialBackoff();
    }

    /**
     * アプリの終了時などにstartConnectionした接続を切る。
     */
    public void DestroyConnectionInJava()
    {
        DebugLog("DestroyConnectionInJava: ストアの連携を切る");
        // Needs billingClient to be assigned, meaning InitializeBillingInJava has already run.
        billingClient.endConnection();
    }

    /**
     * 切断や通信不調の再接続処理。
     * エクスポネンシャルバックオフで再接続する。
     */
    private void retryBillingServiceConnectionWithExponentialBackoff()
    {
        DebugLog("retryBillingServiceConnectionWithExponentialBackoff: 開始");
        // Posted with the current delay; the field is doubled afterwards, so this call waits the
        // value it had before doubling.
        handler.postDelayed(() -> {
            billingClient.startConnection(this);
        }, reconnectMilliseconds);
        reconnectMilliseconds = Math.min(reconnectMilliseconds * 2L, RECONNECT_TIMER_MAX_TIME_MILLISECONDS); // 遅延時間を 2 倍し、15 分を超えないようにします。
    }

    /**
     * 初期化したいSKUリストの商品情報を取得し、結果をUnityに送信する。
     * 成功した場合は購入済みデータも確認する。
     */
    private void queryProductDetailsAsync()
    {
        DebugLog("queryProductDetailsAsync: 開始");
        // Nothing is sent to Unity on this return, and refreshPurchases is never reached, so owned
        // purchases are not reported.
        if (startInitializeSkuList == null || startInitializeSkuList.isEmpty())
        {
            // SkuListは初期化されていない。
            return;
        }

        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        for (String sku : startInitializeSkuList)
        {
            // Every SKU is requested as a one-time (INAPP) product; subscriptions are not queried.
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(sku)
                .setProductType(BillingClient.ProductType.INAPP).build()
            );
        }

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener()
        {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult)
            {
                boolean isSuccess = false; // 成功したか
                // Flag outcomes: OK leaves isSuccess true and isStopAndContinue false, with its
                // message sent inside the switch. FEATURE_NOT_SUPPORTED and SERVICE_DISCONNECTED
                // set both flags and send from the else-if branch. Any other code leaves both
                // false, which triggers a re-query plus a failure message.
                boolean isStopAndContinue = false; // 再取得をせずに処理を止める場合はtrueにする
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                // Read before the switch but used only in the OK branch.
                List<ProductDetails> productDetailsList = productDetailsResult.getProductDetailsList();

                DebugLog("onProductDetailsResponse: responseCode:" + responseCode + ", debugMessage:" + debugMessage);

                switch (responseCode)
                {
                    case BillingClient.BillingResponseCode.OK: //!< 成功
                        // An empty list still counts as success. Purchases are refreshed, and
                        // Unity receives both the status JSON and the current log history.
                        if (productDetailsList == null || productDetailsList.isEmpty())
                        {
                            DebugLog("onProductDetailsResponse: GooglePlayテスト版ではないか、設定など間違えているか、リストア処理で取得済みの状態で受け取るか、どっち");
                            isSuccess = true;
                            refreshPurchases(); // 失われた購入データがないか確認する
                            String requestMessage = getProductDetailJson(billingResult, isSuccess, isStopAndContinue);
                            UnityPlayer.UnitySendMessage(UNITY_GO_NAME, "callbackInitializeBillingDetailsFromJava", requestMessage);
                            UnityPlayer.UnitySendMessage(UNITY_GO_NAME, "callbackEmptyProductDataFromJava", GetLogListResult());
                            // Because isSuccess is true and isStopAndContinue false, neither
                            // branch after the switch runs, so no second status message is sent.
                            break; // 処理をここで終わりにする
                        }

                        isSuccess = true;
                        // 取得した商品情報をログに出す
                        for (ProductDetails productDetails : productDetailsList)
                        {
                            String productId = productDetails.getProductId();
                            String name = productDetails.getName();
                            String productType = productDetails.getProductType();
                            String title = productDetails.getTitle();
                            String description = productDetails.getDescription();

                            String debugLog = "ProductId:" + productId;
                            debugLog += ", Name:" + name;
                            debugLog += ", ProductType:" + productType;
                            debugLog += ", Title:" + title;
                            debugLog += ", Description:" + description;
                            DebugLog("onProductDetailsResponse: " + debugLog);
                        }

                        // The refresh is asynchronous, so purchase messages to Unity may arrive
                        // after the status message sent below.
                        refreshPurchases(); // 購入データを処理する
                        String requestMessage = getProductDetailJson(billingResult, isSuccess, isStopAndContinue);
                        UnityPlayer.UnitySendMessage(UNITY_GO_NAME, "callbackInitializeBillingDetailsFromJava", requestMessage);
                        break;

                    case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                        isSuccess = true;
                        isStopAndContinue = true;
                        break;

                    case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED: //!< サービスとの接続が切れている
                        isSuccess = true;
                        isStopAndContinue = true;
                        // The details query is not repeated here directly; it runs again once a
                        // later setup finishes with OK.
                        retryBillingServiceConnectionWithExponentialBackoff(); // Google Playストアに繋がり直すように処理する
                        break;
                }

                if (!isSuccess && !isStopAndContinue)
                {
                    // それ以外のエラーは一定時間後に再取得し、失敗を通知する。
                    handler.postDelayed(() -> queryProductDetailsAsync(), RECONNECT_SKU_DETAILS_MILLISECONDS);

                    String requestMessage = getProductDetailJson(billingResult, isSuccess, isStopAndContinue);
                    UnityPlayer.UnitySendMessage(UNITY_GO_NAME, "callbackInitializeBillingDetailsFromJava", requestMessage); // 失敗もInitializeの方で処理
                }
                else if (isStopAndContinue)
                {
                    String requestMessage = getProductDetailJson(billingResult, isSuccess, isStopAndContinue);
                    UnityPlayer.UnitySendMessage(UNITY_GO_NAME, "callbackInitializeBillingDetailsFromJava", requestMessage);
                }
            }
        });
    }

    /**
     * response内のデータをJson形式にして返す
     * @param inResponse 解析するレスポンス
     * @param inSuccess レスポンスの成功状況を変換する
     * @param inStoppedContinue 再取得をせずに止めた状態かの判定を変換する
     * @return responseCode, debugMessage, isSuccess, isStopAndContinueをJson形式にして返す
     */
    public String getProductDetailJson(BillingResult inResponse, Boolean inSuccess, Boolean inStoppedContinue)
    {
        // The booleans become quoted strings. For example:
        // {"responseCode":"6","debugMessage":"...","isSuccess":"false","isStopAndContinue":"false"}.
        int responseCode = inResponse.getResponseCode();
        String debugMessage = inResponse.getDebugMessage();
        String requestMessage = "{\"responseCode\":\"" + responseCode + "\",";
        requestMessage += "\"debugMessage\":\"" + debugMessage + "\",";
        requestMessage += "\"isSuccess\":\"" + inSuccess + "\",";
        requestMessage += "\"isStopAndContinue\":\"" + inStoppedContinue + "\"";
        requestMessage += "}";
        return requestMessage;
    }

    /**
     * 失われた購入データをUnity側へ処理してもらえるようにする
     */
    public void refreshPurchases()
    {
        DebugLog("refreshPurchases: 開始");
        // Queries only INAPP purchases, the same product type used for product details.
        QueryPurchasesParams queryPurchase = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();

        billingClient.queryPurchasesAsync(queryPurchase, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                DebugLog("onQueryPurchasesResponse: 開始");
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();

                // A failed query is only logged; there is no retry and nothing is sent to Unity.
                if (responseCode != BillingClient.BillingResponseCode.OK)
                {
                    DebugLog("refreshPurchases: うまく受け取っていない！responseCode:" + responseCode + ", debugMessage:" + debugMessage);
                }
                else
                {
                    DebugLog("refreshPurchases: データを取得した。 debugMessage:" + debugMessage);
                    // Filtered against startInitializeSkuList, the same filter used for purchases
                    // arriving through onPurchasesUpdated.
                    processPurchaseList(purchases, startInitializeSkuList);
                }
                DebugLog("onQueryPurchasesResponse: 完了");
            }
        });
        DebugLog("refreshPurchases: 完了");
    }

    /**
     * 購入成功したかと、購入済みのデータを受け取る
     * @param inResult 成功・失敗などのリザルト
     * @param inPurchaseList 購入済みのアイテム（商品情報）のリスト
     */
    @Override
    public void onPurchasesUpdated(BillingResult inResult, List<Purchase> inPurchaseList)
    {
        DebugLog("onPurchasesUpdated: 開始");

        int responseCode = inResult.getResponseCode();
        DebugLog("onPurchasesUpdated: responseCode: " + responseCode);

        if (inPurchaseList != null)
        {
            DebugLog("onPurchasesUpdated: 購入リストあり。inPurchaseList.Count" + String.valueOf(inPurchaseList.size()));

            for (Purchase pur : inPurchaseList)
            {
                // Throughout this class, only the first SKU of each purchase is read.
                String sku = pur.getSkus().get(0);
                DebugLog("onPurchasesUpdated: すでに課金したsku:" + sku);
            }
        }
        else
        {
            DebugLog("onPurchasesUpdated: inPurchaseListで何も入っていない");
        }

        // Only the OK code leads to any further processing. Every other code ends after logging.
        switch (responseCode)
        {
            case BillingClient.BillingResponseCode.OK: //!< 成功
                if (inPurchaseList != null)
                {
                    processPurchaseList(inPurchaseList, startInitializeSkuList);
                    break;
                }

                // リストが無い場合は、購入データを問い合わせ直して受け取る。
                DebugLog("onPurchasesUpdated: 何もない時で、ここでのリフレッシュで受け取ります");
                // An OK result with a null list falls back to querying owned purchases.
                refreshPurchases();
                break;

            // ITEM_ALREADY_OWNED, USER_CANCELED and DEVELOPER_ERROR send nothing to Unity.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                break;

            case BillingClient.BillingResponseCode.USER_CANCELED: //!< キャンセル
                break;

            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                break;

            default:
                DebugLog("onPurchasesUpdated: responseCode:" + responseCode + ", debugMessage:" + inResult.getDebugMessage());
                break;
        }
    }

    /**
     * 購入データのうち、初期化リストにあるSKUのものをUnityに送信する。
     * @param inPurchaseList 発見した購入したデータを配列にして受け取る。
     * @param inSkuList 初期化できるリストのSKUを配列にして受け取る。
     */
    private void processPurchaseList(List<Purchase> inPurchaseList, List<String> inSkuList)
    {
        DebugLog("processPurchaseList: 開始");

        // These per-item dumps run only when logging is on, so logList does not fill with them
        // otherwise.
        if (isLoggingAvailable)
        {
            if (inPurchaseList != null)
            {
                for (Purchase pur : inPurchaseList)
                {
                    String sku = pur.getSkus().get(0);
                    DebugLog("processPurchaseList: すでに課金したsku:" + sku);
                }
            }

            if (inSkuList != null)
            {
                for (String sku : inSkuList)
                {
                    DebugLog("processPurchaseList: ある課金データsku:" + sku);
                }
            }
        }


        if (inPurchaseList != null)
        {
            for (Purchase buyData : inPurchaseList)
            {
                String sku = buyData.getSkus().get(0);

                // Checked for each purchase, so with an empty SKU list every purchase is skipped
                // and logged separately.
                if (inSkuList == null || inSkuList.isEmpty())
                {
                    DebugLog("processPurchaseList: 初期化はされていない状態に入ってきた。sku:" + sku);
                    continue;
                }

                // Exact string match on the first SKU. Purchases of unlisted SKUs never reach
                // Unity or purchaseDataMap.
                if (!inSkuList.contains(sku))
                {
                    DebugLog("processPurchaseList: こちらのクラスの「sku」は存在していない。sku:" + sku);
                    continue;
                }

                DebugLog("processPurchaseList: 購入した「sku」が存在している:" + sku);
                processPurchaseSendToUnity(buyData);
            }
        }
        else
        {
            // inPurchaseListが空の時もあるのでログには残す
            DebugLog("processPurchaseList: inPurchaseListが空です");
        }
    }

    /**
     * 購入したアイテムをUnityに通知する
     * @param inData Purchaseデータ
     */
    private void processPurchaseSendToUnity(Purchase inData)
    {
        DebugLog("processPurchaseSendToUnity: 開始");
        String sku = inData.getSkus().get(0);
        String purchaseToken = inData.getPurchaseToken();
        String json = inData.getOriginalJson();
        String signature = inData.getSignature();
        int purchaseState = inData.getPurchaseState();
        String requestMessage = "{\"sku\":\"" + sku + "\",";
        requestMessage += "\"purchaseToken\":\"" + purchaseToken + "\",";
        requestMessage += "\"purchaseState\":\"" + purchaseState + "\",";
        // The original JSON is embedded unquoted as a nested object, while the other values are
        // quoted strings, so a purchase state of 1 arrives as "1".
        requestMessage += "\"json\":" + json + ",";
        requestMessage += "\"signature\":\"" + signature + "\"";
        requestMessage += "}";

        // A signature hit counts as a duplicate only if the token and purchase time also match. An
        // example is the same purchase reported by onPurchasesUpdated and then again by
        // refreshPurchases.
        if (purchaseDataMap.containsKey(signature))
        {
            Purchase existPurchase = purchaseDataMap.get(signature);

            // 同じPurchaseが既にある場合は送信せず、エラーとして通知する
            if (
                existPurchase.getPurchaseToken().equals(purchaseToken)
                 && existPurchase.getSignature().equals(signature)
                 && existPurchase.getPurchaseTime() == inData.getPurchaseTime()
            )
            {
                String error = "GPP Error processPurchaseSendToUnity - 同じPurchaseが存在しているので、無視をする - SKU:" + sku;
                error += ", NewPurchaseState:" + String.valueOf(purchaseState) + ", ExistNewPurchaseState:" + String.valueOf(existPurchase.getPurchaseState());
                error += ", NewPurchaseTime:" + String.valueOf(inData.getPurchaseTime()) + ", ExistPurchaseTime:" + String.valueOf(existPurchase.getPurchaseTime());
                error += ", NewPurchaseToken:" + purchaseToken + ", ExistPurchaseToken:" + existPurchase.getPurchaseToken();
                error += ", NewSignature:" + signature + ", ExistSignature:" + existPurchase.getSignature();
                error += ", Message:" + requestMessage;
                DebugLog("processPurchaseSendToUnity: 同じPurchaseがあるので、やめます");
                // The log history is appended so Unity receives context along with the rejection.
                UnityPlayer.UnitySendMessage(UNITY_GO_NAME, "callbackProcessPurchaseErrorFromJava", error + ", ログ:" + GetLogListResult());
                return;
            }

            // 同じデータはないので、Unityに送信する
            DebugLog("processPurchaseSendToUnity: 全て大丈夫らしいですよ。Message:" + requestMessage);
        }

        // Replaces any earlier entry that has the same signature but a different token or time.
        purchaseDataMap.put(signature, inData);
        UnityPlayer.UnitySendMessage(UNITY_GO_NAME, "callbackProcessPurchaseFromJava", requestMessage);
    }

    /**
     * inSignatureに対応した購入済みデータがあれば、消費処理をする
     * @param inSku 商品カテゴリーのSKU
     * @param inSignature 対応して受け取る商品のSignature
     */
    public void RecieveServerResponseInJava(String inSku, String inSignature)
    {
        DebugLog("RecieveServerResponseInJava: 開始。sku:" + inSku + " - Signature:" + inSignature);
        // Looked up by signature only; inSku appears only in logs and the error text.
        Purchase buyData = purchaseDataMap.get(inSignature);

        if (buyData != null)
        {
            // The map entry stays until a consume succeeds, so a repeated call before then reaches
            // consumePurchase, which returns early while the SKU is in flight.
            consumePurchase(buyData);
            return;
        }

        // 対応するデータが無いので、エラーをUnityに送信する
        String error = "GPP Error RecieveServerResponseInJava - DataMapにSKUは存在していない - SKU:" + inSku + ", ログ:" + GetLogListResult();
        // Unity learns of the miss only through this message; no consume is attempted.
        UnityPlayer.UnitySendMessage(UNITY_GO_NAME, "callbackConsumeErrorFromJava", error);
    }

    /**
     * 消費処理をする。
     * 消費が完了して初めて再度購入可能になる。
     * 消費処理が上手くいかない時は、一定時間後に再試行する。
     * @param inData 消費するPurchase
     */
    private void consumePurchase(Purchase inData)
    {
        DebugLog("consumePurchase: 開始");
        String sku = inData.getSkus().get(0);
        // Captured so the async callback can remove the map entry after an OK consume.
        String Signature = inData.getSignature();

        // 同じSKUの消費処理が実行中なら何もしない
        if (purchaseConsumptionInProcess.contains(sku))
        {
            // Returns without any message to Unity; the skipped request gets no callback.
            return;
        }

        // Added before consumeAsync and removed first in the callback, so retries posted below
        // pass this check.
        purchaseConsumptionInProcess.add(sku);
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(inData.getPurchaseToken()).build();

        // 消費処理
        billingClient.consumeAsync(consumeParams, (result, purchaseToken) -> {
            purchaseConsumptionInProcess.remove(sku);

            int responseCode = result.getResponseCode();
            switch (responseCode)
            {
                // Transient service codes retry after a fixed 2000 ms with no limit and no
                // reconnect.
                case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                    DebugLog("consumePurchase: 消費のエラーが発生した。リトライはする。debugMessage: " + result.getDebugMessage() + ", responseCode:" + responseCode);
                    handler.postDelayed(() -> {
                        consumePurchase(inData);
                    }, RECONNECT_CONSUMER_MILLISECONDS);
                    break;

                case BillingClient.BillingResponseCode.OK: //!< 成功した時
                    DebugLog("consumePurchase: 消費は完了した！");

                    // Removing the entry means the same signature would be sent to Unity again if
                    // rediscovered. The completion message that follows has an empty payload, so
                    // Unity is not told which purchase finished.
                    if (purchaseDataMap.containsKey(Signature))
                    {
                        purchaseDataMap.remove(Signature);
                    }

                    // 成功したことを伝える
                    UnityPlayer.UnitySendMessage(UNITY_GO_NAME, "callbackConsumeCompleteFromJava", "");
                    break;

                default:
                    // When the client is not ready, only a reconnect is scheduled and this consume
                    // is not re-posted. The map entry stays, so Unity can call
                    // RecieveServerResponseInJava again.
                    if (!billingClient.isReady())
                    {
                        retryBillingServiceConnectionWithExponentialBackoff(); // Google Playストアに繋がり直すように処理する
                        break;
                    }

                    // それ以外のエラーは一定時間後に再試行する。
                    DebugLog("consumePurchase: 消費のエラーが発生した。リトライはする。debugMessage: " + result.getDebugMessage() + ", responseCode:" + responseCode);
                    // Every other error code retries after a fixed 2000 ms, as long as the client
                    // reports ready.
                    handler.postDelayed(() -> consumePurchase(inData), RECONNECT_CONSUMER_MILLISECONDS);
                    break;
            }
        });
        // Logged right after queuing, before the consume result arrives.
        DebugLog("consumePurchase: 完了");
    }

    /**
     * 保管したログを新しい順に連結して取得する
     * @return 連結したログ
     */
    private String GetLogListResult()
    {
        // リストをコピーして逆順にする。オリジナルリストへの変更はしない
        List<String> copyList = new ArrayList<>(logList);
        // Reverses a copy, so logList keeps its oldest-first order.
        Collections.reverse(copyList);
        // Joins newest first; for example, logs "a", "b", "c" give "c／b／a".
        return String.join("／", copyList);
    }

    /**
     * リストにログを保存する。ログが有効ならUnityにも送信する
     * @param inLogString 保存するログ
     */
    private void DebugLog(String inLogString)
    {
        // Checked before adding, so the list grows to 51 entries. At 51 the oldest is dropped,
        // leaving 50, and the new entry makes 51 again.
        if (logList.size() > 50)
        {
            logList.remove(0);
        }

        logList.add(inLogString);

        // When logging is on, each entry is written to Logcat and also sent to Unity one message
        // at a time.
        if (isLoggingAvailable)
        {
            Log.d(TAG, inLogString);
            UnityPlayer.UnitySendMessage(UNITY_GO_NAME, "callbackAddLogFromJava", inLogString);
        }
    }
}
