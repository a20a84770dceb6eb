/*
 * Builds an invite dialog from its argument bundle. The dialog has a title, an optional inviter
 * row with an avatar and a name, and a message in which the first match of the seat number is
 * coloured and bold. Both buttons get a RoomJoinClickListener built from the same room, seat, user
 * and token values.
 */
package app.voice.room

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.solvifen.app.R
import app.image.ImageLoader

class InviteDialogFragment : androidx.fragment.app.DialogFragment() {

    var handled: Boolean = false

    /**
     * The size is set after super.onStart so that it applies to the window being shown. The dialog
     * is 80% of the screen width and wraps its content in height, so a 1080 px wide screen gives
     * 864 px.
     */
    override fun onStart() {
        super.onStart()
        // If no dialog exists, the window is left as it is.
        val dialog = dialog ?: return
        dialog.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.8f).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requireArguments throws if the fragment was created without a bundle.
        val args = requireArguments()
        // getInt returns 0 for a missing key, so a missing seat id turns off the highlighting
        // further down.
        val roomId = args.getInt("arg_room_id")
        val seatId = args.getInt("arg_seat_id")
        val targetUserId = args.getInt("arg_user_id")
        val title = args.getString("arg_title").orEmpty()
        val message = args.getString("arg_message").orEmpty()
        // The token may be null and is passed to both listeners unchanged.
        val inviteToken = args.getString("arg_invite_token")
        // A blank name or URL becomes null, so the code below treats it the same as a missing one.
        val inviterName = args.getString("arg_inviter_name")?.takeIf { !it.isBlank() }
        val inviterAvatarUrl = args.getString("arg_inviter_avatar_url")?.takeIf { !it.isBlank() }

        // The view is inflated with no parent because the AlertDialog takes it through setView.
        val view = layoutInflater.inflate(R.layout.dialog_invite, null, false)
        view.findViewById<TextView>(R.id.dialog_title).text = title

        val container = view.findViewById<View>(R.id.inviter_container)
        val avatar = view.findViewById<ImageView>(R.id.inviter_avatar)
        val name = view.findViewById<TextView>(R.id.inviter_name)
        // The row is shown when either value is present, and the avatar and the name are then
        // hidden separately. A URL with no name shows only the avatar.
        if (inviterName != null || inviterAvatarUrl != null) {
            container.visibility = View.VISIBLE
            if (inviterAvatarUrl != null) {
                avatar.visibility = View.VISIBLE
                ImageLoader.load(avatar, inviterAvatarUrl, R.drawable.img_placeholder_user)
            } else {
                avatar.visibility = View.GONE
            }
            if (inviterName != null) {
                name.visibility = View.VISIBLE
                name.text = inviterName
            } else {
                name.visibility = View.GONE
            }
        } else {
            container.visibility = View.GONE
        }

        val messageView = view.findViewById<TextView>(R.id.dialog_message)
        // Only the first match of the digits is styled. For example, seat 3 in "Take seat 3" gives
        // startIndex 10 and endIndex 11.
        if (seatId > 0 && message.isNotBlank()) {
            val seatStr = seatId.toString()
            val startIndex = message.indexOf(seatStr)
            if (startIndex < 0) {
                messageView.text = message
            } else {
                val formattedMessage = SpannableString(message)
                // The end index is exclusive, so the span covers exactly the seat digits.
                val endIndex = startIndex + seatStr.length
                val seatColor = messageView.context.getColor(R.color.auth_accent)
                formattedMessage.setSpan(ForegroundColorSpan(seatColor), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                formattedMessage.setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                messageView.text = formattedMessage
            }
        } else {
            messageView.text = message
        }

        val dialog = androidx.appcompat.app.AlertDialog.Builder(requireContext()).setView(view).create()

        // With a transparent window background, only the inflated layout's own background is
        // visible; the area behind it is dimmed by 0.32.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setDimAmount(0.32f)
        // A touch outside the dialog does not dismiss it, but the back key still can, because the
        // dialog stays cancelable.
        dialog.setCanceledOnTouchOutside(false)

        // The last argument selects the response: 0 accepts (SeatOccupancyCheck) and 1 declines (SeatReleaseCoroutine).
        view.findViewById<View>(R.id.decline_button).setOnClickListener(
            RoomJoinClickListener(this, roomId, seatId, targetUserId, inviteToken, 1),
        )

        view.findViewById<View>(R.id.accept_button).setOnClickListener(
            RoomJoinClickListener(this, roomId, seatId, targetUserId, inviteToken, 0),
        )

        return dialog
    }
}
