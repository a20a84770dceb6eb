package com.solvifen.app.databinding

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout

/**
 * Views of the levels screen (LevelsActivity looks them up in its layout and builds this):
 * [layoutType] is the layout the binding was built for (6).
 */
class ActivityLevelsBinding(
    val root: ConstraintLayout,
    val backButton: ImageView,
    val tabLayout: TabLayout,
    val viewPager: ViewPager2,
    val layoutType: Int,
)
