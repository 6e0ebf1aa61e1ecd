// Stand-in for Google Play's billing service, which a Robolectric device does not have. It sells
// this app's two products from CATALOG below and answers unpaid: nothing is owned and no purchase
// flow ends unless a test's own call says so (own, finishFlow, setUnavailable). No payment is
// taken. Callbacks come on the main looper, as Play's do.
package stubs.playbilling;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.velterex.digitalabacus.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlayBillingService extends BillingClient {

    /**
     * This app's products, as Play describes them; a test may change an entry.
     */
    public static final String[] CATALOG = {
        "{productId: '" + MainActivity.inappid + "', type: inapp, title: 'No ads (Digital Abacus)',"
                + " description: 'Removes the ads for good', price: '$2.99',"
                + " price_amount_micros: 2990000, price_currency_code: USD}",
        "{productId: '" + MainActivity.subappid + "', type: subs, title: 'No ads monthly (Digital Abacus)',"
                + " description: 'No ads while subscribed', price: '$0.99',"
                + " price_amount_micros: 990000, price_currency_code: USD, subscriptionPeriod: P1M}"
    };

    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static boolean unavailable;
    private static PlayBillingService flowClient;
    private static SkuDetails openFlow;

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    PlayBillingService(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * For tests: nothing owned, no open flow, the service available.
     */
    public static void reset() {
        owned.clear();
        unavailable = false;
        openFlow = null;
    }

    /**
     * For tests: sku is owned from now on, as if bought on another device.
     */
    public static void own(String sku) {
        owned.put(sku, purchase(sku, true));
    }

    /**
     * For tests: connections fail with BILLING_UNAVAILABLE.
     */
    public static void setUnavailable(boolean value) {
        unavailable = value;
    }

    /**
     * For tests: the product of the open purchase flow, or null.
     */
    public static String getOpenFlow() {
        return openFlow == null ? null : openFlow.getSku();
    }

    /**
     * For tests: the user ends the open flow with this response code; OK buys the product.
     */
    public static void finishFlow(int responseCode) {
        String sku = openFlow.getSku();
        openFlow = null;
        List<Purchase> purchases = null;
        if (responseCode == BillingResponseCode.OK) {
            owned.put(sku, purchase(sku, false));
            purchases = List.of(owned.get(sku));
        }
        flowClient.listener.onPurchasesUpdated(result(responseCode), purchases);
    }

    public static boolean isAcknowledged(String sku) {
        return owned.containsKey(sku) && owned.get(sku).isAcknowledged();
    }

    private static Purchase purchase(String sku, boolean acknowledged) {
        try {
            return new Purchase(new JSONObject().put("productId", sku).put("purchaseToken", "token." + sku)
                    .put("purchaseState", 0).put("acknowledged", acknowledged).toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<SkuDetails> catalog() {
        List<SkuDetails> products = new ArrayList<>();
        try {
            for (String json : CATALOG) {
                products.add(new SkuDetails(json));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return products;
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    @Override
    public void startConnection(BillingClientStateListener stateListener) {
        // Answers at once without reaching any Play service, where the real client binds to the
        // Play Store app: the answer is OK, or BILLING_UNAVAILABLE after setUnavailable(true).
        BillingResult answer = result(unavailable ? BillingResponseCode.BILLING_UNAVAILABLE : BillingResponseCode.OK);
        main.post(() -> stateListener.onBillingSetupFinished(answer));
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails product : catalog()) {
            // Products come only from CATALOG, not from Play, and the result is always OK; a
            // requested sku that is not in CATALOG is simply left out.
            if (product.getType().equals(params.getSkuType()) && params.getSkusList().contains(product.getSku())) {
                found.add(product);
            }
        }
        main.post(() -> detailsListener.onSkuDetailsResponse(result(BillingResponseCode.OK), found));
    }

    @Override
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener purchasesListener) {
        List<Purchase> found = new ArrayList<>();
        for (SkuDetails product : catalog()) {
            if (product.getType().equals(skuType) && owned.containsKey(product.getSku())) {
                found.add(owned.get(product.getSku()));
            }
        }
        main.post(() -> purchasesListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), found));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // zzj() is billing 4.0.0's public getter of the flow's SkuDetails.
        SkuDetails product = params.zzj().get(0);
        if (owned.containsKey(product.getSku())) {
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null));
            return result(BillingResponseCode.ITEM_ALREADY_OWNED);
        }
        flowClient = this;
        openFlow = product;
        return result(BillingResponseCode.OK);
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        // Acknowledging replaces the matching owned purchase with an acknowledged one; no server
        // is asked, and the answer is OK even when no token matches.
        for (Purchase purchase : owned.values()) {
            if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                own(purchase.getSkus().get(0));
            }
        }
        main.post(() -> ackListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK)));
    }

    @Override
    public int getConnectionState() {
        // This method and every method below it throw, instead of doing what the real
        // BillingClient does.
        throw new UnsupportedOperationException();
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void endConnection() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params,
            PriceChangeConfirmationListener priceListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isReady() {
        throw new UnsupportedOperationException();
    }
}
