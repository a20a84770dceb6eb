/*
 * Shows a long Material snackbar with one action, styled as a dark rounded bubble. showSnackbar
 * drops null views and blank messages, builds the snackbar, styles it, whitens the action text and
 * shows it. styleSnackbar replaces the background, elevation and padding, scaling sizes by screen
 * density, then restyles the message text.
 */
package app.voice.room3

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.voice.room.LantaRenProvider
import com.google.android.material.R
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout

object SnackbarUtils {
    fun showSnackbar(view: View?, message: String, actionText: String, onClick: LantaRenProvider) {
        if (view == null) return
        val safeMsg = message.trim()
        if (safeMsg.isEmpty()) return
        // Any exception while building, styling or showing, such as a first child that is not a
        // SnackbarContentLayout, is swallowed and nothing appears.
        runCatching {
            val s = Snackbar.make(view, safeMsg, Snackbar.LENGTH_LONG)
            styleSnackbar(s, strong = false)
            // The action label is trimmed; a tap invokes onClick.
            s.setAction(actionText.trim()) { onClick() }
            // Keep action text readable.
            ((s.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).actionView.setTextColor(android.graphics.Color.WHITE)
            s.show()
        }
    }

    fun styleSnackbar(s: Snackbar, strong: Boolean) {
        val sv = s.view
        val density = sv.resources.displayMetrics.density

        // Dark translucent rounded bubble.
        val bg = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 18f * density
            // strong gives alpha 236, otherwise 224, out of 255.
            val alpha = if (strong) 236 else 224
            setColor(Color.argb(alpha, 24, 24, 30))
            // At least one pixel, so low-density screens keep a border; density 0.75 gives 0 after
            // toInt, raised to 1.
            val strokePx = maxOf(1, (1.0f * density).toInt())
            setStroke(strokePx, Color.argb(36, 255, 255, 255))
        }
        sv.background = bg
        sv.elevation = 10f * density

        val padH = (14f * density).toInt()
        val padV = (2f * density).toInt()
        sv.setPadding(padH, padV, padH, padV)

        // R is the Material library's resource class here, so this finds the snackbar's own
        // message view; a missing view is skipped.
        val msg = sv.findViewById<TextView>(R.id.snackbar_text)
        msg?.apply {
            setTextColor(Color.WHITE)
            textSize = 13f
            gravity = Gravity.CENTER
            maxLines = 3
            includeFontPadding = false
        }
    }
}
