package app.voice.room

import com.opensource.svgaplayer.SVGAImageView

/**
 * Behaviour is fixed by mode: 0 writes a player log entry from (kind, text, error); any other
 * value loads an SVGA into a view from (view, url, failure callback).
 */
class SvgaEffectHandler(val mode: Int) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (mode) {
            0 -> {
                val kind = p1 as String
                val result = p2 as String
                // A null error adds nothing; otherwise only the exception's simple class name is
                // appended, never its message.
                val error = p3 as Throwable?

                val message = HashCombiner.combine(
                    result,
                    "${if (error == null) "" else " err=${error.javaClass.simpleName}"}"
                )
                // "e" marks an error entry; everything else is logged normally
                if (kind == "e") {
                    NetworkErrorHandler.logError("effect", "player", message)
                } else {
                    NetworkErrorHandler.log("effect", "player", message)
                }
            }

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
        // Always returns Unit, whichever mode ran.
        return Unit
    }
}
