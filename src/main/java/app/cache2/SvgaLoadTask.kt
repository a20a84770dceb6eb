/*
 * Checks that the view still belongs to this request and can show content, then takes one of two
 * paths. It either starts an entity load guarded by a timeout and a detach listener, or releases
 * the tag and calls onFinish. In the load path, the cleanup is built before the timeout and
 * listener exist. It reaches them through Ref holders filled afterwards, and the timeout runnable
 * and listener each hold the cleanup.
 */
package app.cache2

import com.solvifen.app.R
import android.content.Context
import app.tasks.CpHeartsTask
import app.vip.center.GiftTask
import com.opensource.svgaplayer.SVGAImageView
import java.io.File
import kotlin.jvm.internal.Ref

class SvgaLoadTask(
    private val view: SVGAImageView,
    private val expectedTag: String,
    private val waitForAttach: Boolean,
    private val onFinish: () -> Unit,
    private val context: Context,
    private val assetName: String,
    private val file: File,
    private val cacheKey: String,
    private val delayMs: Long,
    private val onFailure: () -> Unit,
) : Runnable {
    override fun run() {
        if (view.getTag(R.id.svga_placeholder_tag) == expectedTag &&
            SvgaCache.canShowOn(view)
        ) {
            if (waitForAttach) {
                // The holders are filled after GiftTask is built because the cleanup needs them,
                // and they in turn need the cleanup.
                val timeoutRef = Ref.ObjectRef<Runnable>()
                val attachRef = Ref.ObjectRef<AttachCleanupListener>()
                val cleanup = GiftTask(timeoutRef, attachRef, view, 12)
                timeoutRef.element = CpHeartsTask(cleanup, view, expectedTag, onFinish, 16)
                val listener = AttachCleanupListener(cleanup, view, expectedTag)
                attachRef.element = listener
                view.addOnAttachStateChangeListener(listener)
                // The timeout fires on the main handler after delayMs unless it is removed first.
                val postedTimeout = timeoutRef.element
                if (postedTimeout != null) {
                    SvgaCache.mainHandler.postDelayed(postedTimeout, delayMs)
                }
                val appContext = context.applicationContext
                val callback = EntityCallback(
                    cleanup,
                    view,
                    expectedTag,
                    onFinish,
                    onFailure,
                )
                SvgaCache.loadEntity(appContext, assetName, file, cacheKey, callback)
            } else {
                // Without waitForAttach no load happens: the tag is released, and onFinish runs
                // only if the view can still show.
                view.setTag(R.id.svga_placeholder_tag, null as Any?)
                if (SvgaCache.canShowOn(view)) {
                    onFinish()
                }
            }
        }
    }
}
