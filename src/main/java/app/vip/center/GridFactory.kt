package app.vip.center

/**
 * A no-argument callback chosen by [kind]. Kind 1 is [SvgPreviewHolder]'s SVGA load failure: the
 * polling task stops and the static preview stays shown in place of the animation.
 */
class GridFactory(private val owner: Any, private val kind: Int) : () -> Unit {

    override fun invoke() {
        when (kind) {
            1 -> {
                val holder = owner as SvgPreviewHolder
                holder.views.badgeSvga.removeCallbacks(holder.updateRunnable)
                holder.views.badgeSvga.visibility = android.view.View.INVISIBLE
                holder.views.badgeIcon.visibility = android.view.View.VISIBLE
                holder.showCachedBitmap()
            }
        }
    }
}
