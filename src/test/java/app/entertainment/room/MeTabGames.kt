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

/** The Me tab's games row as a signed-in user reaches it: the home screen's bottom bar, then a game's tile. */
object MeTabGames {
    /** Opens the Me tab, waits for the row (games/access, games/catalog) to show [name] and taps its tile; the sheet opens in the tab's fragments. */
    fun tap(name: String): ProfileHomeFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.itemProfile
        shadowOf(Looper.getMainLooper()).idle()
        val me = main.supportFragmentManager.findFragmentByTag("tab_profile") as ProfileHomeFragment
        val row = me.binding!!.recyclerView
        awaitUntil("the games row's $name") { me.binding!!.overlayFrame.visibility == View.VISIBLE && name in texts(row) }
        (0 until row.childCount).map(row::getChildAt).first { name in texts(it) }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return me
    }
}
