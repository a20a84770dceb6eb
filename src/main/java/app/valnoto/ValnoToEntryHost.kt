package app.valnoto

import android.app.Activity
import androidx.fragment.app.FragmentManager

/**
 * What ValnoToEntryController (the room's lucky bag entry) reads from the screen that hosts it:
 * the screen, its fragment manager, and the current room and page index, read at each use.
 */
data class ValnoToEntryHost(
    val activity: Activity,
    val fragmentManager: FragmentManager,
    val roomIdProvider: () -> Int,
    val pageIndexProvider: () -> Int?,
)
