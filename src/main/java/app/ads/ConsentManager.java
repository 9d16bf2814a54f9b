/*
 * Runs the consent flow: it refreshes the consent status, shows the consent form when the platform
 * says one is needed, and then calls the callback with null. The callback runs on both the success
 * path and the failure path, so a caller can continue in either case. The ConsentInformation from
 * the last request is kept in a static field, which isConsentRequired and the dismissal log read.
 */
package app.ads;

import android.util.Log;

import app.util.Action;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.renmenex.sneak.Activities.MenuActivity;

public class ConsentManager {
    private static String logTag = "ads";
    private static ConsentInformation consentInfo;
    public static void requestConsent(final MenuActivity activity, final Action<Void> callback) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();

        // Stored before the update request, so the success path and isConsentRequired can read it.
        consentInfo = UserMessagingPlatform.getConsentInformation(activity);

        Log.w(logTag,  "status: "+consentInfo.getConsentStatus());
        consentInfo.requestConsentInfoUpdate(activity, params, new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
            @Override
            public void onConsentInfoUpdateSuccess() {
                showConsentForm(activity, callback);
            }
        }, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
            @Override
            public void onConsentInfoUpdateFailure(FormError requestConsentError) {
                onConsentInfoFailed(callback, requestConsentError);
            }
        });
    }

    /**
     * False until requestConsent has run. It checks the privacy-options requirement, not the
     * consent status itself.
     */
    public static boolean isConsentRequired() {
        return consentInfo != null && consentInfo.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    private static void onConsentFormDismissed(final Action callback, FormError formError) {
        // A null formError means no error; either way the callback runs.
        if(formError != null) {
            Log.w(logTag, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
        }
        
        Log.w(logTag, "status: "+consentInfo.getConsentStatus());
        callback.apply(null);
    }

    private static void showConsentForm(final MenuActivity activity, final Action callback) {
        Log.w(logTag, "status: "+consentInfo.getConsentStatus());
        // Continues only through the dismissal listener, which logs any form error and then runs
        // the callback.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, new ConsentForm.OnConsentFormDismissedListener() {
            @Override
            public void onConsentFormDismissed(FormError formError) {
                ConsentManager.onConsentFormDismissed(callback, formError);
            }
        });
    }

    private static void onConsentInfoFailed(final Action callback, FormError requestConsentError) {
        // Consent gathering failed.
        callback.apply(null);
        Log.w(logTag, String.format("%s: %s", requestConsentError.getErrorCode(), requestConsentError.getMessage()));
    }
}
