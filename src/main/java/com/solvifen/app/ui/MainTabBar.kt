package com.solvifen.app.ui

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.bottomnavigation.BottomNavigationView

/** The home screen's bottom tab bar (menu main_tabs): home, discover, messages and profile. */
class MainTabBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BottomNavigationView(context, attrs) {

    /** Shows [count] on the tab's badge, or removes the badge when nothing is counted. */
    fun setBadgeCount(itemId: Int, count: Int) {
        if (count > 0) getOrCreateBadge(itemId).number = count else removeBadge(itemId)
    }
}
