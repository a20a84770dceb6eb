/*
 * Builds the preview dialog around a new SVGAImageView and shows it at once, then fills the player
 * when the decode of the frame's URL completes.
 */
package app.caldelia

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.net.URL

/** The frames tab's card tap: a dialog that plays the frame's SVGA large under its name. Frames without an SVGA are ignored. */
object QuickAnswerManager {
    fun open(fragment: Fragment, item: LookFrameItem) {
        val url = item.svgaUrl
        // A fragment that is no longer added has no context to build the dialog from.
        if (url.isNullOrBlank() || !fragment.isAdded) return
        val context = fragment.requireContext()
        val player = SVGAImageView(context)
        // 220 dp in pixels, for example 660 at density 3, used as the player's minimum height.
        val size = (220 * context.resources.displayMetrics.density).toInt()
        player.minimumHeight = size
        AlertDialog.Builder(context).setTitle(item.itemName).setView(player).setPositiveButton(android.R.string.ok, null).show()
        SVGAParser(context.applicationContext).decodeFromURL(URL(url), object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                player.setVideoItem(videoItem)
                player.startAnimation()
            }

            // A failed decode leaves the dialog with an empty player.
            override fun onError() {}
        })
    }
}
