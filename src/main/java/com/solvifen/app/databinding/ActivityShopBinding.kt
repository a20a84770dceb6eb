package com.solvifen.app.databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout

/**
 * Views of res/layout/activity_shop.xml (StoreActivity): the top bar with the balance button, the
 * category tabs with their underline, and the pager of store pages.
 */
class ActivityShopBinding(
    val root: ConstraintLayout,
    val balanceChip: ImageView,
    val topBar: LinearLayout,
    val tabUnderline: View,
    val repositoryTabs: TabLayout,
    val repositoryPager: ViewPager2,
)
