/*
 * Handles a tap on a bundled avatar preset. It logs avatar.tap.preset with the gender, source
 * local and the tile index. It then swaps the draft's avatar for a LocalAvatarPreset built from
 * drawableIndex and refreshes the photo slots. kind 0 marks the preset female; any other value
 * marks it male.
 */
package app.onboarding;

import android.view.View;

import com.solvifen.app.feature.auth.complete.CompleteProfileActivity;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class LocalAvatarPresetListener implements View.OnClickListener {

    public final int kind;

    /**
     * index is only logged; drawableIndex is the value that becomes the preset's drawableRes.
     */
    public final int index;

    public final CompleteProfileActivity activity;

    public final int drawableIndex;

    public LocalAvatarPresetListener(int index, CompleteProfileActivity a, int drawableIndex,
                                     int kind) {
        this.kind = kind;
        this.index = index;
        this.activity = a;
        this.drawableIndex = drawableIndex;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                OnboardingLog.log(AnalyticsCategory.UI, "avatar.tap.preset", MapsKt.mapOf(
                        new Pair<>("kind", "female"), new Pair<>("source", "local"),
                        new Pair<>("index", index)));
                CompleteProfileViewState d = activity.draft;
                // Only the avatar changes and the other seven draft fields are copied across.
                // refreshPhotoSlots runs after the new draft is in place.
                activity.draft = d.copy(new LocalAvatarPreset(drawableIndex, Gender.Female), d.getNickname(), d.getDob(), d.getSex(), d.getRegionGroupId(), d.getRegionPicked(), d.getCountry(), d.getInviteCode());
                activity.refreshPhotoSlots();
                break;
            }
            default: {
                OnboardingLog.log(AnalyticsCategory.UI, "avatar.tap.preset", MapsKt.mapOf(
                        new Pair<>("kind", "male"), new Pair<>("source", "local"),
                        new Pair<>("index", index)));
                CompleteProfileViewState d = activity.draft;
                activity.draft = d.copy(new LocalAvatarPreset(drawableIndex, Gender.Male), d.getNickname(), d.getDob(), d.getSex(), d.getRegionGroupId(), d.getRegionPicked(), d.getCountry(), d.getInviteCode());
                activity.refreshPhotoSlots();
                break;
            }
        }
    }
}
