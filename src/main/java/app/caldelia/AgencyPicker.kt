package app.caldelia

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R

/** The frames tab's views (layout fragment_look): the frame grid and the button that takes the worn frame off. */
class AgencyPicker(
    val root: View,
    val recyclerView: RecyclerView,
    val clearButton: AppCompatButton,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): AgencyPicker = AgencyPicker(
            view,
            view.findViewById(R.id.recyclerView),
            view.findViewById(R.id.clearButton),
        )
    }
}
