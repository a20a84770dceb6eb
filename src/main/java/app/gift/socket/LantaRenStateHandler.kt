/*
 * Handles room-state JSON callbacks in one of two modes, chosen by the order of the constructor
 * arguments: (host, userId) handles background updates and (userId, host) handles game-state
 * updates. Background mode picks WebP or plain image URLs, stores the background id and reloads
 * the room background. Game mode swaps the stored game state for the new one, then compares the
 * old and new seat lists. From that comparison it sends kicks when the user is captain and forces
 * the user's own exit when unseated. Finally it launches a Main-dispatcher coroutine to update the
 * game container.
 */
package app.gift.socket

import android.os.Build
import app.json.optStringOrNull
import app.util.AppHelpers
import app.util3.AppUtils
import com.solvifen.app.core.network.model.EntertainmentGameStateDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Locale

class LantaRenStateHandler private constructor(
  private val kind: Int,
  private val userId: Int,
  private val host: RoomDeps3,
) : (JSONObject?) -> Unit {
  constructor(userId: Int, host: RoomDeps3) : this(1, userId, host)

  constructor(host: RoomDeps3, userId: Int) : this(0, userId, host)

  override fun invoke(obj: JSONObject?) {
    when (kind) {
      // Voice room background update
      0 -> {
        // A null obj gives id 0 and all URLs null, so the reload below receives null.
        val id: Int = if (obj != null) obj.optInt("voice_bg", 0) else 0
        val url: String? = obj?.optStringOrNull("voice_bg_image")
        val thumb: String? = obj?.optStringOrNull("voice_bg_image_thumb")
        val webp: String? = obj?.optStringOrNull("voice_bg_image_webp")
        val thumbWebp: String? = obj?.optStringOrNull("voice_bg_image_thumb_webp")
        val (effUrl, effThumb) =
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && AppUtils.hasMeaningfulValue(webp)) {
            val eu: String? = webp?.let { it.trim() }
            val et: String? =
              thumbWebp?.let { it.trim() }
                ?.let { if (AppUtils.hasMeaningfulValue(it)) it else null }
            Pair(eu, et)
          } else {
            Pair(url, thumb)
          }
        val bgUrl: String? = effUrl
        val thumbUrl: String? = effThumb
        host.scope.launch { resumeWithTargetIdCoroutine(userId) }
        host.setCurrentVoiceBgId(id)
        // The thumbnail wins: with thumb "t" and url "u" the reload gets "t"; without a thumb the
        // full image is used.
        val fresh = thumbUrl ?: bgUrl
        host.forceReloadRoomBackground(fresh)
      }

      // Entertainment game state update
      else -> {
        // Unparseable input returns before anything is stored, leaving the previous state in
        // place.
        val next = AppHelpers.parseGameState(obj) ?: return
        val hostOrAdmin = host.isCurrentUserHostOrAdmin(userId)
        // Read before the update so that last holds the previous state for the seat comparisons.
        val last = host.lastEntertainmentGameStateProvider()
        host.lastEntertainmentGameStateUpdater(next)
        try {
          val captainUid = host.currentCaptainUid(userId).toInt()
          // Both ids must be positive, so an unknown user (0) never matches an unset captain (0).
          val meCaptain = captainUid > 0 && userId > 0 && userId == captainUid
          val newStatus =
            next.status.trim().lowercase(Locale.ROOT)
          if (meCaptain && newStatus == "playing") {
            val prevSeats: Set<Int> =
              last?.players_user_ids?.let { it.toSet() } ?: emptySet()
            val nextSeats: Set<Int> = next.players_user_ids.toSet()
            // For example, previous {3,5,7}, next {5} and captain 7 kick only 3; runCatching lets
            // the remaining kicks proceed if one throws.
            val removedUids: List<Int> =
              (prevSeats - nextSeats)
                .filter { it > 0 && it != captainUid }
            if (removedUids.isNotEmpty()) {
              removedUids.forEach { seatUid ->
                runCatching {
                  host.sudNotifyKick(seatUid)
                }
              }
            }
          }
        } catch (_: Exception) {
        }
        // A separate try keeps a failure in the captain block from skipping the self-exit check.
        try {
          val newStatus =
            next.status.trim().lowercase(Locale.ROOT)
          if (userId > 0 && newStatus != "off") {
            val prevSeats: List<Int> = last?.players_user_ids ?: emptyList()
            val prevSeated = prevSeats.contains(userId)
            val nextSeated = next.players_user_ids.contains(userId)
            // Only a move from seated to unseated triggers the exit; status "off" or a user who
            // was never seated does nothing.
            if (prevSeated && !nextSeated) {
              host.forceSudSelfExitFromGameSeat()
            }
          }
        } catch (_: Exception) {
        }
        host.scope.launch(
          Dispatchers.Main,
          block = { gameContainerUpdateCoroutine(host, next, userId, hostOrAdmin) }
        )
      }
    }
  }
}
