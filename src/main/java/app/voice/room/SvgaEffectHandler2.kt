package app.voice.room

import com.opensource.svgaplayer.SVGAImageView

/**
 * The role of another version that shared [SvgaEffectHandler]'s modes: any mode but 0 loads an SVGA into a view
 * from (view, url, failure callback) through a `SvgaCache.loadWithDefaults` that stands nowhere. Nothing builds
 * these modes (RoomJoinJob builds mode 0). Kept out of the build, under its own name so the two never meet.
 */
class SvgaEffectHandler2(val mode: Int) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (mode) {
            else -> {
                val imageView = p1 as SVGAImageView
                val url = p2 as String
                val onFailure = p3 as () -> Unit

                // The view is tagged as showing an SVGA gift before loading starts, so the tag is
                // set even if the load fails.
                imageView.setTag(com.solvifen.app.R.id.tag_svg_gift, true)
                SvgaCache.loadWithDefaults(
                    context = imageView.context,
                    imageView = imageView,
                    url = url,
                    onFailure = onFailure
                )
            }
        }
        return Unit
    }
}
