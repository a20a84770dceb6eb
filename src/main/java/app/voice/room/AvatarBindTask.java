/*
 * Opens a user profile sheet for a tapped seat avatar, as a no-argument callback whose branch is
 * chosen by kind. Kind 0 expects a SeatItem payload and takes the avatar URL, mystery flag and
 * host-supplied seat nickname from it. Any other kind expects a possibly null SeatInfoDto and
 * reads the head image, mystery flag and nickname from its user. Both branches reuse the drawable
 * already on screen and pass everything, with the host's fragment manager, to
 * LantaRenEntry.showUserProfileSheet.
 */
package app.voice.room;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.solvifen.app.core.network.model.SeatInfoDto;
import com.solvifen.app.core.network.model.SeatUserDto;
import com.solvifen.app.feature.user.AvatarFrameView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Opens the user card for a seat; kind 0 reads a SeatItem payload, other kinds a nullable
 * SeatInfoDto.
 */
public final class AvatarBindTask implements Function0 {
    public final int kind;

    /**
     * Supplies the fragment manager, the seat nickname lookup for kind 0 and the fallback host
     * seat view for other kinds.
     */
    public final VoiceSeatController host;

    public final int seatIndex;

    /**
     * Passed twice to showUserProfileSheet, in both the third and fourth argument slots.
     */
    public final int size;

    /**
     * Cast per kind in invoke: SeatItem for kind 0, SeatInfoDto otherwise; a payload of the other
     * type throws ClassCastException at the cast.
     */
    public final Object payload;

    public final View view;

    @Override
    public final Object invoke() {
        Unit u = Unit.INSTANCE;
        String nickName = null;
        switch (kind) {
            case 0: {
                androidx.fragment.app.FragmentManager fragmentManager = this.host.fragmentManager;
                // This branch has no null guard, so a null payload fails with NullPointerException
                // at the first field read.
                final SeatItem voiceSeatUiModel = (SeatItem) payload;
                Drawable avatarDrawable = null;
                // Only an AvatarFrameView yields a drawable; any other view leaves it null for the
                // sheet.
                if (view instanceof AvatarFrameView) {
                    avatarDrawable = ((AvatarFrameView) view).getAvatarImageView().getDrawable();
                }
                Boolean mysterious = voiceSeatUiModel.isMysteriousInRoom;
                String seatNickName = this.host.getSeatNickName(voiceSeatUiModel.seatId);
                // The trailing null, false, 0L and false arguments are the same fixed values in
                // both branches.
                LantaRenEntry.showUserProfileSheet(fragmentManager, this.seatIndex, this.size, this.size, null, voiceSeatUiModel.avatarUrl, avatarDrawable, mysterious, seatNickName, false, 0L, false);
                return u;
            }
            default: {
                androidx.fragment.app.FragmentManager fragmentManager = this.host.fragmentManager;
                SeatInfoDto seatInfo = (SeatInfoDto) payload;
                String headImage = null;
                // Every read of the user is null-guarded, so a null payload or user still opens
                // the sheet, with no head image, mysterious false and no nickname.
                if (seatInfo != null) {
                    SeatUserDto user = seatInfo.getUser();
                    if (user != null) {
                        headImage = user.getHead_image();
                    }
                }
                Drawable avatarDrawable;
                if (view instanceof AvatarFrameView) {
                    avatarDrawable = ((AvatarFrameView) view).getAvatarImageView().getDrawable();
                }
                else {
                    // Without an AvatarFrameView this branch falls back to the host seat's avatar
                    // image, where kind 0 passes null.
                    avatarDrawable = host.hostSeatView.getAvatarView().getAvatarImageView().getDrawable();
                }
                boolean mysterious = false;
                if (seatInfo != null) {
                    SeatUserDto user = seatInfo.getUser();
                    if (user != null && user.is_mysterious_in_room()) {
                        mysterious = true;
                    }
                }
                if (seatInfo != null) {
                    SeatUserDto user = seatInfo.getUser();
                    if (user != null) {
                        nickName = user.getNick_name();
                    }
                }
                LantaRenEntry.showUserProfileSheet(fragmentManager, this.seatIndex, this.size, this.size, null, headImage, avatarDrawable, Boolean.valueOf(mysterious), nickName, false, 0L, false);
                return u;
            }
        }
    }

    public AvatarBindTask(VoiceSeatController voiceSeatController, int n, int n2, Object obj, View view, int kind) {
        this.kind = kind;
        this.host = voiceSeatController;
        this.seatIndex = n;
        this.size = n2;
        this.payload = obj;
        this.view = view;
    }
}
