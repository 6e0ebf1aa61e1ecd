/*
 * Startup screen that decides, before opening MainActivity, whether the user must pass through ad
 * consent. With a network, it sets up BillingClass. Owners of the in-app item or subscription then
 * go straight on, while free users and failed billing setups go through the consent SDK, which may
 * show a form and sets the static PERSONALIZED flag. Each step appends a progress line through
 * addLaporan. Without a network, or when a consent error occurs, a non-cancellable dialog appears
 * whose OK button kills the process.
 */
package com.velterex.digitalabacus;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class SplashScreen extends AppCompatActivity {

    private BillingClass mbillingClass;
    private ConsentForm  consentForm;
    /**
     * Static so it outlives this activity; it keeps its default false unless a consent result
     * reports PERSONALIZED.
     */
    public static boolean PERSONALIZED;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spalshscreen);
        if (isNetworkConnected()) {

            (mbillingClass = new BillingClass(SplashScreen.this) {
                @Override
                public void requestSnackbar(final String txt) {
                    // Each billing callback hops to the UI thread, since addLaporan and the
                    // dialogs touch views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addLaporan(txt);
                        }
                    });
                }

                @Override
                public void OnCheckPurchaseFinished() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkBuyorSub();
                        }
                    });

                }

                @Override
                public void onSetupFailed() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed billing setup is handled like a free user and moves on to
                            // the consent check.
                            cekConsent();
                        }
                    });

                }
            }).addInnAppId(MainActivity.inappid);
            // Both product ids are added before setup() starts the purchase check.
            mbillingClass.addSubAppId(MainActivity.subappid);
            addLaporan("Checking purchased!..");
            mbillingClass.setup();

        }else {
            // With no active network, startup stops at this dialog; it never reaches billing or
            // consent.
            errorDialog("Sorry. This app need internet connection to debug geography of European Economic Area (EEA) for permission to display ads from our affiliate partners," +
                    " such as AdMob. To know more about privacy policy of our affiliate partners, you may visit the link that provided in this privacy policy page of this app.",true);
        }
    }


    /**
     * The in-app purchase is checked first, and the subscription only when that is absent. Only
     * free users see the price offer and go through consent.
     */
    private void checkBuyorSub() {
        if(!BillingClass.isPurchased(MainActivity.inappid)){
            if(BillingClass.isPurchased(MainActivity.subappid)){
                addLaporan("Subcriber");
                maininitialized();
            }else {
                addLaporan("Free user");
                String price = BillingClass.getPrice(MainActivity.subappid);
                // An empty price string skips the offer line; getPrice must not return null here.
                if(!price.isEmpty()) addLaporan("No advertisement only " + price + " for " + BillingClass.getPeriod(MainActivity.subappid));
                cekConsent();
            }
        } else {
            addLaporan("Paid user");
            maininitialized();
        }
    }

    private void cekConsent() {
        addLaporan("Checking consent!..");
        ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
        // The consent request is made for the single publisher id held in string resources.
        String[] publisherIds = {getResources().getString(R.string.publisherid)};
        // An UNKNOWN status opens the form; a known status sets PERSONALIZED and continues
        // straight to MainActivity.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                if(consentStatus==ConsentStatus.UNKNOWN) {
                    // User doesn't have a consent status yet, ask for it.
                    displayConsentForm();
                } else if (consentStatus==ConsentStatus.PERSONALIZED){
                    PERSONALIZED = true;
                    addLaporan("Personalized");
                    maininitialized();
                } else if (consentStatus==ConsentStatus.NON_PERSONALIZED){
                    PERSONALIZED = false;
                    addLaporan("Non Personalized");
                    maininitialized();
                }
            }
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
                errorDialog(errorDescription);
            }
        });
    }

    private void displayConsentForm(){
        // getAppsPrivacyPolicy returns null when the resource string is not a valid URL, and that
        // null is passed to the builder.
        consentForm = new ConsentForm.Builder(this, getAppsPrivacyPolicy())
                .withListener(new ConsentFormListener() {
                    // The form is shown only after loading finishes; consent.load() at the end
                    // starts that loading.
                    @Override
                    public void onConsentFormLoaded() {
                        // Show consent form
                        consentForm.show();
                    }
                    @Override
                    public void onConsentFormOpened() {
                    }
                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        addLaporan("Consent Status : " + consentStatus);
                        // Any other status leaves PERSONALIZED unchanged, but startup continues in
                        // every case.
                        if(consentStatus==ConsentStatus.PERSONALIZED){
                            PERSONALIZED = true;
                        } else if (consentStatus== ConsentStatus.NON_PERSONALIZED){
                            PERSONALIZED = false;
                        }
                        maininitialized();
                    }
                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Only block the app when the user may be in the EEA
                        if(isNetworkConnected()){
                            ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
                            if(consentInformation.isRequestLocationInEeaOrUnknown()) {
                                errorDialog(errorDescription);
                            } else {
                                maininitialized();
                            }
                        }
                        else {
                            // Offline, a form error is ignored and startup continues.
                            maininitialized();
                        }

                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    /**
     * A malformed URL is only logged, so the caller receives null.
     */
    private URL getAppsPrivacyPolicy(){
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getResources().getString(R.string.privacyurl));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return privacyUrl;
    }

    /**
     * Posts the switch to MainActivity 500 ms later on the current thread's looper. finish() drops
     * the splash, so Back does not return to it.
     */
    private void maininitialized() {
        addLaporan("Go to app..");
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                /* Start the main activity. */
                Intent mainIntent = new Intent(SplashScreen.this,MainActivity.class);
                SplashScreen.this.startActivity(mainIntent);
                SplashScreen.this.finish();
            }
        }, 500);
    }

    private void errorDialog(String err) {
        errorDialog(err,false);
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out, and it ends the whole process
     * rather than just this activity.
     */
    private void errorDialog(String err, boolean sertakan) {

        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("EEA Initialization Error");
        dialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(this);
        View lview = inflater.inflate(R.layout.notification, null);
        TextView txt = lview.findViewById(R.id.note_text);
        txt.setText(err);
        dialog.setView(lview);

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        android.os.Process.killProcess(android.os.Process.myPid());

                    }
                }
        );
        // Skipped when the activity is already finishing, because showing a dialog on a finishing
        // activity can fail.
        if (!isFinishing())dialog.show();
    }

    /**
     * Any active network counts as connected; whether it actually has connectivity is not checked.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null;
    }

    /**
     * Each call appends one full-width white line; lines accumulate and are never removed.
     */
    private void addLaporan(String s) {
        LinearLayout layprogress = findViewById(R.id.lap_progress);
        TextView txt = new TextView(this);
        txt.setText(s);
        txt.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txt.setLayoutParams(parms);
        layprogress.addView(txt);
    }
}
