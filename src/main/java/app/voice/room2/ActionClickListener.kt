package app.voice.room2

import androidx.fragment.app.FragmentManager
import kotlinx.coroutines.CoroutineScope

/**
 * What [LanreRelController] reads from its screen (`LanreRelController.deps`), written from the
 * controller's reads: the scope its battle calls and countdowns run in, the fragment manager the
 * config sheet opens on, the room and current user ids, short messages (showToast from the
 * controller, showMessage from RoomJoinCoroutine), string lookup, whether the current user may
 * manage the battle, and where a battle's room background goes (the state's voice_bg_image_thumb,
 * else voice_bg_image). LantaRenActivity builds it in SeatBadgeView kind 14.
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
)
