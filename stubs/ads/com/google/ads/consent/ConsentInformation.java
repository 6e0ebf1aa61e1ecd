// Stand-in for Google's ad consent SDK (an ad service that no registry here serves). There is no
// consent server: an update answers with the consent stored on the device by an earlier form, or
// UNKNOWN, and the location counts as inside the EEA or unknown. Only a test's own call changes
// that (setUpdateError, setFormError, setLocationInEea).
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {

    private static String updateError;
    static String formError;
    private static boolean inEea = true;

    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    /**
     * Publisher ids are ignored and the answer comes at once; the SDK asks its server first.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        if (updateError != null) {
            listener.onFailedToUpdateConsentInfo(updateError);
        } else {
            listener.onConsentInfoUpdated(getConsentStatus());
        }
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences.getString("status", ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus status) {
        preferences.edit().putString("status", status.name()).apply();
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return inEea;
    }

    /**
     * For tests: the next updates fail with this description (null: they succeed).
     */
    public static void setUpdateError(String description) {
        updateError = description;
    }

    /**
     * For tests: forms fail to load with this description (null: they load).
     */
    public static void setFormError(String description) {
        formError = description;
    }

    /**
     * For tests: false places the device outside the EEA.
     */
    public static void setLocationInEea(boolean inside) {
        inEea = inside;
    }
}
