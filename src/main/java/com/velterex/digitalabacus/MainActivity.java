/*
 * Builds the app's one screen as a vertical layout. A banner ad is added only when neither product
 * id below is reported purchased. Under it, a WorldView takes all the remaining height. The world
 * itself is created in a task posted to the view, because its height is derived from the view's
 * laid-out size.
 */
package com.velterex.digitalabacus;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.velterex.greenfoot.WorldView;

/**
 * Shows the abacus, with a banner ad above it for a user who has bought neither product.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Product ids checked below to decide on the banner; the tests buy and own these same ids.
     */
    public static String inappid = "digitalabacus.noads";
    public static String subappid = "digitalabacus.noads.monthly";

    /**
     * Null until the posted task runs, so it is only set after the main looper has run once.
     */
    Latar latar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        if (!BillingClass.isPurchased(inappid) && !BillingClass.isPurchased(subappid)) {
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getString(R.string.bannerid));
            layout.addView(adView);
            AdRequest.Builder request = new AdRequest.Builder();
            // Without personalized consent, the request carries the npa=1 extra, which AdMob reads
            // as a request for non-personalized ads.
            if (!SplashScreen.PERSONALIZED) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                request.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
            adView.loadAd(request.build());
        }

        final WorldView gameView = new WorldView(this);
        // Height 0 with weight 1 lets the game view fill whatever height the banner leaves.
        layout.addView(gameView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);

        // The world is 1600 wide and as high as the view's aspect gives, once the view is laid out.
        gameView.post(new Runnable() {
            @Override
            public void run() {
                // Multiplying before dividing keeps integer precision: a 1080×1920 view gives
                // 1600*1920/1080 = 2844.
                latar = new Latar(1600, 1600 * gameView.getHeight() / gameView.getWidth());
                latar.prepare(0);
                gameView.setWorld(latar);
            }
        });
    }
}
