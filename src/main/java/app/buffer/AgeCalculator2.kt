package app.buffer

import app.voice.room.RippleOverlayRegistry
import app.voice.room.SeatThemeSource
import app.voice.room.LantaRenActionHandler2
import app.voice.room.LantaRenLazyProvider
import app.voice.room.VoiceSeatGroup
import app.voice.room.VoiceSeatRenderer
import app.callbacks2.LambdaDispatcher
import app.voice.seat.HostSeatViews
import app.voice.seat.VoiceOverlayDeps
import android.widget.ImageView
import android.widget.TextView
import com.solvifen.app.feature.voice.CpHeartsOverlayView
import com.solvifen.app.feature.voice.VoiceSeatView
import com.solvifen.app.feature.voice.roomchat.LantaRenChatView
import overlay.OverlayConfigStore
import drateto.SeatDisplayController

/**
 * AgeCalculator's seat renderer factory of another version: it reads from `VoiceOverlayDeps`
 * members that the program's VoiceOverlayDeps does not have (overlay config loader, seat group, ripple registry,
 * seat and chat providers, host seat views …) and `SeatDisplayController`/`OverlayConfigStore`, which stand in no
 * file. Nothing calls it; the room builds its seats through its own renderer set-up. Kept out of the build, under its
 * own name so the two never meet.
 */
object AgeCalculator2 {
        @JvmStatic
        fun createSeatRenderer(deps: VoiceOverlayDeps): VoiceSeatRenderer {
            val heartsOverlay = deps.rootView.findViewById<CpHeartsOverlayView>(2131362570)
            val dispatcher = LambdaDispatcher(deps, 3)
            val themeSource = SeatThemeSource(1)
            val configStore = deps.overlayConfigLoader.invoke() as OverlayConfigStore
            val seatGroup: VoiceSeatGroup = deps.seatGroup
            val rippleRegistry: RippleOverlayRegistry = deps.rippleRegistry
            val seatLazyProvider: LantaRenLazyProvider = deps.seatLazyProvider
            val seatActionHandler: LantaRenActionHandler2 = deps.seatActionHandler
            val chatActionHandler: LantaRenActionHandler2 = deps.chatActionHandler
            val emojiView: ImageView = deps.emojiView
            val micView: ImageView = deps.micView
            val chatText: TextView = deps.chatText
            val seatDisplayController: SeatDisplayController = deps.seatDisplayController
            val chatLazyProvider: LantaRenLazyProvider = deps.chatLazyProvider
            val overlayLazyProvider: LantaRenLazyProvider = deps.overlayLazyProvider
            val hostViews: HostSeatViews = deps.hostSeatViews
            val configMap = configStore.configs().associate { it.key to it.value }
            val seatView: VoiceSeatView = hostViews.seatView
            val chatView: LantaRenChatView = deps.chatView
            val nameText: TextView = hostViews.nameText
            return VoiceSeatRenderer(
                seatGroup,
                seatView,
                nameText,
                rippleRegistry,
                seatLazyProvider,
                seatActionHandler,
                dispatcher,
                chatActionHandler,
                themeSource,
                emojiView,
                micView,
                chatText,
                seatDisplayController,
                chatView,
                chatLazyProvider,
                configMap,
                overlayLazyProvider,
                heartsOverlay
            )
        }
}
