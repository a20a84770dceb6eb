/*
 * DelegatingAdapter keeps one untyped delegate and casts it to whatever each method needs. Path
 * building expects a FloatArray of point data, and the ResultCallback methods expect a
 * LantaRenBackgroundActivity, on which they show toasts, reload backdrops and manage a progress
 * dialog. The mode constructor fills the delegate with a tracker, callback or set, which none of
 * these methods cast to, so a mismatched delegate makes the cast throw ClassCastException.
 */
package app.delegate

import app.banner.CooldownTracker
import app.games.cardgame.MultiCallback
import avatar.upload.ClaimRequest
import avatar.upload.ResultCallback
import avatar.upload.UploadStep

import android.app.Dialog
import android.graphics.Color
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.Toast

import com.solvifen.app.R
import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity

import java.util.HashSet
import java.util.LinkedHashSet

class DelegatingAdapter : ResultCallback {
    @JvmField
    var delegate: Any? = null

    companion object {
        @JvmStatic
        fun createPath(adapter: DelegatingAdapter, bounds: RectF): Path {
            val path = Path()
            adapter.fillPath(bounds, path)
            return path
        }
    }

    constructor(delegate: Any?) {
        this.delegate = delegate
    }

    // The mode selects which backing object this adapter wraps.
    constructor(mode: Int, flag: Boolean) {
        // Any mode other than 6, 15 or 18 falls through to a plain HashSet, and the flag argument
        // is never read.
        delegate = when (mode) {
            // Mode 2 (app.color.ColorParser, which stands nowhere; nothing builds it) is another version's: DelegatingAdapter2.
            6 -> CooldownTracker(600.0f)
            15 -> MultiCallback(2)
            18 -> LinkedHashSet<Any?>()
            else -> HashSet<Any?>()
        }
    }

    fun fillPath(bounds: RectF, out: Path) {
        out.reset()
        val width = bounds.width()
        val height = bounds.height()
        // For example, bounds left 10, top 20, width 100, height 50 with data (0.5, 2, 0.2, -1)
        // gives the point (62, 29); the array length must be a multiple of four or data[n + 3]
        // runs past the end.
        var n = 0
        val data = delegate as FloatArray
        // Each point is stored as (relative x, x offset, relative y, y offset).
        while (n < data.size) {
            val e = bounds.left + data[n] * width + data[n + 1]
            val f = bounds.top + data[n + 2] * height + data[n + 3]
            // The first point starts the contour, later points add lines, and close() joins the
            // last back to the first; an empty array yields a reset, pointless path.
            if (n == 0) {
                out.moveTo(e, f)
            } else {
                out.lineTo(e, f)
            }
            n += 4
        }
        out.close()
    }

    override fun onTarget(target: ClaimRequest) {
        val activity = delegate as LantaRenBackgroundActivity
        Toast.makeText(activity, R.string.voice_room_bg_download_fail, Toast.LENGTH_LONG).show()
        activity.fetchMineBackdrops(false)
    }

    override fun onStep(progress: UploadStep?) {
        val activity = delegate as LantaRenBackgroundActivity
        // A null step means the work finished, so any showing dialog is dismissed; runCatching
        // swallows dismiss errors and the reference is cleared either way.
        if (progress == null) {
            val dialog = activity.dialog
            if (dialog != null && dialog.isShowing) {
                runCatching { dialog.dismiss() }
            }
            activity.dialog = null
        } else {
            val dialog = activity.dialog
            // Returning early keeps repeated steps from stacking several progress dialogs.
            if (dialog != null && dialog.isShowing) return

            val dialog2 = Dialog(activity)
            dialog2.setContentView(R.layout.dialog_material_progress)
            dialog2.setCancelable(false)
            val window = dialog2.window
            if (window != null) {
                // A transparent background with MATCH_PARENT on both sides makes the progress
                // layout cover the whole screen.
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            dialog2.show()
            activity.dialog = dialog2
        }
    }

    override fun onFailure(type: Int, error: Exception?) {
        val activity = delegate as LantaRenBackgroundActivity
        // The type value is passed as a string resource id for the toast text.
        Toast.makeText(activity, type, Toast.LENGTH_LONG).show()
        activity.fetchMineBackdrops(false)
    }
}
