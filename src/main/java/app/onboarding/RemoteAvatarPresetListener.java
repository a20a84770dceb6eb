/*
 * Handles a tap on a remote avatar preset. It logs avatar.tap.preset with source remote, the
 * gender and the tile index. It then replaces the draft's avatar with a RemotePreset holding uri
 * and refreshes the photo slots. kind 0 gives Female; any other value gives Male.
 */
package app.onboarding;

import android.view.View;

import com.solvifen.app.feature.auth.complete.CompleteProfileActivity;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class RemoteAvatarPresetListener implements View.OnClickListener {

    public final int kind;

    public final int index;

    public final CompleteProfileActivity activity;

    /**
     * uri is stored in the preset unchanged; index appears only in the logged event.
     */
    public final String uri;

    public RemoteAvatarPresetListener(int index, CompleteProfileActivity a, String uri,
                                      int kind) {
        this.kind = kind;
        this.index = index;
        this.activity = a;
        this.uri = uri;
    }

    @Override public void onClick(View v) {
        switch (kind) {
            case 0 -> {
                OnboardingLog.log(AnalyticsCategory.UI, "avatar.tap.preset",
                        MapsKt.mapOf(new Pair<>("kind", "female"), new Pair<>("source", "remote"),
                                new Pair<>("index", index)));
                CompleteProfileViewState d = activity.draft;
                // The draft is swapped before refreshPhotoSlots runs, so the refresh sees the new
                // avatar. The other seven fields are copied unchanged.
                activity.draft = d.copy(new RemotePreset(uri, Gender.Female), d.getNickname(), d.getDob(), d.getSex(), d.getRegionGroupId(), d.getRegionPicked(), d.getCountry(), d.getInviteCode());
                activity.refreshPhotoSlots();
            }
            default -> {
                OnboardingLog.log(AnalyticsCategory.UI, "avatar.tap.preset",
                        MapsKt.mapOf(new Pair<>("kind", "male"), new Pair<>("source", "remote"),
                                new Pair<>("index", index)));
                CompleteProfileViewState d = activity.draft;
                activity.draft = d.copy(new RemotePreset(uri, Gender.Male), d.getNickname(), d.getDob(), d.getSex(), d.getRegionGroupId(), d.getRegionPicked(), d.getCountry(), d.getInviteCode());
                activity.refreshPhotoSlots();
            }
        }
    }
}
