// Stand-in for AdMob's banner view (an ad service that no registry here serves): a plain strip
// with the word "Ad" that keeps the request it was asked to load and fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    private String adUnitId;
    private AdRequest request;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(255, 236, 150));
        setTextColor(Color.BLACK);
    }

    public void setAdSize(AdSize size) {
        setHeight((int) (size.height * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // AdMob throws here if size or unit id is unset.
        this.request = request;
    }

    /**
     * The request last given to loadAd.
     */
    public AdRequest getLoadedRequest() {
        return request;
    }
}
