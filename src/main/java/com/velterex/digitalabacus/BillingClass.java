/*
 * Wraps the Play Billing client: it connects, loads product details for the registered in-app and
 * subscription ids, marks which of those products are owned, launches purchases and acknowledges
 * new ones. Product details and owned flags live in two static lists kept index-aligned, so the
 * static getters work without an instance once a check has run. Ids are added before setup; after
 * an OK connection the chain runs the in-app detail query, the subscription detail query, the
 * in-app purchase query, the subscription purchase query, then OnCheckPurchaseFinished. The empty
 * hook methods at the end are for a subclass to override.
 */
package com.velterex.digitalabacus;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class BillingClass {

    private BillingClient billingClient;
    private Activity mActivity = null;
    private List<String> inappid = new ArrayList<>();
    private List<String> subappid = new ArrayList<>();

    /**
     * Shared by all instances; entry k of pembelian is the owned flag for entry k of skudetails,
     * and SubCheck appends to both together.
     */
    private static List<SkuDetails> skudetails = new ArrayList<>();
    private static List<Boolean> pembelian = new ArrayList<>();

    /**
     * True while product and purchase data needs loading; set by adding ids or by resetAllCheck,
     * and cleared only when the subscription purchase query completes.
     */
    private static  boolean BERUBAH = true;

    public BillingClass(Activity mAct) {
        mActivity = mAct;
    }

    public void setup() {
        // Without an Activity no client is built, billingClient stays null and SubCheck returns
        // before querying.
        if(mActivity == null) return;
        BillingListener mListener = new BillingListener();

        billingClient = BillingClient.newBuilder(mActivity)
                .enablePendingPurchases()
                .setListener(mListener)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The loading chain runs only if something changed since the last completed
                    // check; onSetupFinished is called either way, possibly before the
                    // asynchronous chain finishes.
                    if(BERUBAH) {
                        calculate();
                    }

                    onSetupFinished();
                }
                else {
                    requestSnackbar("Billing Response failed!: "+billingResult.getResponseCode());
                    onSetupFailed();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect only produces a message; no reconnect is attempted here.
                requestSnackbar("Checking billing service disconnection!");
            }
        });
    }

    public void calculate() {
        // Each SubCheck starts its query in its constructor and calls nextTask from the response
        // callback, so these anonymous subclasses run the two queries one after the other.
        if(BERUBAH) {
            //first check for inapp
            new SubCheck(inappid,BillingClient.SkuType.INAPP) {
                @Override
                public void nextTask() {
                    //then check for subs
                    new SubCheck(subappid,BillingClient.SkuType.SUBS) {
                        @Override
                        public void nextTask() {

                            checkPurchased();

                        }
                    };
                }
            };
        }
    }

    public void resetAllCheck() {
        // Replaces the shared lists rather than clearing them, so the next calculate rebuilds
        // details and ownership from scratch.
        skudetails = new ArrayList<>();
        pembelian = new ArrayList<>();
        BERUBAH = true;
    }

    public void Buy(String skuid) {
        // Only ids whose details an earlier SubCheck loaded can be bought; any other id just
        // requests a message.
        int id = -1;
        for(int i=0; i<skudetails.size(); i++) {
            if(skuid.equals(skudetails.get(i).getSku())) {
                id=i;
                break;
            }
        }

        if(id >= 0) {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skudetails.get(id))
                    .build();
            billingClient.launchBillingFlow(mActivity, billingFlowParams);
        }
        else {
            requestSnackbar("Item not available!");
        }
    }

    private void checkPurchased() {
        checkPurchased(BillingClient.SkuType.INAPP);
    }

    /**
     * Marks every loaded product whose id appears in any returned purchase as owned, with no
     * purchase-state test here. The INAPP pass chains into a SUBS pass, and only the SUBS pass
     * clears BERUBAH and fires OnCheckPurchaseFinished.
     */
    private void checkPurchased(final String type) {
        billingClient.queryPurchasesAsync(type, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                for(int i=0; i<list.size(); i++) {
                    Purchase tmpPurchase = list.get(i);

                    for(int j=0; j<tmpPurchase.getSkus().size(); j++) {
                        // Grant entitlement to the user.
                        for(int k=0; k<skudetails.size(); k++) {
                            if(tmpPurchase.getSkus().get(j).equals(skudetails.get(k).getSku())) {
                                pembelian.set(k,true);
                            }
                        }
                    }
                }

                if(type.equals(BillingClient.SkuType.INAPP)) {
                    checkPurchased(BillingClient.SkuType.SUBS);
                }
                else {
                    BERUBAH = false;
                    OnCheckPurchaseFinished();
                }
            }
        });
    }

    private void handlePurchase(Purchase purchase) {
        // Only completed purchases grant ownership; pending ones set no flag and get no
        // acknowledgement.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Grant entitlement to the user.
            for(int i=0; i<purchase.getSkus().size(); i++) {
                for (int j = 0; j < skudetails.size(); j++) {
                    if(purchase.getSkus().get(i).equals(skudetails.get(j).getSku())) {
                        pembelian.set(j, true);
                        // SubCheck never adds an id twice, so the first match is the only one.
                        break;
                    }
                }
            }

            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // The callback shows the thank-you message whatever the result code.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        requestSnackbar("Thank you for purchased Computational Lab app. You need restart this phone to hide all ads.");
                    }
                });
            }
        }
    }


    //encapsulation
    public void addInnAppId(String id) {
        inappid.add(id);
        BERUBAH = true;
    }
    public void addSubAppId(String id) {
        subappid.add(id);
        BERUBAH = true;
    }
    /**
     * Returns false both for an unowned product and for an id not yet loaded.
     */
    public static boolean isPurchased(String id) {
        for(int i=0; i<skudetails.size(); i++) {
            if (skudetails.get(i).getSku().equals(id)) {
                return pembelian.get(i);
            }
        }
        return false;
    }
    /**
     * Like the other getters, returns an empty string when the id has not been loaded.
     */
    public static String getTitle(String id) {
        for(int i=0; i<skudetails.size(); i++) {
            if (skudetails.get(i).getSku().equals(id)) {
                return skudetails.get(i).getTitle();
            }
        }
        return "";
    }
    public static String getDescription(String id) {
        for(int i=0; i<skudetails.size(); i++) {
            if (skudetails.get(i).getSku().equals(id)) {
                return skudetails.get(i).getDescription();
            }
        }
        return "";
    }
    public static String getPrice(String id) {
        for(int i=0; i<skudetails.size(); i++) {
            if (skudetails.get(i).getSku().equals(id)) {
                return skudetails.get(i).getPrice();
            }
        }
        return "";
    }
    public static String getPeriod(String id) {
        for(int i=0; i<skudetails.size(); i++) {
            if (skudetails.get(i).getSku().equals(id)) {
                // Pairs of period code and label: even index holds the code, the next index its
                // label. For "P3M" the loop matches at j=2 and returns sp[5], "three months"; an
                // unlisted period yields an empty string.
                String[] sp = {"P1W","one week","P1M","one month","P3M","three months","P6M","six months","P1Y","one year"};
                int tmplace=-1;
                for(int j=0; j<sp.length/2; j++) {
                    if(sp[2*j].equals(skudetails.get(i).getSubscriptionPeriod())) {
                        tmplace = j;
                        break;
                    }
                }
                if(tmplace>=0) {
                    return sp[tmplace*2+1];
                }
            }
        }
        return "";
    }


    public void printSKU() {
        // Joins each product's details with its owned flag into one message for requestSnackbar.
        String tmp="";
        for(int i=0; i<skudetails.size(); i++) {
            tmp+= skudetails.get(i).toString();
            tmp+= "pembelian:"+pembelian.get(i);
        }
        requestSnackbar(tmp);
    }

    //Override functions:
    public void onSetupFinished() {

    }
    /**
     * Called when the connection result is not OK; like the other hooks here it does nothing
     * unless overridden.
     */
    public void onSetupFailed() {

    }
    public void OnCheckPurchaseFinished() {

    }
    /**
     * Every user-facing message in this class goes through this hook, so without an override none
     * is shown.
     */
    public void requestSnackbar(String txt) {

    }

    //BillingListener
    private class BillingListener implements PurchasesUpdatedListener {
        /**
         * Invoked by the client after a purchase flow; an OK result with a null list falls through
         * to the generic failure message.
         */
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                requestSnackbar("User canceled purchase");
                // Handle an error caused by a user cancelling the purchase flow.
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                requestSnackbar("Item Owned");
            } else {
                requestSnackbar("Purchase failed!");
                // Handle any other error codes.
            }
        }
    }
    /**
     * Queries product details for one id list and type from its constructor and appends each
     * returned product not already present, with a false owned flag. nextTask runs after any
     * response, even a failed one, so the chain continues; if billingClient is null the
     * constructor returns and nextTask is never called.
     */
    public class SubCheck {
        public SubCheck(List<String> skuList, String type) {
            if(billingClient == null) return;

            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(type);
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                    && skuDetailsList != null) {
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    boolean ada = false;
                                    for(int i=0; i<skudetails.size(); i++) {
                                        if(skudetails.get(i).getSku().equals(skuDetails.getSku())) {
                                            ada=true;
                                            break;
                                        }
                                    }

                                    if(!ada) {
                                        skudetails.add(skuDetails);
                                        pembelian.add(false);
                                    }
                                }
                            }
                            nextTask();

                        }
                    });
        }

        public void nextTask() {

        }

    }
}
