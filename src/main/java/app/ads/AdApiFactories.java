/*
 * Static helpers that return fresh Protected Audience builders from the android.adservices
 * packages, an empty ad-selection signals value, and small ActivityOptions and activity-transition
 * adjustments. The class holds no state, so the methods can be called in any order, and each call
 * acts only on its arguments or on a new object.
 */
package app.ads;

import android.adservices.common.AdData;
import android.adservices.common.AdSelectionSignals;
import android.adservices.customaudience.CustomAudience;
import android.adservices.customaudience.JoinCustomAudienceRequest;
import android.adservices.customaudience.TrustedBiddingData;
import android.app.ActivityOptions;

import com.solvifen.app.ui.EntryActivity;

public abstract class AdApiFactories {
    public static AdData.Builder newAdDataBuilder() {
        return new AdData.Builder();
    }

    /**
     * Builds the signals from the JSON text "{}", an empty object, so callers get a valid value
     * with no keys rather than null.
     */
    public static AdSelectionSignals emptySignals() {
        return AdSelectionSignals.fromString("{}");
    }

    public static CustomAudience.Builder newCustomAudienceBuilder() {
        return new CustomAudience.Builder();
    }

    public static JoinCustomAudienceRequest.Builder newJoinRequestBuilder() {
        return new JoinCustomAudienceRequest.Builder();
    }

    public static TrustedBiddingData.Builder newTrustedBiddingDataBuilder() {
        return new TrustedBiddingData.Builder();
    }

    /**
     * Sets the pending-intent background activity start mode to 3 on the given options and returns
     * what the platform call returns, so the call can be chained inside an options-building
     * expression.
     */
    public static ActivityOptions allowBackgroundActivityStart(ActivityOptions activityOptions) {
        return activityOptions.setPendingIntentBackgroundActivityStartMode(3);
    }

    public static void noOp() {
    }

    /**
     * Makes the same platform call as above, but with a mode chosen by the caller and no return
     * value; the options object is changed in place.
     */
    public static void setBackgroundStartMode(ActivityOptions activityOptions, int i) {
        activityOptions.setPendingIntentBackgroundActivityStartMode(i);
    }

    /**
     * Passes 0 as the transition type and as both the enter and exit animation resources to
     * Activity.overrideActivityTransition.
     */
    public static void disableActivityTransition(EntryActivity entryActivity) {
        entryActivity.overrideActivityTransition(0, 0, 0);
    }

    public static void stub() {
    }

    public static void placeholder() {
    }

    public static void doNothing() {
    }

    /**
     * Works like allowBackgroundActivityStart, but with mode 1.
     */
    public static ActivityOptions allowBackgroundActivityStartDefault(ActivityOptions activityOptions) {
        return activityOptions.setPendingIntentBackgroundActivityStartMode(1);
    }
}
