/*
 * Holds small helpers for the image loader. It picks a bitmap config by API level and closes
 * resources while swallowing checked exceptions. It also looks up MIME types from URLs, keeps one
 * request manager per ImageView in a view tag, detects asset file URIs, and turns dimensions into
 * pixel ints.
 */
package app.imageloader

import com.solvifen.app.R
import app.amount.AmountBreakdown
import app.request3.ViewTargetRequestManager
import app.ui.dimension.DimensionKind
import app.ui.dimension.DimensionPixels
import app.ui.size.Dimension
import android.content.ContentResolver
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.webkit.MimeTypeMap
import android.widget.ImageView
import java.io.Closeable
import java.util.ArrayList

/**
 * Hardware bitmaps need API 26 or later. Older devices fall back to ARGB_8888.
 */
internal val bitmapConfig = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Bitmap.Config.HARDWARE else Bitmap.Config.ARGB_8888

/**
 * An empty [AmountBreakdown], built from an empty list of [String]s.
 */
internal val stringSet = AmountBreakdown(
    ArrayList<String>(20).toTypedArray(),
)

/**
 * RuntimeExceptions from close still propagate; only other exceptions are ignored.
 */
internal fun Closeable.closeQuietly() {
    try {
        close()
    } catch (rethrown: RuntimeException) {
        throw rethrown
    } catch (ignored: Exception) { }
}

/**
 * Looks up the MIME type from the extension of [url], ignoring its fragment and query.
 */
internal fun MimeTypeMap.mimeType(url: String?): String? {
    if (url.isNullOrBlank()) return null
    // For a/b.png?x=1#y, the fragment and then the query are cut, leaving extension png. A last
    // segment without a dot gives an empty extension.
    val uri = url.substringBefore('#')
    val ext = uri.substringBefore('?')
    return getMimeTypeFromExtension(ext.substringAfterLast('/').substringAfterLast('.', ""))
}

internal val ImageView.baishunOnPatchRoomService: ViewTargetRequestManager
    get() {
        val existing = getTag(R.id.baishun_request_manager) as? ViewTargetRequestManager
        if (existing != null) return existing
        // The tag is checked again under the view's lock, so two callers can't both create and
        // register a manager. The manager is added as an attach-state listener so it receives the
        // view's attach and detach events.
        return synchronized(this) {
            val tag = getTag(R.id.baishun_request_manager) as? ViewTargetRequestManager
            tag ?: ViewTargetRequestManager(this).also {
                addOnAttachStateChangeListener(it)
                setTag(R.id.baishun_request_manager, it)
            }
        }
    }

internal val Uri.isAndroidAssetUri: Boolean
    get() = scheme == ContentResolver.SCHEME_FILE && pathSegments.firstOrNull() == "android_asset"

internal fun Dimension.pixels(kind: DimensionKind): Int {
    return when (this) {
        is DimensionPixels -> pixels
        else -> when (kind) {
            // Dimensions that aren't in pixels map to Int.MIN_VALUE for width and Int.MAX_VALUE
            // for height.
            DimensionKind.WIDTH -> Int.MIN_VALUE
            DimensionKind.HEIGHT -> Int.MAX_VALUE
        }
    }
}
