package app.voice.room2

import androidx.fragment.app.FragmentManager
import com.solvifen.app.core.network.model.SeatInfoDto
import kotlinx.coroutines.CoroutineScope

/**
 * What [LanreRelController] reads from its screen (`LanreRelController.deps`), written from the
 * controller's reads: the scope its battle calls and countdowns run in, the fragment manager the
 * config sheet opens on, the room and current user ids, short messages (showToast from the
 * controller, showMessage from RoomJoinCoroutine), string lookup, whether the current user may
 * start the battle (`isBattleEnabled`: the viewer's owner flag), whether a game blocks its controls (`canManageBattle`: the
 * controller's `isAvailable`, the viewer's Ludo flag), where a battle's room background goes (the state's voice_bg_image_thumb,
 * else voice_bg_image), and the room's seats (the first battle state's swap baseline). LantaRenActivity builds it in SeatBadgeView kind 14.
 */
class ActionClickListener(
    @JvmField val scope: CoroutineScope,
    @JvmField val fragmentManager: FragmentManager,
    @JvmField val roomId: () -> Int,
    @JvmField val userId: () -> Int,
    @JvmField val showToast: (String) -> Unit,
    @JvmField val showMessage: (String) -> Unit,
    @JvmField val resolveString: (Int) -> String,
    @JvmField val canManageBattle: () -> Boolean,
    @JvmField val onBattleBackground: (String?) -> Unit,
    @JvmField val seatList: () -> List<SeatInfoDto>,
    @JvmField val isBattleEnabled: () -> Boolean,
)
