package app.voice.room

import android.app.Dialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.network.ApiClient
import app.session2.UserSession2
import app.ui.binding.ItemRowBinding
import app.voice.profile.VoiceProfileCardState
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solvifen.app.R
import com.solvifen.app.core.network.model.LantaRenUserProfileDto
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * The voice room's user profile card (tag `VoiceUserProfileBottomSheet_<userId>`): opened by
 * LantaRenEntry.showUserProfileSheet and by the room profile's admin list, it loads the target's room
 * profile for the viewer and shows the avatar, name, id and whether the viewer hides the target's messages.
 * Profiles are cached per room, viewer, target and masking until RoomIdentityDialog drops them.
 */
class FollowUserHost : BottomSheetDialogFragment() {
    /** The tag this card was shown under; released from [pendingShows] when the card goes. */
    var sheetTag: String? = null

    /** The chat row the card was opened from, if any. */
    var rowBinding: ItemRowBinding? = null

    /** Shown as the avatar until the profile's image loads. */
    var staticAvatar: Drawable? = null

    var cardState = VoiceProfileCardState(viewerUserId = 0, targetUserId = 0)

    private var roomId = 0
    private var fromAdminRoster = false
    private var fromMessageId = 0L
    private var rowMasked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments ?: Bundle()
        roomId = args.getInt(ARG_ROOM_ID)
        fromAdminRoster = args.getBoolean(ARG_FROM_ADMIN_ROSTER)
        fromMessageId = args.getLong(ARG_FROM_MESSAGE_ID)
        rowMasked = args.getBoolean(ARG_ROW_MASKED)
        // Without a viewer in the arguments the card is seen by the signed-in user.
        val viewerUserId = if (args.containsKey(ARG_VIEWER_USER_ID)) {
            args.getInt(ARG_VIEWER_USER_ID)
        } else {
            UserSession2.getUserId(requireContext()) ?: 0
        }
        cardState = cardState.copy(
            viewerUserId = viewerUserId,
            targetUserId = args.getInt(ARG_TARGET_USER_ID),
            maskedHint = args.getBoolean(ARG_IS_MYSTERIOUS_IN_ROOM, rowMasked),
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        CancelableDialog(this, requireContext(), theme)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sheet_voice_user_profile, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        render()
        val key = cacheKey()
        val cached = synchronized(cache) { cache[key] }
        if (cached != null) {
            cardState = cardState.copy(profile = cached)
            render()
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            val state = cardState
            val profile = try {
                ApiClient.lantaRenApi().getUserProfile(
                    roomId,
                    state.targetUserId,
                    state.viewerUserId,
                    fromAdminRoster,
                    fromMessageId.takeIf { it > 0L },
                    rowMasked,
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                null
            }
            if (profile != null) synchronized(cache) { cache[key] = profile }
            cardState = cardState.copy(profile = profile, loadFailed = profile == null)
            render()
        }
    }

    private fun cacheKey() = CacheKey(roomId, cardState.viewerUserId, cardState.targetUserId, !rowMasked)

    /** Shows [cardState]: the avatar, name and id, and a line for a failed load or hidden messages. */
    fun render() {
        val root = view ?: return
        val state = cardState
        val user = state.profile?.user
        val nameView = root.findViewById<TextView>(R.id.voiceProfileName)
        nameView.text = user?.nick_name ?: arguments?.getString(ARG_DISPLAY_NAME).orEmpty()
        root.findViewById<TextView>(R.id.voiceProfileId).text = user?.display_id.orEmpty()
        val avatarUrl = user?.head_image ?: arguments?.getString(ARG_PREFERRED_AVATAR_URL)
        val avatarView = root.findViewById<ImageView>(R.id.voiceProfileAvatar)
        if (avatarUrl.isNullOrBlank()) {
            avatarView.setImageDrawable(staticAvatar)
        } else {
            Glide.with(avatarView).load(avatarUrl).placeholder(staticAvatar).into(avatarView)
        }
        val statusView = root.findViewById<TextView>(R.id.voiceProfileStatus)
        when {
            state.loadFailed -> statusView.setText(R.string.common_load_failed)
            !state.isSelf && state.isHidden -> statusView.setText(R.string.voice_profile_messages_hidden)
            else -> statusView.text = ""
        }
        statusView.visibility = if (statusView.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** The dialog's cancel (back, outside touch) closes the card. */
    fun onDialogCancel() {
        cardState = cardState.copy(closed = true)
        dismissAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        val tag = sheetTag
        if (!tag.isNullOrBlank()) synchronized(pendingShows) { pendingShows.remove(tag) }
    }

    companion object {
        private const val ARG_ROOM_ID = "arg_room_id"
        private const val ARG_TARGET_USER_ID = "arg_target_user_id"
        private const val ARG_VIEWER_USER_ID = "arg_viewer_user_id"
        private const val ARG_PREFERRED_AVATAR_URL = "arg_preferred_avatar_url"
        private const val ARG_DISPLAY_NAME = "arg_display_name"
        private const val ARG_FROM_ADMIN_ROSTER = "arg_from_admin_roster"
        private const val ARG_FROM_MESSAGE_ID = "arg_from_message_id"
        private const val ARG_ROW_MASKED = "arg_row_masked"
        private const val ARG_IS_MYSTERIOUS_IN_ROOM = "arg_is_mysterious_in_room"

        /** Tags of cards being shown; a tag stays here until its card is destroyed. */
        @JvmField
        val pendingShows = HashSet<String>()

        /** When each tag was last opened (elapsedRealtime). */
        @JvmField
        val lastShownAt = HashMap<String, Long>()

        /** Loaded profiles; lock on the map itself. */
        @JvmField
        val cache = LinkedHashMap<CacheKey, LantaRenUserProfileDto>()

        /** A card for [userId] in [roomId], seen by the signed-in user, with [avatar] until the image loads. */
        @JvmStatic
        fun newInstance(roomId: Int, userId: Int, avatar: Drawable?): FollowUserHost =
            FollowUserHost().apply {
                arguments = Bundle().apply {
                    putInt(ARG_ROOM_ID, roomId)
                    putInt(ARG_TARGET_USER_ID, userId)
                }
                staticAvatar = avatar
            }
    }
}
