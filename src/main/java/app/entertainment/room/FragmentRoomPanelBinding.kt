package app.entertainment.room

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R

/**
 * Views of res/layout/room_panel.xml (GameRoomFragment): the sheet's outer frame (a tap there
 * closes it), the panel (which keeps its own taps), its scrolling title, the games grid and the
 * loading mark that hideProgressDelayed hides.
 */
class FragmentRoomPanelBinding(
    val frameRoot: FrameLayout,
    val progressArea: LinearLayout,
    val titleText: TextView,
    val listView: RecyclerView,
    val header: View,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): FragmentRoomPanelBinding {
            val root = view as FrameLayout
            return FragmentRoomPanelBinding(
                root,
                root.findViewById(R.id.progressArea),
                root.findViewById(R.id.titleText),
                root.findViewById(R.id.listView),
                root.findViewById(R.id.header),
            )
        }
    }
}
