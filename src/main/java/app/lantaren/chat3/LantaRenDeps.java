/*
 * Groups nine references: the activity, the chat view, two effect containers, the send handler and
 * four lazy providers. equals and hashCode compare and hash all nine fields in declaration order,
 * so two bundles are equal only when each field is equal.
 */
package app.lantaren.chat3;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solvifen.app.feature.voice.LantaRenActivity;
import com.solvifen.app.feature.voice.roomchat.LantaRenChatView;

import app.voice.room.LantaRenActionHandler2;
import app.voice.room.LantaRenLazyProvider;

/**
 * All fields are final, so a bundle never changes after construction, though the objects it refers
 * to still may.
 */
public final class LantaRenDeps {
    public final LantaRenActivity activity;
    public final LantaRenChatView chatView;
    public final ViewGroup entranceEffectContainer;
    public final FrameLayout entranceCarsLayer;
    public final LantaRenLazyProvider seatRowsProvider;
    public final LantaRenLazyProvider isGameExpandedProvider;
    public final LantaRenActionHandler2 onSend;
    public final LantaRenLazyProvider restoreChatForRoomMode;
    public final LantaRenLazyProvider bindBattleOverlay;

    /**
     * Fields are stored without null checks. equals and hashCode later call methods on every
     * field, so each must be non-null.
     */
    public LantaRenDeps(
            LantaRenActivity activity,
            LantaRenChatView chatView,
            ViewGroup entranceEffectContainer,
            FrameLayout entranceCarsLayer,
            LantaRenLazyProvider seatRowsProvider,
            LantaRenLazyProvider isGameExpandedProvider,
            LantaRenActionHandler2 onSend,
            LantaRenLazyProvider restoreChatForRoomMode,
            LantaRenLazyProvider bindBattleOverlay) {
        this.activity = activity;
        this.chatView = chatView;
        this.entranceEffectContainer = entranceEffectContainer;
        this.entranceCarsLayer = entranceCarsLayer;
        this.seatRowsProvider = seatRowsProvider;
        this.isGameExpandedProvider = isGameExpandedProvider;
        this.onSend = onSend;
        this.restoreChatForRoomMode = restoreChatForRoomMode;
        this.bindBattleOverlay = bindBattleOverlay;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof LantaRenDeps)) {
            return false;
        }
        LantaRenDeps deps = (LantaRenDeps) object;
        // Fields are compared with their own equals, in declaration order, stopping at the first
        // mismatch.
        if (this.activity.equals(deps.activity)
                && this.chatView.equals(deps.chatView)
                && this.entranceEffectContainer.equals(deps.entranceEffectContainer)
                && this.entranceCarsLayer.equals(deps.entranceCarsLayer)
                && this.seatRowsProvider.equals(deps.seatRowsProvider)
                && this.isGameExpandedProvider.equals(deps.isGameExpandedProvider)
                && this.onSend.equals(deps.onSend)
                && this.restoreChatForRoomMode.equals(deps.restoreChatForRoomMode)
                && this.bindBattleOverlay.equals(deps.bindBattleOverlay)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each step adds the next field's hash and multiplies by 31; the last field is added
        // without a multiply. Example: if only onSend hashes to 1 and every other field hashes to
        // 0, the result is 1*31*31 = 961. Int overflow wraps around.
        int result = this.activity.hashCode() * 31;
        int result2 = (this.chatView.hashCode() + result) * 31;
        int result3 = (this.entranceEffectContainer.hashCode() + result2) * 31;
        int result4 = (this.entranceCarsLayer.hashCode() + result3) * 31;
        int result5 = (this.seatRowsProvider.hashCode() + result4) * 31;
        int result6 = (this.isGameExpandedProvider.hashCode() + result5) * 31;
        int result7 = (this.onSend.hashCode() + result6) * 31;
        int result8 = (this.restoreChatForRoomMode.hashCode() + result7) * 31;
        return this.bindBattleOverlay.hashCode() + result8;
    }

    @Override
    public final String toString() {
        // The text starts with "Deps(" and lists every field as name=value.
        return "Deps(activity=" + this.activity
            + ", chatView=" + this.chatView
            + ", entranceEffectContainer=" + this.entranceEffectContainer
            + ", entranceCarsLayer=" + this.entranceCarsLayer
            + ", seatRowsProvider=" + this.seatRowsProvider
            + ", isGameExpandedProvider=" + this.isGameExpandedProvider
            + ", onSend=" + this.onSend
            + ", restoreChatForRoomMode=" + this.restoreChatForRoomMode
            + ", bindBattleOverlay=" + this.bindBattleOverlay + ")";
    }
}
