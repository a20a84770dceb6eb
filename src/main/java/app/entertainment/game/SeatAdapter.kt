/*
 * Renders each SeatInfoDto as a seat cell. An occupied seat shows the user's shortened, styled
 * nickname, avatar and frame. An empty seat shows a badge icon chosen from its ban, type and id,
 * and its avatar and frame are cleared. Each holder stores a (seat id, user id) key, so rebinding
 * it for a different seat or occupant first calls cancelImageLoad on the status icon. Clicks go
 * through ActionClickListener with whatever eventHandler holds at bind time, and DIFF_CALLBACK is
 * a shared diff callback exposed as a static field.
 */
package app.entertainment.game

import com.solvifen.app.R
import android.annotation.SuppressLint
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.audience.AudienceDiffCallback
import app.image.ImageLoader
import app.ui.window.AgencyRowBinder
import app.util3.AppUtils as MediaUtils
import app.vip.center.ActionClickListener
import app.vip.center.AppUtils
import com.bumptech.glide.Glide
import com.solvifen.app.core.network.model.SeatInfoDto

internal class SeatAdapter(
    diffCallback: DiffUtil.ItemCallback<SeatInfoDto>
) : ListAdapter<SeatInfoDto, RecyclerView.ViewHolder>(diffCallback) {
    /**
     * This is read on every bind and captured by that cell's click listener, so a later change
     * reaches only cells bound afterwards.
     */
    var eventHandler: SeatGameEventHandler? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.y0, parent, false)
        return GameViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The unchecked cast holds because onCreateViewHolder only ever creates GameViewHolder.
        val gameVh = holder as GameViewHolder
        val item = getItem(position)

        val eventHandler = eventHandler
        val seatId = item.seat_id

        // Seat ID tag
        gameVh.itemView.setTag(R.id.seat_item_data, seatId)
        
        // Calculate job key
        val user = item.user
        // The user id counts only when the seat is occupied and a user is attached; otherwise the
        // key carries null.
        val userIdKey = if (user != null && item.occupied) user.user_id else null
        val jobKey = kotlin.Pair(seatId, userIdKey)
        
        // Cancel previous load if key changed
        val lastKey = gameVh.loadJob
        // A first bind (no key yet) or an identical key skips the cancel. For example, seat 3
        // going from user 42 to empty changes the key from (3, 42) to (3, null), so the cancel
        // runs.
        if (lastKey != null && lastKey != jobKey) {
            gameVh.statusIcon?.let { with(AppUtils) { it.cancelImageLoad() } }
        }
        gameVh.loadJob = jobKey

        // Set click listener
        gameVh.itemView.setOnClickListener(ActionClickListener(eventHandler, item, gameVh, 25))

        val seatNumber = seatId
        val isBan = item.is_ban
        val isOccupied = item.occupied && item.user != null
        
        // Empty seats show the seat number; a blank nickname falls back to it too
        var nickname = (if (isOccupied) item.user?.nick_name?.trim() else null) ?: ""
        // A blank or empty-seat name becomes the seat number, such as "5". A 9-character
        // "Alexander" becomes "Alexan..", and the inner trim drops a space left at the cut.
        if (nickname.isBlank()) {
            nickname = seatNumber.toString()
        } else {
            val trimmed = nickname.trim()
            if (trimmed.length > 6) {
                nickname = trimmed.substring(0, 6).trim() + ".."
            } else {
                nickname = trimmed
            }
        }
        
        // Bind name
        gameVh.nameView.text = nickname
        
        // Bind name style
        val nameStyle = if (isOccupied) item.user?.name_style else null
        val nickColor = if (isOccupied) item.user?.vip_name_color else null
        AgencyRowBinder.applyNameStyleWithColor(gameVh.nameView, nameStyle, nickColor, gameVh.defaultTextColor)
        
        // Bind mute icon
        gameVh.levelIcon.visibility = if (item.is_mute) View.VISIBLE else View.GONE
        
        // Bind avatar and frame
        val badgeView = gameVh.badgeView
        val avatarFrameView = gameVh.avatarFrame
        
        if (isOccupied) {
            badgeView.visibility = View.GONE
            val avatarUrl = item.user?.head_image
            val finalUrl = MediaUtils.normalizeMediaUrl(avatarUrl)
            try {
                // A failed avatar load is only logged, so the frame below is still bound.
                ImageLoader.load(avatarFrameView.avatarImageView, finalUrl)
            } catch (e: Throwable) {
                Log.w("SeatAdapter", e)
            }
            
            val frameUrl = item.user?.avatar_frame_img
            val finalFrameUrl = MediaUtils.normalizeMediaUrl(frameUrl)
            avatarFrameView.setFrameUrl(finalFrameUrl)
        } else {
            // Unoccupied seat
            try {
                // Clearing the Glide request stops an avatar load started for an earlier occupant
                // from landing on this now-empty cell.
                Glide.with(avatarFrameView.avatarImageView).clear(avatarFrameView.avatarImageView)
            } catch (e: Throwable) {
                Log.w("SeatAdapter", e)
            }
            badgeView.visibility = View.VISIBLE
            
            // Ban takes precedence over seat type 1, which takes precedence over seat id 1.
            val iconRes = when {
                isBan -> R.drawable.ss
                item.seat_type == 1 -> R.drawable.st
                item.seat_id == 1 -> R.drawable.sq
                else -> R.drawable.sr
            }
            badgeView.setImageResource(iconRes)
            
            avatarFrameView.avatarImageView.setImageDrawable(null)
            avatarFrameView.setFrameUrl(null)
        }
    }
    
    companion object {
        @JvmField
        val DIFF_CALLBACK: AudienceDiffCallback<SeatInfoDto> = AudienceDiffCallback(20)
    }
}
