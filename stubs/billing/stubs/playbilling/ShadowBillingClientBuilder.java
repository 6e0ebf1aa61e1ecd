// Part of the stand-in for Google Play's billing service (see PlayBillingService): under
// Robolectric, BillingClient.newBuilder(..).build() hands back that stand-in with the app's
// listener. Registered in robolectric.properties.
package stubs.playbilling;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(BillingClient.Builder.class)
public class ShadowBillingClientBuilder {

    @RealObject
    private BillingClient.Builder builder;
    private PurchasesUpdatedListener listener;

    @Implementation
    protected BillingClient.Builder setListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
        return builder;
    }

    @Implementation
    protected BillingClient build() {
        // Play's builder throws without listener; this one never checks.
        return new PlayBillingService(listener);
    }
}
