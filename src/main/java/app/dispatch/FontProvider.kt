package app.dispatch

import android.graphics.Typeface
import android.os.Build
import android.widget.TextView
import androidx.annotation.RequiresApi

/**
 * The seat label's font (VoiceSeatView, from API 28, where a weight can be asked of a typeface): the layout's own
 * typeface at semibold weight (600).
 */
object FontProvider {
    @RequiresApi(Build.VERSION_CODES.P)
    fun applyTo(view: TextView) {
        view.typeface = Typeface.create(view.typeface, 600, false)
    }
}
