/*
 * Fetches the current LantaRen room for the id from currentUserId and shows or hides a banner for
 * it. When a room with a positive id is present, it stores the id and password flag in the shared
 * deps holders, sets the title text, loads the live image with Glide and shows the container.
 * Otherwise, or on any exception except cancellation, it clears both holders and hides the
 * container.
 */
package app.voice.deps

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import api.VoiceRoomQueries
import com.bumptech.glide.Glide
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import util.normalizeMediaUrl

class RoomBannerContinuation(
    val holder: LantaRenInviteController,
    val titleView: TextView,
    val imageView: ImageView,
    val container: View,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val item = container
        val deps = holder.deps
        try {
            val accessToken = deps.currentUserId().toInt()
            val o = VoiceRoomQueries.fetchCurrentLantaRen(deps.api, accessToken)
            val entry = o?.room
            if (o == null || !o.present || entry == null || entry.room_id <= 0) {
                deps.currentRoomId.set(0)
                deps.currentRoomHasPassword.set(false)
                item.visibility = View.GONE
                return
            }
            deps.currentRoomId.set(entry.room_id)
            deps.currentRoomHasPassword.set(entry.has_password)
            val repeat = entry.title?.trim().orEmpty()
            // A title that is blank after trimming selects the untitled string rather than
            // formatting an empty title.
            titleView.text = if (repeat.length > 0) {
                deps.context.getString(2131886524, repeat)
            } else {
                deps.context.getString(2131886525)
            }
            // If normalizeMediaUrl gives null, the trimmed raw URL is used as it is; a missing or
            // empty URL sets the drawable resource directly without a Glide load.
            val c = normalizeMediaUrl(entry.live_image?.trim()) ?: entry.live_image?.trim()
            if (c != null && c.length != 0) {
                Glide.with(imageView).load(c).c().u(2131230981).l(2131230981)
                    .into(imageView)
            } else {
                imageView.setImageResource(2131230981)
            }
            item.visibility = View.VISIBLE
        } catch (target: CancellationException) {
            throw target
        } catch (target: Exception) {
            // On any other failure the state is reset in the same way as when there is no room, so a
            // stale room id or password flag is never kept.
            deps.currentRoomId.set(0)
            deps.currentRoomHasPassword.set(false)
            item.visibility = View.GONE
        }
    }
}
