/*
 * Receives the result of a file request made by SvgaCache.play and picks the next step. It acts
 * only while the view still carries this request's tag and can show content. A missing file clears
 * the tag and reports failure through onMissing. A present file goes to a CacheCheckTask on
 * SvgaCache's single-thread executor, along with everything that task needs.
 */
package app.cache2

import com.solvifen.app.R
import android.content.Context
import com.opensource.svgaplayer.SVGAImageView
import java.io.File

class FileLoadedCallback(
    private val view: SVGAImageView,
    private val expectedTag: String,
    private val onMissing: () -> Unit,
    private val context: Context,
    private val url: String,
    private val cacheKey: String,
    private val timeoutMs: Long,
    private val onLoaded: () -> Unit,
) : (File?) -> Unit {
    override fun invoke(loadedFile: File?) {
        val file = loadedFile
        // A late callback whose tag was replaced by a later play() on the same view does nothing.
        if (view.getTag(R.id.svga_placeholder_tag) == expectedTag &&
            SvgaCache.canShowOn(view)
        ) {
            if (file == null) {
                view.setTag(R.id.svga_placeholder_tag, null as Any?)
                if (SvgaCache.canShowOn(view)) {
                    onMissing()
                }
            } else {
                SvgaCache.executor.execute(
                    CacheCheckTask(
                        file,
                        view,
                        expectedTag,
                        onMissing,
                        context,
                        url,
                        cacheKey,
                        timeoutMs,
                        onLoaded,
                    )
                )
            }
        }
    }
}
