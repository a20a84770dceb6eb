package app.family.usecase

import android.content.Context
import com.solvifen.app.core.network.model.LantaRenDto
import kotlinx.coroutines.CoroutineScope

/**
 * Opens a family's voice room from the family rooms list. The room screen itself asks for a
 * password where the room has one.
 */
class JoinFamilyRoomUseCase(
    private val context: Context,
    private val navigateToLive: (Int) -> Unit,
    private val coroutineScope: CoroutineScope,
) {
    operator fun invoke(room: LantaRenDto) {
        // A room without a positive id can't be opened.
        if (room.room_id <= 0) return
        navigateToLive(room.room_id)
    }
}
