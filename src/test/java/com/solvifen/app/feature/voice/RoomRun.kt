package com.solvifen.app.feature.voice

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.network2.NetworkMonitor
import app.voice.room.LantaRenStateCache
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.ui.MainActivity
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowPopupMenu

/**
 * The voice room as a user reaches it: the home tab (MainActivity) lists the rooms the stand-in serves, and a tap on a
 * room's row starts LantaRenActivity with the intent the row sends. The device is online meanwhile (the home list and
 * the room's state loop wait for a validated network); [reset] puts the network back as it was.
 */
object RoomRun {
    private var capsBefore: Pair<ConnectivityManager, NetworkCapabilities?>? = null
    private var stateBefore = NetworkMonitor.getState()
    private var entered = 0

    /** The room titled [title] on the home tab, opened by a tap on its row; [seen] is a text its state shows. */
    fun enter(title: String, seen: String): ActivityController<LantaRenActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        online()
        val home = main.get().window.decorView
        // Rooms further down the list come into view as the user scrolls.
        ScreenRun.awaitUntil("$title on the home tab") { title in ScreenRun.texts(home) || scrollDown(home) }
        var row: View = findText(home, title)!!
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        val toRoom = checkNotNull(shadowOf(main.get()).nextStartedActivity)
        // Ended, so no later test meets its listeners (its session-reset collector among them).
        main.pause().stop().destroy()
        entered = toRoom.getIntExtra("extra_room_id", 0)
        val room = Robolectric.buildActivity(LantaRenActivity::class.java, toRoom).setup()
        ScreenRun.awaitUntil("the room's state") { seen in ScreenRun.texts(room.get().window.decorView) }
        return room
    }

    /** The host's more-tools menu opened in [room] and its item labelled [label] tapped. */
    fun tool(room: LantaRenActivity, label: Int) {
        val tools = room.findViewById<View>(R.id.room_more_tools)
        check(tools.visibility == View.VISIBLE) { "more tools are the host's and admins' only" }
        tools.performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        val item = (0 until menu.menu.size()).map { menu.menu.getItem(it) }.first { it.title == room.getString(label) }
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(item)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Puts the network back and drops the state the entered room cached: the fake clock starts again in each test, so
     * the next test would take it for a fresh one.
     */
    fun reset() {
        capsBefore?.let { (cm, caps) -> shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps) }
        capsBefore = null
        NetworkMonitor.setState(stateBefore)
        runBlocking { LantaRenStateCache.evictRoom(entered) }
    }

    /** The device online: validated internet (the home list and the room's fetches wait for it). */
    fun online() {
        val cm = checkNotNull(NetworkMonitor.connectivityManager)
        if (capsBefore == null) {
            capsBefore = cm to cm.getNetworkCapabilities(cm.activeNetwork)
            stateBefore = NetworkMonitor.getState()
        }
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        NetworkMonitor.INSTANCE.refresh()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun scrollDown(view: View): Boolean {
        if (view is RecyclerView) view.scrollBy(0, view.height / 2)
        if (view is ViewGroup) (0 until view.childCount).forEach { scrollDown(view.getChildAt(it)) }
        return false
    }

    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }
}
