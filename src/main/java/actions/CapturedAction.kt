package actions

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import bindings.SvgaLayerBinding
import bitmaps.BitmapConfigs
import bytestream.ByteSourceInputStream
import bytestream.ByteStreams
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerMembersActivity
import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInviteActivity
import com.solvifen.app.feature.dordemex.ui.portal.DordeMexPortalPasswordActivity
import com.solvifen.app.feature.dordemex.ui.requests.DordeMexRequestsActivity
import com.solvifen.app.feature.vip.ui.VipCenterActivity
import com.opensource.svgaplayer.SVGAImageView
import databases.DatabaseRequest
import decoding.BitmapDecoder
import decoding.DecodePaints
import decoding.DecodeResult
import decoding.ErrorCapturingSource
import decoding.ExifInfo
import decoding.ExifMimeTypes
import decoding.ExifSource
import decoding.ResourceMetadata
import decoding.SvgDecoder
import drafts.EditorDraft
import exif.ExifReader
import gates.RequestGate
import images.ResourceBitmapLoader
import lazyvalues.LazyValue
import music.MusicStoreProvider
import pixels.PixelSizes
import prompts.PromptController
import roommenu.RoomMenuItem
import roommenu.RoomMenuSheet
import scrolling.ScrollableFragment
import sheets.SheetFragment
import sizing.TargetSize
import snapshots.EditorSnapshot
import sqlite.DatabaseOpener
import storage.AppStorage
import storagescreens.StorageDialogFragment
import storagescreens.StorageFragment
import storagescreens.StorageOwner
import svgdocument.SvgDocument
import svgmodel.RendererState
import svgmodel.SvgBox
import svgmodel.SvgLengths
import svgmodel.SvgRenderer
import svgmodel.SvgStyle
import svgsizes.SvgPixelSizes
import throttle.ClickThrottle
import java.util.Stack
import java.util.concurrent.Callable
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * One shared no-argument action; [kind] selects what is done with [receiver].
 */
class CapturedAction(val receiver: Any?, val kind: Int) : () -> Any? {

