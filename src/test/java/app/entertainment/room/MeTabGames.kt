package app.entertainment.room

import android.os.Looper
import android.view.View
import app.badge.ProfileHomeFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun.awaitUntil
import com.solvifen.app.feature.ScreenRun.texts
import com.solvifen.app.ui.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The Me tab's games row as a signed-in user reaches it: the home screen's bottom bar, then a game's tile. */
object MeTabGames {
    /** The home screen with its Me tab open, once the row (games/access, games/catalog) shows [name]. */
    fun open(name: String): ActivityController<MainActivity> {
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        screen.get().findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.itemProfile
        shadowOf(Looper.getMainLooper()).idle()
        val me = meTab(screen.get())
        awaitUntil("the games row's $name") { me.binding!!.overlayFrame.visibility == View.VISIBLE && name in texts(me.binding!!.recyclerView) }
        return screen
    }

    /** Opens the Me tab, waits for the row to show [name] and taps its tile; the sheet opens in the tab's fragments. */
    fun tap(name: String): ProfileHomeFragment {
        val me = meTab(open(name).get())
        val row = me.binding!!.recyclerView
        (0 until row.childCount).map(row::getChildAt).first { name in texts(it) }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return me
    }

    private fun meTab(main: MainActivity) = main.supportFragmentManager.findFragmentByTag("tab_profile") as ProfileHomeFragment
}
