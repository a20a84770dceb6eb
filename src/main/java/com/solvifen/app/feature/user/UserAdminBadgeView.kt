/*
 * Inflates a one-row admin badge layout into itself; setAdmin only shows or hides the whole badge
 * and changes nothing in the inflated content.
 */
package com.solvifen.app.feature.user

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.solvifen.app.R

class UserAdminBadgeView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs, 0) {

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.view_user_admin_badge, this, true)
        val adminText: TextView = findViewById(R.id.adminText)
    }

    fun setAdmin(isAdmin: Boolean) {
        // Sets visibility on this container, so the inflated children hide and show with it.
        isVisible = isAdmin
    }
}
