/*
 * Handles a tap on a gender tile of the profile-completion screen. It logs a gender.tap event with
 * the chosen sex code and replaces the activity's draft with a copy that differs only in sex. It
 * then asks CompleteProfileActivity to refresh the tile selection. One class serves every tile,
 * and kind picks the sex code.
 */
package app.onboarding;

import android.view.View;

import com.solvifen.app.feature.auth.complete.CompleteProfileActivity;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class GenderTapListener implements View.OnClickListener {

    public final int kind;

    public final CompleteProfileActivity activity;

    /**
     * The three tiles and the apply button are never read here; each tap only hands them on to
     * updateGenderSelection.
     */
    public final View maleTile;

    public final View femaleTile;

    public final View otherTile;

    public final View languageApplyButton;

    public GenderTapListener(CompleteProfileActivity activity, View maleTile, View femaleTile,
                             View otherTile, View languageApplyButton, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.maleTile = maleTile;
        this.femaleTile = femaleTile;
        this.otherTile = otherTile;
        this.languageApplyButton = languageApplyButton;
    }

    @Override public void onClick(View v) {
        switch (kind) {
            case 0 -> {
                // Kind 0 selects sex 1; only the gender field of the draft changes.
                Integer sex = 1;
                OnboardingLog.log(AnalyticsCategory.UI, "gender.tap",
                        MapsKt.mapOf(new Pair<>("sex", sex)));
                CompleteProfileViewState d = activity.draft;
                // The draft is replaced before updateGenderSelection runs, so anything that method
                // reads from activity.draft already holds the new sex. copy takes every field in
                // order, and sex is its fourth argument.
                activity.draft = d.copy(d.getAvatarChoice(), d.getNickname(), d.getDob(), sex, d.getRegionGroupId(), d.getRegionPicked(), d.getCountry(), d.getInviteCode());
                CompleteProfileActivity.updateGenderSelection(activity, maleTile, femaleTile,
                        otherTile, languageApplyButton);
            }
            default -> {
                // Any other kind selects sex 2.
                Integer sex = 2;
                OnboardingLog.log(AnalyticsCategory.UI, "gender.tap",
                        MapsKt.mapOf(new Pair<>("sex", sex)));
                CompleteProfileViewState d = activity.draft;
                activity.draft = d.copy(d.getAvatarChoice(), d.getNickname(), d.getDob(), sex, d.getRegionGroupId(), d.getRegionPicked(), d.getCountry(), d.getInviteCode());
                CompleteProfileActivity.updateGenderSelection(activity, maleTile, femaleTile,
                        otherTile, languageApplyButton);
            }
        }
    }
}
