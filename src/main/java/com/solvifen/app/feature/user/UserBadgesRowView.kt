package com.solvifen.app.feature.user

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import app.badge3.Options
import com.solvifen.app.R

/**
 * The row of badges shown beside a user's name: gender and age, user level, receiver level, VIP,
 * app admin and daily top rank, or the mysterious badge alone. Options decide which badges show. The
 * two level chips have their own colours, so a user level and a receiver level are told apart.
 */
class UserBadgesRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs, 0) {

    private val genderAge = UserGenderAgeBadgeView(context, null)
    private val userLevelText = levelChip()
    private val receiverLevelText = levelChip()
    private val vipIcon = UserVipIconBadgeView(context, null)
    private val admin = UserAdminBadgeView(context, null)
    private val topRank = UserTopRankBadgeView(context, null)
    private val mysterious = UserMysteriousBadgeView(context, null)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val gap = dp(4f).toInt()
        for (badge in listOf(genderAge, userLevelText, receiverLevelText, vipIcon, admin, topRank, mysterious)) {
            val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            lp.marginEnd = gap
            addView(badge, lp)
        }
        mysterious.visibility = View.GONE
    }

    /**
     * Levels of 0 or below are hidden unless options.alwaysShowLevels; sex other than 1 or 2 hides
     * the gender badge; ranks outside 1..3 hide the rank badge.
     */
    fun bind(
        sex: Int,
        age: Int?,
        userLevel: Int,
        receiverLevel: Int,
        vipLevel: Int,
        isAdmin: Boolean,
        dailyTopRank: Int?,
        options: Options,
    ) {
        mysterious.visibility = View.GONE
        if (options.showGenderAge && (sex == 1 || sex == 2)) {
            genderAge.applyGenderAge(sex, age ?: 0)
        } else {
            genderAge.visibility = View.GONE
        }
        showLevel(userLevelText, userLevel, options.showUserLevel, options, primary = true)
        showLevel(receiverLevelText, receiverLevel, options.showReceiveLevel, options, primary = false)
        if (options.showVipIcon) {
            vipIcon.setVipLevel(vipLevel)
        } else {
            vipIcon.visibility = View.GONE
        }
        admin.setAdmin(options.showAdmin && isAdmin)
        topRank.setRank(dailyTopRank)
        isVisible = true
    }

    fun bindBadges(
        sex: Int,
        age: Int?,
        userLevel: Int,
        heartLevel: Int,
        vipLevel: Int,
        isEliteAdmin: Boolean,
        rank: Int?,
        options: Options,
    ) = bind(sex, age, userLevel, heartLevel, vipLevel, isEliteAdmin, rank, options)

    fun setBadges(
        sex: Int,
        age: Int?,
        userLevel: Int,
        receiverLevel: Int,
        vipLevel: Int,
        isAdmin: Boolean,
        dailyTopRank: Int?,
        options: Options,
    ) = bind(sex, age, userLevel, receiverLevel, vipLevel, isAdmin, dailyTopRank, options)

    /** A mysterious user shows no levels or roles: only the mysterious badge. */
    fun setMysteriousOnly(options: Options) {
        genderAge.visibility = View.GONE
        userLevelText.visibility = View.GONE
        receiverLevelText.visibility = View.GONE
        vipIcon.setVipLevel(0)
        admin.setAdmin(false)
        topRank.setRank(null)
        mysterious.visibility = View.VISIBLE
        isVisible = true
    }

    private fun showLevel(chip: TextView, level: Int, shown: Boolean, options: Options, primary: Boolean) {
        if (!shown || (level <= 0 && !options.alwaysShowLevels)) {
            chip.visibility = View.GONE
            return
        }
        chip.text = context.getString(R.string.user_badge_level, level)
        chip.setTextColor(0xFFFFFFFF.toInt())
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (options.compact) 9f else 11f)
        chip.background = GradientDrawable().apply {
            // User level blue, receiver level pink.
            setColor(if (primary) 0xFF3B82F6.toInt() else 0xFFEC4899.toInt())
            cornerRadius = dp(8f)
        }
        chip.visibility = View.VISIBLE
    }

    private fun levelChip(): TextView = TextView(context).apply {
        gravity = Gravity.CENTER
        isSingleLine = true
        includeFontPadding = false
        val padH = dp(6f).toInt()
        setPadding(padH, dp(1f).toInt(), padH, dp(1f).toInt())
        visibility = View.GONE
    }

    private fun dp(v: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, resources.displayMetrics)
}
