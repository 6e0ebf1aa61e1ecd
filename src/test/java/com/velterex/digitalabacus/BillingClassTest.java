/*
 * Checks BillingClass against a PlayBillingService that the tests control. Before each test the
 * service is reset, and load() builds a BillingClass over a fresh Activity. It registers
 * MainActivity's two product ids, runs setup and drains the main looper. requestSnackbar is
 * overridden so every message lands in said, which the tests compare in order. Catalog entry 1,
 * which one test rewrites, is put back after each test.
 */
package com.velterex.digitalabacus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient.BillingResponseCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.playbilling.PlayBillingService;

@RunWith(RobolectricTestRunner.class)
public class BillingClassTest {

    /**
     * Read per test instance, before any test rewrites the static catalog, so restoreCatalog can
     * put back the original entry.
     */
    private final String subscription = PlayBillingService.CATALOG[1];
    private final List<String> said = new ArrayList<>();
    private BillingClass billing;

    @Before
    public void setUp() {
        PlayBillingService.reset();
        load();
    }

    @After
    public void restoreCatalog() {
        PlayBillingService.CATALOG[1] = subscription;
    }

    private void load() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        billing = new BillingClass(activity) {
            @Override
            public void requestSnackbar(String txt) {
                said.add(txt);
            }
        };
        billing.resetAllCheck();
        billing.addInnAppId(MainActivity.inappid);
        billing.addSubAppId(MainActivity.subappid);
        billing.setup();
        // Runs what setup queued on the main looper, so the products are ready before a test calls
        // Buy.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buyOpensTheFlowOnlyForALoadedProduct() {
        // An id that was never registered opens no flow and only reports that the item is
        // unavailable.
        billing.Buy("unknown.product");
        assertEquals(List.of("Item not available!"), said);
        billing.Buy(MainActivity.subappid);
        assertEquals(MainActivity.subappid, PlayBillingService.getOpenFlow());
    }

    @Test
    public void aCompletedPurchaseIsGrantedAndAcknowledged() {
        billing.Buy(MainActivity.inappid);
        // Ending the flow with OK and then idling lets the purchase callback run. The product then
        // counts as purchased, and the service records it as acknowledged.
        PlayBillingService.finishFlow(BillingResponseCode.OK);
        idle();
        assertTrue(BillingClass.isPurchased(MainActivity.inappid));
        assertTrue(PlayBillingService.isAcknowledged(MainActivity.inappid));
        assertEquals(List.of("Thank you for purchased Computational Lab app. You need restart this phone to hide all ads."),
                said);
    }

    @Test
    public void aFlowThatBuysNothingIsReported() {
        billing.Buy(MainActivity.subappid);
        PlayBillingService.finishFlow(BillingResponseCode.USER_CANCELED);
        billing.Buy(MainActivity.subappid);
        PlayBillingService.finishFlow(BillingResponseCode.ERROR);
        // A product the service already owns makes Buy report Item Owned; the three messages must
        // arrive in exactly this order.
        PlayBillingService.own(MainActivity.inappid);
        billing.Buy(MainActivity.inappid);
        idle();
        assertEquals(List.of("User canceled purchase", "Purchase failed!", "Item Owned"), said);
        assertFalse(BillingClass.isPurchased(MainActivity.subappid));
    }

    @Test
    public void periodsReadAsWords() {
        String[][] periods = {{"P1W", "one week"}, {"P1M", "one month"}, {"P3M", "three months"},
            {"P6M", "six months"}, {"P1Y", "one year"}, {"P2Y", ""}};
        for (String[] period : periods) {
            // Swaps the P1M period in the subscription's catalog entry and reloads. P2Y has no
            // word, so an empty string is expected, as for the in-app product, which has no
            // period.
            PlayBillingService.CATALOG[1] = subscription.replace("P1M", period[0]);
            load();
            assertEquals(period[1], BillingClass.getPeriod(MainActivity.subappid));
        }
        assertEquals("", BillingClass.getPeriod(MainActivity.inappid));
    }
}
