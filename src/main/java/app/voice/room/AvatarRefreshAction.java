/*
 * Deferred action that opens the current user's profile from a voice seat. It reads the user id
 * from the controller's session and picks a drawable for the avatar. It then asks countSource for
 * a count and passes all of it to LantaRenEntry.showUserProfile. Both switch branches run the same
 * steps, so mode does not change the outcome.
 */
package app.voice.room;

import android.graphics.drawable.Drawable;

import app.session2.UserSession2;

public final class AvatarRefreshAction implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final VoiceSeatController owner;
    public final VoiceSeatUiModel seat;

    public AvatarRefreshAction(VoiceSeatController voiceSeatController, VoiceSeatUiModel voiceSeatUiModel, MiroLixUiState miroLixUiState, int i) {
        this.mode = i;
        this.owner = voiceSeatController;
        this.seat = voiceSeatUiModel;
        this.countSource = miroLixUiState;
    }

    public final MiroLixUiState countSource;

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        MiroLixUiState countSource = this.countSource;
        Drawable drawable = null;
        VoiceSeatUiModel seat = this.seat;
        VoiceSeatController owner = this.owner;
        switch (this.mode) {
            case 0:
                {
                    Integer userId = UserSession2.getUserId(owner.session);
                    // With no user id from the session nothing is shown, and the action still
                    // returns Unit.
                    if (userId != null) {
                        int id = userId;
                        // Status 1 reuses the avatar already shown on screen
                        Drawable avatar = seat.status == 1 ? owner.hostView.getAvatarView().getAvatarImageView().getDrawable()
                                : drawable;
                        // countSource is invoked when this action runs, not when it is built, so
                        // the count reflects the state at that moment.
                        int count = ((Number) countSource.invoke()).intValue();
                        // The same user id fills both id arguments, and seat.name is passed as the
                        // shown name.
                        LantaRenEntry.showUserProfile(owner.host, count, id, id, null, seat.name, avatar, null, null, 0L, false, 3984);
                    }
                    return unit;
                }
            default:
                {
                    Integer userId = UserSession2.getUserId(owner.session);
                    if (userId != null) {
                        int id = userId;
                        // Any status other than 1 passes a null drawable, so no avatar image is
                        // handed over.
                        Drawable avatar = seat.status == 1 ? owner.hostView.getAvatarView().getAvatarImageView().getDrawable()
                                : drawable;
                        int count = ((Number) countSource.invoke()).intValue();
                        LantaRenEntry.showUserProfile(owner.host, count, id, id, null, seat.name, avatar, null, null, 0L, false, 3984);
                    }
                    return unit;
                }
        }
    }
}
