/*
 * Builds the Intents that move a voice background choice between a voice screen and its background
 * picker, and maps network invite statuses onto the InviteStatus enum. backgroundIntent opens the
 * picker with the room, viewer and current selection, and resultIntent packages the chosen id and
 * image strings. The helpers are static and keep no state.
 */
package app.voice.internal

import android.content.Intent
import com.solvifen.app.core.network.model.DordeMexInviteStatus
import com.solvifen.app.feature.voice.LantaRenActivity
import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity
import dordemex.invite.InviteStatus

open class RoleCodec(@JvmField val variant: Int) {
    companion object {
        @JvmStatic
        fun resultIntent(id: Int, image: String?, thumb: String?): Intent =
            Intent().putExtra("result_voice_bg_id", id)
                .putExtra("result_voice_bg_image", image)
                .putExtra("result_voice_bg_image_thumb", thumb)

        @JvmStatic
        fun backgroundIntent(
            activity: LantaRenActivity,
            roomId: Int,
            viewerUserId: Int,
            selectedId: Int?,
            selectedImage: String?,
        ): Intent {
            val intent = Intent(activity, LantaRenBackgroundActivity::class.java)
            intent.putExtra("room_id", roomId)
            intent.putExtra("viewer_user_id", viewerUserId)
            // The selected id is only passed when one is set.
            if (selectedId != null) intent.putExtra("selected_id", selectedId)
            // A null image is sent as an empty string, so this extra is always present.
            intent.putExtra("selected_image", selectedImage ?: "")
            return intent
        }

        @JvmStatic
        fun inviteStatusOf(status: DordeMexInviteStatus?): InviteStatus = when (status) {
            DordeMexInviteStatus.ACCEPTED -> InviteStatus.ACCEPTED
            DordeMexInviteStatus.REJECTED -> InviteStatus.REJECTED
            DordeMexInviteStatus.EXPIRED -> InviteStatus.EXPIRED
            DordeMexInviteStatus.CANCELLED -> InviteStatus.CANCELLED
            DordeMexInviteStatus.PENDING, null -> InviteStatus.PENDING
        }
    }
}
