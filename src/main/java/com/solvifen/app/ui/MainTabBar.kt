package com.solvifen.app.ui

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.bottomnavigation.BottomNavigationView

/** The home screen's bottom tab bar (menu main_tabs): home, discover, messages and profile. */
class MainTabBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BottomNavigationView(context, attrs)
