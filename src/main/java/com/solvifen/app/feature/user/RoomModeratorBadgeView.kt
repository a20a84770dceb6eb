/*
 * Inflates view_room_moderator_badge into itself when created. setIsModerator shows the badge for
 * true and sets it GONE, taking no layout space, for false.
 */
package com.solvifen.app.feature.user

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.solvifen.app.R

/**
 * 直播间管理员标识。
 */
class RoomModeratorBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_room_moderator_badge, this, true)
    }

    fun setIsModerator(isModerator: Boolean) {
        visibility = if (isModerator) VISIBLE else GONE
    }
}