    /**
     * The cast in each branch throws ClassCastException if the receiver does not match its kind.
     * Every kind not listed falls to the last branch.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                // Whether the current pager page can still scroll up
                val activity = receiver as VipCenterActivity
                if (activity.binding.pager.visibility == View.VISIBLE) {
                    // The pager's first child is used as the page list. If it is not a
                    // RecyclerView, the result is false.
                    val recycler = activity.binding.pager.getChildAt(0) as? RecyclerView
                    val page = if (recycler != null) {
                        recycler.K(activity.binding.pager.currentItem)?.itemView
                    } else {
                        null
                    }
                    page != null && page.canScrollVertically(-1)
                } else {
                    false
                }
            }
            1 -> {
                // Animation finished: drop its state and show the static icon again
                val view = receiver as AnimatedIconView
                view.playbackEntity = null
                view.playbackListener = null
                view.playbackSource = null
                val binding = view.binding
                binding.svgaView.visibility = View.GONE
                binding.iconView.visibility = View.VISIBLE
                Unit
            }
            2 -> {
                (receiver as SvgaLayerBinding).svgaView.visibility = View.GONE
                Unit
            }
            3 -> BitmapFactory.decodeResource((receiver as ResourceBitmapLoader).context.resources, 2131231836)
            4 -> {
                // Menu entries depend on the user's role in the room (1 and 2)
                val role = (receiver as RoomMenuSheet).userRole
                // Any role other than 1 or 2 gets an empty list. Entries keep the order in which
                // they are added here.
                val list = ArrayList<RoomMenuItem>()
                if (role == 1) {
                    list.add(RoomMenuItem(2131887662, 2131232471, "lock_room"))
                    list.add(RoomMenuItem(2131888230, 2131232474, "change_seat"))
                    list.add(RoomMenuItem(2131890193, 2131232466, "theme"))
                }
                if (role == 1) {
                    list.add(RoomMenuItem(2131890173, 2131232472, "logs"))
                }
                if (role == 1 || role == 2) {
                    list.add(RoomMenuItem(2131886513, 2131232468, "clear_chat"))
                }
                if (role == 1 || role == 2) {
                    list.add(RoomMenuItem(2131888340, 2131232475, "music"))
                    list.add(RoomMenuItem(2131890171, 2131232470, "effects"))
                }
                if (role == 1 || role == 2) {
                    list.add(RoomMenuItem(2131886898, 2131232469, "display"))
                }
                if (role == 1) {
                    list.add(RoomMenuItem(2131890170, 2131232467, "battle"))
                }
                list
            }
            5 -> {
                (receiver as ImageView).visibility = View.GONE
                Unit
            }
            6 -> {
                val draft = receiver as EditorDraft
                EditorSnapshot(draft.primaryId, draft.secondaryId, draft.label, draft.level, draft.items, draft.enabled)
            }
            7 -> {
                @Suppress("UNCHECKED_CAST")
                ((receiver as () -> Any?).invoke() as Number).toInt()
            }
            8 -> decodeBitmap(receiver as BitmapDecoder)
            9 -> decodeSvg(receiver as SvgDecoder)
            10 -> {
                (receiver as SVGAImageView).visibility = View.GONE
                Unit
            }
            11 -> {
                val activity = receiver as DordeMexBrokerMembersActivity
                val intent = Intent(activity, DordeMexInviteActivity::class.java).putExtra("role", "broker")
                    .putExtra("query", null as String?)
                // Ignore repeated taps within 600 ms
                val elapsedRealtime = SystemClock.elapsedRealtime()
                // The last-click time lives in ClickThrottle rather than in this activity.
                if (elapsedRealtime - ClickThrottle.lastClickTime >= 600L) {
                    ClickThrottle.lastClickTime = elapsedRealtime
                    activity.startActivity(intent)
                }
                Unit
            }
            12 -> {
                (receiver as RequestGate).busy = false
                Unit
            }
            13 -> {
                (receiver as SheetFragment).handleClose()
                Unit
            }
            14 -> (receiver as View).canScrollVertically(-1)
            15 -> (receiver as Array<*>).iterator()
            16 -> (receiver as Iterable<*>).iterator()
            17 -> (receiver as Callable<*>).call()
            18 -> (receiver as LazyValue).value()
            // ":memory:" opens an SQLite database that is held only in memory.
            19 -> (receiver as DatabaseOpener).open(":memory:")
            20 -> {
                val request = receiver as DatabaseRequest
                request.opener.open(request.fileName)
            }
            // A missing extra becomes an empty string.
            21 -> (receiver as DordeMexPortalPasswordActivity).intent.getStringExtra("username") ?: ""
            // Mode 0 is Context.MODE_PRIVATE.
            22 -> (receiver as MusicStoreProvider).context.getSharedPreferences("voice_music_store", 0)
            23 -> (receiver as DordeMexRequestsActivity).intent.getStringExtra("agency_name") ?: ""
            24 -> {
                (receiver as Dialog).dismiss()
                Unit
            }
            25 -> {
                val prompt = receiver as PromptController
                // The callback runs only after the prompt has been closed.
                prompt.close()
                prompt.onClosed.invoke()
                Unit
            }
            26 -> AppStorage((receiver as StorageFragment).W().applicationContext)
            27 -> AppStorage((receiver as StorageDialogFragment).W().applicationContext)
            28 -> AppStorage((receiver as StorageOwner).context)
            else -> {
                val scrollContainer = (receiver as ScrollableFragment).viewBinding?.scrollContainer
                scrollContainer != null && scrollContainer.canScrollVertically(-1)
            }
        }
    }

    private fun decodeBitmap(decoder: BitmapDecoder): DecodeResult {
        val options = BitmapFactory.Options()
        val imageSource = decoder.source
        val errorSource = ErrorCapturingSource(imageSource.source())
        val buffered = ByteStreams.buffer(errorSource)

        // First pass reads only the bounds and the mime type
        options.inJustDecodeBounds = true
        // Reading through peek() leaves the bytes unconsumed, so the same buffer can be read again
        // for EXIF and for the full decode.
        BitmapFactory.decodeStream(ByteSourceInputStream(buffered.peek(), 1), null, options)
        // A read failure is rethrown as the stream's own exception, because BitmapFactory only
        // reports it as a null or empty result.
        errorSource.exception?.let { throw it }
        options.inJustDecodeBounds = false

        val mimeType = options.outMimeType
        val exifInfo = when (decoder.exifPolicy.ordinal) {
            0 -> ExifInfo.NONE
            1, 2 -> {
                // Ordinal 1 reads EXIF only for mime types in ExifMimeTypes.supported. Ordinal 2
                // always reads it.
                if (decoder.exifPolicy.ordinal == 1 && (mimeType == null || !ExifMimeTypes.supported.contains(mimeType))) {
                    ExifInfo.NONE
                } else {
                    val reader = ExifReader(ExifSource(ByteSourceInputStream(buffered.peek(), 1)))
                    val orientation = reader.orientation()
                    // EXIF orientations 2, 4, 5 and 7 are mirrored. 3 and 4 need 180 degrees, 6
                    // and 7 need 90, and 5 and 8 need 270.
                    val flipped = orientation == 2 || orientation == 7 || orientation == 4 || orientation == 5
                    val degrees = when (reader.orientation()) {
                        3, 4 -> 180
                        5, 8 -> 270
                        6, 7 -> 90
                        else -> 0
                    }
                    ExifInfo(flipped, degrees)
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }
        errorSource.exception?.let { throw it }

        options.inMutable = false
        val sdk = Build.VERSION.SDK_INT
        val decodeOptions = decoder.options
        if (sdk >= 26) {
            val colorSpace = decodeOptions.colorSpace
            if (colorSpace != null) {
                options.inPreferredColorSpace = colorSpace
            }
        }
        options.inPremultiplied = decodeOptions.premultiplied

        val rotation = exifInfo.rotationDegrees
        val flipped = exifInfo.isFlipped
        var config = decodeOptions.config
        // Transformed bitmaps are drawn on a canvas, so they need a software config
        if ((flipped || rotation > 0) && (config == null || BitmapConfigs.isHardware(config))) {
            config = Bitmap.Config.ARGB_8888
        }
        // RGB_565 has no alpha channel, so it is only allowed for JPEG.
        if (decodeOptions.allowRgb565 && config == Bitmap.Config.ARGB_8888 && options.outMimeType == "image/jpeg") {
            config = Bitmap.Config.RGB_565
        }
        // A source that decodes as RGBA_F16 keeps that precision, unless a hardware bitmap was
        // requested.
        options.inPreferredConfig = if (sdk >= 26 && options.outConfig == Bitmap.Config.RGBA_F16
            && config != Bitmap.Config.HARDWARE) Bitmap.Config.RGBA_F16 else config

        val metadata = imageSource.metadata()
        val context = decodeOptions.context
        val size = decodeOptions.size
        // A resource at original size is scaled by BitmapFactory from its own density to the
        // display density.
        if (metadata is ResourceMetadata && size == TargetSize.ORIGINAL) {
            options.inSampleSize = 1
            options.inScaled = true
            options.inDensity = metadata.density
            options.inTargetDensity = context.resources.displayMetrics.densityDpi
        } else if (options.outWidth > 0 && options.outHeight > 0) {
            val outWidth = options.outWidth
            val outHeight = options.outHeight
            // For 90 and 270 degrees the stored width and height are swapped, so the target is
            // compared with the image as it will be shown.
            val srcWidth = if (rotation != 90 && rotation != 270) outWidth else outHeight
            val srcHeight = if (rotation != 90 && rotation != 270) outHeight else outWidth
            val scale = decodeOptions.scale
            val dstWidth = if (size == TargetSize.ORIGINAL) srcWidth else PixelSizes.toPx(size.width, scale)
            val dstHeight = if (size == TargetSize.ORIGINAL) srcHeight else PixelSizes.toPx(size.height, scale)
            // Sample sizes are powers of two. For a 4000x3000 source and a 1000x1000 target,
            // highestOneBit(4) = 4 and highestOneBit(3) = 2. Ordinal 0 takes 2 and ordinal 1 takes
            // 4. A target larger than the source gives highestOneBit(0) = 0, which is clamped to 1
            // below.
            val widthSample = Integer.highestOneBit(srcWidth / dstWidth)
            val heightSample = Integer.highestOneBit(srcHeight / dstHeight)
            var sampleSize = when (scale.ordinal) {
                0 -> min(widthSample, heightSample)
                1 -> max(widthSample, heightSample)
                else -> throw NoWhenBranchMatchedException()
            }
            if (sampleSize < 1) {
                sampleSize = 1
            }
            options.inSampleSize = sampleSize

            // Remaining scaling after sampling is done through the densities
            val widthRatio = dstWidth / (srcWidth / sampleSize.toDouble())
            val heightRatio = dstHeight / (srcHeight / sampleSize.toDouble())
            var ratio = when (scale.ordinal) {
                0 -> max(widthRatio, heightRatio)
                1 -> min(widthRatio, heightRatio)
                else -> throw NoWhenBranchMatchedException()
            }
            if (decodeOptions.avoidUpscaling && ratio > 1.0) {
                ratio = 1.0
            }
            // A ratio of exactly 1.0 turns density scaling off.
            val unscaled = ratio == 1.0
            options.inScaled = !unscaled
            if (!unscaled) {
                if (ratio > 1.0) {
                    // The scale ratio is passed as inTargetDensity / inDensity, with one side
                    // pinned to Int.MAX_VALUE for the most precision. For ratio 2.0, inDensity =
                    // round(2147483647 / 2) = 1073741824 and inTargetDensity = 2147483647.
                    options.inDensity = (Int.MAX_VALUE / ratio).roundToInt()
                    options.inTargetDensity = Int.MAX_VALUE
                } else {
                    options.inDensity = Int.MAX_VALUE
                    // For ratio 0.5, inDensity = 2147483647 and inTargetDensity = round(2147483647
                    // * 0.5) = 1073741824, so the bitmap is halved.
                    options.inTargetDensity = (Int.MAX_VALUE * ratio).roundToInt()
                }
            }
        } else {
            // If the bounds pass found no size, the image is decoded as is, without sampling or
            // scaling.
            options.inSampleSize = 1
            options.inScaled = false
        }

        // use() closes the source after the final decode, which is the only read that consumes the
        // buffer.
        var bitmap = buffered.use { BitmapFactory.decodeStream(ByteSourceInputStream(it, 1), null, options) }
        errorSource.exception?.let { throw it }
        if (bitmap == null) {
            throw IllegalStateException("BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the input source (e.g. network, disk, or memory) as it's not encoded as a valid image format.")
        }
        // Setting the bitmap's density to the display density stops BitmapDrawable from rescaling
        // it when it is drawn.
        bitmap.density = context.resources.displayMetrics.densityDpi

        // Apply the EXIF flip and rotation
        if (flipped || rotation > 0) {
            val matrix = Matrix()
            val centerX = bitmap.width / 2.0f
            val centerY = bitmap.height / 2.0f
            if (flipped) {
                matrix.postScale(-1.0f, 1.0f, centerX, centerY)
            }
            if (rotation > 0) {
                matrix.postRotate(rotation.toFloat(), centerX, centerY)
            }
            val bounds = RectF(0.0f, 0.0f, bitmap.width.toFloat(), bitmap.height.toFloat())
            matrix.mapRect(bounds)
            val left = bounds.left
            // Rotating about the centre can move the bounds off the origin. A 200x100 bitmap
            // turned 90 degrees maps to left 50 and top -50, so it is shifted by (-50, 50).
            if (left != 0.0f || bounds.top != 0.0f) {
                matrix.postTranslate(-left, -bounds.top)
            }
            // The output has swapped dimensions for 90 and 270 degrees.
            val transformed = if (rotation != 90 && rotation != 270) {
                Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config ?: Bitmap.Config.ARGB_8888)
            } else {
                Bitmap.createBitmap(bitmap.height, bitmap.width, bitmap.config ?: Bitmap.Config.ARGB_8888)
            }
            Canvas(transformed).drawBitmap(bitmap, matrix, DecodePaints.paint)
            // The original is recycled only after it has been drawn into the transformed copy.
            bitmap.recycle()
            bitmap = transformed
        }
        val drawable = BitmapDrawable(context.resources, bitmap)
        // The second value is true when the bitmap was sampled or scaled.
        return DecodeResult(drawable, options.inSampleSize > 1 || options.inScaled)
    }

    private fun decodeSvg(svgDecoder: SvgDecoder): DecodeResult {
        val document = svgDecoder.source.source().use { SvgDocument.parse(it.inputStream()) }
        // A document without a root element is rejected.
        val root = document.rootElement ?: throw IllegalArgumentException("SVG document is empty")
        val viewBox = root.viewBox
        val bounds = if (viewBox == null) {
            null
        } else {
            RectF(viewBox.minX, viewBox.minY, viewBox.maxX(), viewBox.maxY())
        }
        val width: Float
        val height: Float
        if (bounds != null) {
            width = bounds.width()
            height = bounds.height()
        } else {
            if (document.rootElement == null) {
                throw IllegalArgumentException("SVG document is empty")
            }
            width = document.documentBox().width
            if (document.rootElement == null) {
                throw IllegalArgumentException("SVG document is empty")
            }
            height = document.documentBox().height
        }

        val decodeOptions = svgDecoder.options
        val scale = decodeOptions.scale
        val size = decodeOptions.size
        // Original size falls back to 512 px for a missing dimension
        val target = if (size == TargetSize.ORIGINAL) {
            Pair(if (width > 0.0f) width else 512.0f, if (height > 0.0f) height else 512.0f)
        } else {
            Pair(SvgPixelSizes.toPxFloat(size.width, scale), SvgPixelSizes.toPxFloat(size.height, scale))
        }
        val targetWidth = target.first
        val targetHeight = target.second
        val bitmapWidth: Int
        val bitmapHeight: Int
        // One multiplier keeps the aspect ratio. For a 100x50 SVG and a 200x200 target, ordinal 0
        // uses 4 to give 400x200, and ordinal 1 uses 2 to give 200x100.
        if (width > 0.0f && height > 0.0f) {
            val widthRatio = targetWidth / width
            val heightRatio = targetHeight / height
            val multiplier = when (decodeOptions.scale.ordinal) {
                0 -> max(widthRatio, heightRatio)
                1 -> min(widthRatio, heightRatio)
                else -> throw NoWhenBranchMatchedException()
            }
            bitmapWidth = (multiplier * width).toInt()
            bitmapHeight = (multiplier * height).toInt()
        } else {
            // Without an intrinsic size, the target is used directly.
            bitmapWidth = targetWidth.roundToInt()
            bitmapHeight = targetHeight.roundToInt()
        }

        // Without a viewBox, the intrinsic size becomes the viewBox so that the drawing scales to
        // the bitmap.
        if (bounds == null && width > 0.0f && height > 0.0f) {
            val boxRoot = document.rootElement ?: throw IllegalArgumentException("SVG document is empty")
            boxRoot.viewBox = SvgBox(0.0f, 0.0f, width, height)
        }
        val widthRoot = document.rootElement ?: throw IllegalArgumentException("SVG document is empty")
        // A width and height of 100% make the root fill the whole canvas.
        widthRoot.width = SvgLengths.parse("100%")
        val heightRoot = document.rootElement ?: throw IllegalArgumentException("SVG document is empty")
        heightRoot.height = SvgLengths.parse("100%")

        val config = decodeOptions.config
        // The bitmap is drawn with a Canvas, so a hardware config is replaced by ARGB_8888.
        val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
            if (config == null || Build.VERSION.SDK_INT >= 26 && config == Bitmap.Config.HARDWARE)
                Bitmap.Config.ARGB_8888 else config)
        if (decodeOptions.parameters.entries["coil#css"] != null) {
            throw ClassCastException()
        }

        val canvas = Canvas(bitmap)
        val canvasBox = SvgBox(0.0f, 0.0f, canvas.width.toFloat(), canvas.height.toFloat())
        val renderer = SvgRenderer(0)
        renderer.canvas = canvas
        renderer.document = document
        val renderRoot = document.rootElement
        if (renderRoot == null) {
            Log.w("SVGAndroidRenderer", "Nothing to render. Document is empty.")
        } else {
            val rootViewBox = renderRoot.viewBox
            val aspectRatio = renderRoot.aspectRatio
            renderer.state = RendererState()
            renderer.stateStack = Stack()
            renderer.initState(renderer.state, SvgStyle.defaultStyle())
            val state = renderer.state
            state.viewport = null
            state.directRendering = false
            // A copy of the initial state is pushed so the base state can be restored later.
            renderer.stateStack.push(RendererState(state))
            renderer.elementStack = Stack()
            renderer.matrixStack = Stack()
            val directRendering = renderRoot.directRendering
            if (directRendering != null) {
                renderer.state.directRendering = directRendering
            }
            renderer.prepare()
            // The root's own width and height are resolved against the canvas
            val viewPort = SvgBox(canvasBox)
            val rootWidth = renderRoot.width
            if (rootWidth != null) {
                viewPort.width = rootWidth.toPixels(renderer, viewPort.width)
            }
            val rootHeight = renderRoot.height
            if (rootHeight != null) {
                viewPort.height = rootHeight.toPixels(renderer, viewPort.height)
            }
            renderer.renderRoot(renderRoot, viewPort, rootViewBox, aspectRatio)
            renderer.finish()
        }
        val drawable = BitmapDrawable(decodeOptions.context.resources, bitmap)
        // SVG output is always reported as scaled.
        return DecodeResult(drawable, true)
    }
}
