/*
 * Inflates view_room_owner_badge into itself when created. setIsOwner shows the badge for true and
 * sets it GONE, taking no layout space, for false.
 */
package com.solvifen.app.feature.user

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.solvifen.app.R

/**
 * 直播间房主标识。
 */
class RoomOwnerBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_room_owner_badge, this, true)
    }

    fun setIsOwner(isOwner: Boolean) {
        visibility = if (isOwner) VISIBLE else GONE
    }
}
