/*
 * Gathers the voice room activity, its fragment manager, a close view and a set of provider,
 * socket and action objects into one immutable value, so menu code can take them as a single
 * argument that compares and copies by these fields.
 */
package app.voice.menu

import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import app.gift.socket.LantaRenSocket
import app.voice.room.LantaRenActionHandler3
import app.voice.room.LantaRenProviders
import app.voice.room.LantaRenSupplier
import com.solvifen.app.feature.voice.LantaRenActivity

data class Deps(
    val activity: LantaRenActivity,
    val fragmentManager: FragmentManager,
    val closeView: ImageView,
    val lastRoomIdProvider: LantaRenProviders,
    val intentRoomIdProvider: LantaRenSupplier,
    val coverUrlProvider: LantaRenSupplier,
    val wsController: LantaRenSocket,
    val startActivity: LantaRenActionHandler3,
    val finish: LantaRenSupplier
)
