package com.solvifen.app.feature.chat.drawer

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/**
 * While a screen shows the chat drawer (the view tagged "chat_drawer" in its content), touches
 * outside the drawer go to a scrim behind it that closes it, so the screen below is not tapped.
 * Screens without a chat drawer are left as they are.
 */
suspend fun installDrawerBlocker(activity: Activity) {
    val content = activity.findViewById<ViewGroup?>(android.R.id.content) ?: return
    val drawer = content.findViewWithTag<View?>("chat_drawer") ?: return
    if (content.findViewWithTag<View?>("chat_drawer_blocker") != null) return
    val blocker = View(activity)
    blocker.tag = "chat_drawer_blocker"
    blocker.isClickable = true
    blocker.visibility = drawer.visibility
    blocker.setOnClickListener { drawer.visibility = View.GONE }
    drawer.viewTreeObserver.addOnGlobalLayoutListener { blocker.visibility = drawer.visibility }
    val parent = drawer.parent as? ViewGroup ?: return
    parent.addView(blocker, parent.indexOfChild(drawer), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
}
