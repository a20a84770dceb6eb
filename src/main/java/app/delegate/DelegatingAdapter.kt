package app.delegate

import Xe.j_2
import app.banner.CooldownTracker
import app.color.ColorParser
import app.games.cardgame.MultiCallback
import avatar.upload.ClaimRequest
import avatar.upload.ResultCallback
import avatar.upload.UploadStep

import android.app.Dialog
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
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

        // Number of bytes needed to encode the value as a varint.
        @JvmStatic
        fun varint32Size(value: Int): Int {
            // Each varint byte carries 7 payload bits, so these masks test whether the value fits
            // in 7, 14, 21 or 28 bits. A negative int sets the top bit and falls through to 5. For
            // example, 300 clears the 14-bit mask and needs 2 bytes.
            if ((value and 0x7f.inv()) == 0) {
                return 1
            }
            if ((value and 0x3fff.inv()) == 0) {
                return 2
            }
            if ((value and 0x1fffff.inv()) == 0) {
                return 3
            }
            // This mask keeps bits 28 to 31, so a zero result means the value fits in 28 bits.
            if ((value and 0xf0000000.toInt()) == 0) {
                return 4
            }
            return 5
        }
    }

    constructor(delegate: Any?) {
        this.delegate = delegate
    }

    // The mode selects which backing object this adapter wraps.
    constructor(mode: Int, flag: Boolean) {
        // Any mode not listed falls back to a plain HashSet. The flag has no effect.
        delegate = when (mode) {
            2 -> ColorParser(5)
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
        var n = 0
        val data = delegate as FloatArray
        // Each point is stored as (relative x, x offset, relative y, y offset).
        while (n < data.size) {
            val e = bounds.left + data[n] * width + data[n + 1]
            val f = bounds.top + data[n + 2] * height + data[n + 3]
            // The first point starts the contour and later points connect to it. An empty array
            // still calls close() on an empty path.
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
        if (progress == null) {
            val dialog = activity.dialog
            if (dialog != null && dialog.isShowing) {
                // dismiss can throw once the window is gone. The reference is cleared either way
                // so the next step creates a fresh dialog.
                runCatching { dialog.dismiss() }
            }
            activity.dialog = null
        } else {
            val dialog = activity.dialog
            // If a dialog is already showing, no second one is stacked on top of it.
            if (dialog != null && dialog.isShowing) return

            val dialog2 = Dialog(activity)
            dialog2.setContentView(R.layout.dialog_material_progress)
            // The dialog cannot be cancelled, so it goes away only when a null step arrives.
            dialog2.setCancelable(false)
            val window = dialog2.window
            if (window != null) {
                // A transparent background with MATCH_PARENT (-1) on both sides makes the progress
                // layout cover the whole screen.
                window.setBackgroundDrawable(ColorDrawable(0))
                window.setLayout(-1, -1)
            }
            dialog2.show()
            activity.dialog = dialog2
        }
    }

    fun writeMessage(bytes: Xe.m_2) {
        (delegate as j_2).E0(bytes)
    }

    override fun onFailure(type: Int, error: Exception?) {
        val activity = delegate as LantaRenBackgroundActivity
        Toast.makeText(activity, type, Toast.LENGTH_LONG).show()
        activity.fetchMineBackdrops(false)
    }

    fun writeVarint32(value: Int) {
        var i = value
        while (true) {
            val sink = delegate as j_2
            // When no bits above the low 7 remain, this byte goes out without the continuation bit
            // and ends the varint.
            if ((i and 0x7F.inv()) == 0) {
                sink.G0(i)
                return
            }
            // Low 7 bits with the continuation bit 0x80 set. For 300 this writes 0xAC and then
            // 0x02.
            sink.G0(i and 0x7F or 0x80)
            // The unsigned shift lets negative values terminate, since it shifts zeros in. An int
            // -1 takes five bytes.
            i = i ushr 7
        }
    }

    fun writeVarint64(value: Long) {
        var l = value
        while (true) {
            val sink = delegate as j_2
            // This is the same scheme on 64 bits, so a negative long takes ten bytes.
            if ((l and 0x7FL.inv()) == 0L) {
                sink.G0(l.toInt())
                return
            }
            // Only the low 7 bits of the long matter here, so truncating to int before masking is
            // exact.
            sink.G0((l.toInt() and 0x7F) or 0x80)
            l = l ushr 7
        }
    }

}
