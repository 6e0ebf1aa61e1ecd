/*
 * Runs SplashScreen's start-up under Robolectric, with billing, network state and consent
 * information set by each test. reset() clears purchases, injected consent errors and the static
 * PERSONALIZED flag, and places the user inside the EEA. start() launches a new splash, drains the
 * main looper so each billing and consent step finishes, and returns the lines shown in
 * lap_progress. started() advances 500 ms to collect the activity the splash launches.
 * mainLayout() builds a MainActivity from that intent so its banner can be inspected.
 */
package com.velterex.digitalabacus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.playbilling.PlayBillingService;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private SplashScreen splash;

    @Before
    public void reset() {
        new BillingClass(null).resetAllCheck();
        PlayBillingService.reset();
        ConsentInformation.setUpdateError(null);
        ConsentInformation.setFormError(null);
        ConsentInformation.setLocationInEea(true);
        // PERSONALIZED is static and some tests change it, so it is set back before each one.
        SplashScreen.PERSONALIZED = true;
    }

    private List<String> start() {
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return lines();
    }

    private List<String> lines() {
        List<String> lines = new ArrayList<>();
        ViewGroup progress = splash.findViewById(R.id.lap_progress);
        for (int i = 0; i < progress.getChildCount(); i++) {
            lines.add(((TextView) progress.getChildAt(i)).getText().toString());
        }
        return lines;
    }

    /**
     * What the splash starts once its 500 ms have passed.
     */
    private Intent started() {
        // Nothing may have started yet, which shows that the launch waits for the delay.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf(splash).getNextStartedActivity();
    }

    private String errorText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("EEA Initialization Error",
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        return ((TextView) dialog.findViewById(R.id.note_text)).getText().toString();
    }

    /**
     * The views of the MainActivity that the splash starts.
     */
    private ViewGroup mainLayout() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started()).setup().get();
        return (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void assertGoesToMain() {
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void noNetworkShowsTheErrorDialogAndChecksNothing() {
        // A null active network means no connection: no progress line is added and only the error
        // dialog shows.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(List.of(), start());
        assertTrue(errorText().startsWith("Sorry. This app need internet connection"));
    }

    @Test
    public void freeUserSeesTheOfferThenTheConsentCheck() {
        assertEquals(Arrays.asList("Checking purchased!..", "Free user", "No advertisement only $0.99 for one month",
                "Checking consent!.."), start());
    }

    @Test
    public void paidUserAndSubscriberGoStraightOn() {
        PlayBillingService.own(MainActivity.inappid);
        // An owner skips the consent check and goes straight to MainActivity; reset() clears state
        // before the subscriber run.
        assertEquals(Arrays.asList("Checking purchased!..", "Paid user", "Go to app.."), start());
        assertGoesToMain();
        reset();
        PlayBillingService.own(MainActivity.subappid);
        assertEquals(Arrays.asList("Checking purchased!..", "Subcriber", "Go to app.."), start());
        assertGoesToMain();
    }

    @Test
    public void billingSetupFailureGoesToTheConsentCheck() {
        PlayBillingService.setUnavailable(true);
        // With billing unavailable, the message carries the service's response code, 3, and the
        // splash still moves on to consent. Only the first three lines are compared because the
        // later ones depend on consent.
        assertEquals(Arrays.asList("Checking purchased!..", "Billing Response failed!: 3", "Checking consent!.."),
                start().subList(0, 3));
    }

    @Test
    public void unknownConsentOpensTheFormWhoseChoiceIsUsed() {
        start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Consent Status : NON_PERSONALIZED", "Go to app.."), lines().subList(4, 6));
        assertFalse(SplashScreen.PERSONALIZED);
        assertGoesToMain();
    }

    @Test
    public void storedConsentIsUsedWithoutAForm() {
        // Starting from false shows that the stored PERSONALIZED status, not the default, set the
        // flag, with no form shown.
        SplashScreen.PERSONALIZED = false;
        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);
        assertEquals(Arrays.asList("Checking consent!..", "Personalized", "Go to app.."), start().subList(3, 6));
        assertTrue(SplashScreen.PERSONALIZED);
        assertNull(ShadowDialog.getLatestDialog());
        assertGoesToMain();
    }

    @Test
    public void consentErrorsBlockOnlyInsideTheEea() {
        ConsentInformation.setUpdateError("update failed");
        start();
        // Each start() builds a new splash. Inside the EEA, an update error and then a form error
        // each show their text in the error dialog.
        assertEquals("update failed", errorText());
        ConsentInformation.setUpdateError(null);
        ConsentInformation.setFormError("form failed");
        start();
        assertEquals("form failed", errorText());
        ConsentInformation.setLocationInEea(false);
        // Outside the EEA, the form error that is still set does not block, and the splash goes on
        // to MainActivity.
        start();
        assertGoesToMain();
    }

    @Test
    public void bannerOnlyForFreeUserAndNonPersonalizedWithoutConsent() {
        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        start();
        AdView banner = (AdView) mainLayout().getChildAt(0);
        // Stored NON_PERSONALIZED consent makes the free user's banner request carry npa=1.
        assertEquals("1", banner.getLoadedRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        reset();
        PlayBillingService.own(MainActivity.inappid);
        start();
        ViewGroup layout = mainLayout();
        // For an owner the layout holds only the game view, with no banner.
        assertEquals(1, layout.getChildCount());
        assertFalse(layout.getChildAt(0) instanceof AdView);
    }
}
