/*
 * Declares an abstract item contract and, in its companion, static helpers that callers use
 * without an instance. The helpers load images into ImageView through Glide with a circle crop and
 * placeholder fallback, test points against rotated CardFrame boxes, mix PCM audio channels, work
 * out withdraw PIN and account states, build date ranges from saved state, classify error keys,
 * and format money, durations and times. The image helpers share state through two view tags:
 * R.id.image_tag holds the loaded URL and R.id.image_scale_tag holds the scale type saved before
 * cropping, which resetScaleType restores later. findDefaultAccountId, getPinState and
 * secondsUntil read the clock through currentEpochSeconds, which shifts device time by
 * AgeCalculator.lastSyncTime.
 */
package app.util4

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.UserManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.SavedStateHandle
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.solvifen.app.R
import com.solvifen.app.core.network.model.WithdrawAccountDto
import com.solvifen.app.core.network.model.WithdrawSecurityDto
import com.solvifen.app.core.ui.SafeImageView
import com.solvifen.app.feature.games.model.GameCatalogItemDto
import app.agency.archive.ArchivePageState
import app.belvera.BelveRa
import app.dialogs.GiftSendDialogs
import androidx.appcompat.app.AlertDialog
import app.entertainment.room.GameWebFragment2
import app.family.ui.FamilyLevelStyle
import app.mirolix.HostRange
import app.mirolix.DateRangePreset
import app.media2.CircleOutline
import app.media2.GlideHelper
import app.layout.CardFrame
import app.layout.SeatLayout
import ui.sheet.DialogShowHelper
import app.util3.AppUtils
import com.bumptech.glide.load.resource.gif.GifOptions
import app.voice.ripple.VoiceRippleOverlays
import app.buffer.AgeCalculator
import app.withdraw.FailedState2
import app.withdraw.Locked
import app.withdraw.NotSet
import app.withdraw.Wrong
import app.withdraw.WithdrawApiException
import app.withdraw.WithdrawStateListener
import app.withdraw.WithdrawPinState
import agency.ConnectivityState
import agency.ErrorKey
import agency.ServerResult
import androidx.media3.common.C
import androidx.media3.common.audio.ChannelMixingMatrix
import androidx.media3.common.audio.AudioProcessor
import okhttp3.internal.concurrent.Task
import okhttp3.internal.concurrent.TaskQueue
import okhttp3.internal.concurrent.TaskRunner
import chat.paidmessage.PaidMessageType
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.math.cos
import kotlin.math.sin
import org.json.JSONObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.nio.ByteBuffer
import java.text.NumberFormat
import java.time.LocalDate
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Subclasses supply reset, the enabled flag, cancel handling, a position and a label.
 * onVisibilityChanged does nothing by default, so a subclass overrides it only when it needs to
 * react.
 */
abstract class ImageLoader {
    abstract fun reset()

    abstract fun isEnabled(): Boolean

    abstract fun setEnabled(enabled: Boolean)

    abstract fun onCancel()

    abstract fun getPosition(): Int

    abstract fun getLabel(): String

    open fun onVisibilityChanged(visible: Boolean) = Unit

    companion object {
        /**
         * Picks the id of an account that is usable now. An account whose usableAfter is more than
         * 120 seconds after now is dropped. Among the rest, the first with isDefault == 1 wins,
         * then the first remaining, and null if none is left. Example: with now = 1000,
         * usableAfter 1100 is 100 s away and stays; usableAfter 1200 is 200 s away and is
         * excluded.
         */
        @JvmStatic
        fun findDefaultAccountId(accounts: List<WithdrawAccountDto>): Int? {
            val now = currentEpochSeconds()
            val available = accounts.filter { acc ->
                !isLongDuration((acc.usableAfter - now).coerceAtLeast(0L))
            }
            return (available.firstOrNull { it.isDefault == 1 } ?: available.firstOrNull())?.id
        }

        /**
         * Rotates the point by -rotation around the frame pivot, so it lands in the frame's
         * unrotated space, and then tests it against the plain box edges. Padding only moves the
         * top edge upward; the other three edges are exact.
         */
        @JvmStatic
        fun isInsideRotatedBox(frame: CardFrame, padding: Double, cx: Double, cy: Double): Boolean {
            val px = rotatePointX(cx, cy, frame)
            val radians = Math.toRadians(-frame.rotation)
            val y0 = frame.pivotYOrCenter
            val rx = px
            // This is the y part of the same rotation that rotatePointX applies to x, so (rx, ry)
            // is one rotated point. With rotation 0 the sine term is 0 and the cosine term is 1,
            // so the point is unchanged.
            val ry = y0 + (cx - frame.pivotXOrCenter) * sin(radians) + (cy - frame.pivotYOrCenter) * cos(radians)
            return rx >= frame.left &&
                rx <= frame.right &&
                ry >= frame.top - padding &&
                ry <= frame.bottom
        }

        /**
         * Returns true at the first build property that matches. The checks are, in order: a
         * fingerprint prefix, model substrings, the manufacturer, brand and device prefixes
         * together, and finally an exact product name.
         */
        @JvmStatic
        fun isEmulator(): Boolean {
            val fingerprint = Build.FINGERPRINT
            if (fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")) {
                return true
            }
            if (Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for x86")) {
                return true
            }
            if (Build.MANUFACTURER.contains("Genymotion")) {
                return true
            }
            if (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) {
                return true
            }
            return "google_sdk" == Build.PRODUCT
        }

        /**
         * Only a ServerResult with HTTP 404 and no error key matches. A 404 that carries a key
         * returns false, as does any other ConnectivityState.
         */
        @JvmStatic
        fun isNotFoundError(err: ConnectivityState): Boolean =
            err is ServerResult &&
                err.httpCode == 404 &&
                err.key == null

        @JvmStatic
        fun isOwnerOrBrokerError(err: ConnectivityState): Boolean =
            err.getKey() == ErrorKey.NOT_OWNER ||
                err.getKey() == ErrorKey.NOT_BROKER

        /**
         * Compares calendar year and day-of-year in the given zone. Two instants a minute apart on
         * either side of local midnight are therefore different days, while the same pair viewed
         * in another zone may match.
         */
        @JvmStatic
        fun isSameDay(startedAt: Long, updatedAt: Long, timeZone: TimeZone): Boolean {
            val startDay = Calendar.getInstance(timeZone).apply { timeInMillis = startedAt }
            val endDay = Calendar.getInstance(timeZone).apply { timeInMillis = updatedAt }
            return startDay.get(Calendar.YEAR) == endDay.get(Calendar.YEAR) &&
                startDay.get(Calendar.DAY_OF_YEAR) == endDay.get(Calendar.DAY_OF_YEAR)
        }

        @JvmStatic
        fun isUserUnlocked2(context: Context): Boolean =
            context.getSystemService(UserManager::class.java).isUserUnlocked

        /**
         * Each call first normalizes the URL and may return early. Otherwise it cancels the old
         * request and either shows the placeholder or crops and loads the URL, then records what
         * it loaded.
         */
        @JvmStatic
        fun loadImage(view: ImageView, url: String?, placeholderRes: Int) {
            // The URL is trimmed and passed through AppUtils.normalizeMediaUrl. A blank result
            // becomes null, so it takes the placeholder path below.
            val normalizedUrl = AppUtils.normalizeMediaUrl(url?.trim())?.takeIf { v -> v.isNotBlank() }
            // Skips the reload when the tag already holds this URL and a drawable is shown. The
            // drawable check makes a view whose image was dropped load again. When both the tag
            // and the URL are null and some drawable is shown, the view is left as it is.
            if ((view.getTag(R.id.image_tag) as? String) == normalizedUrl && view.drawable != null) {
                return
            }
            // Cancels any earlier Glide request for this view, so a late result cannot overwrite
            // the new one. runCatching drops any exception from Glide.with or clear.
            runCatching { Glide.with(view).clear(view) }
            if (normalizedUrl == null) {
                loadPlaceholder(view, placeholderRes)
                return
            }
            // Sets the circle outline, clipping and CENTER_CROP before the request starts, and
            // saves the prior scale type for resetScaleType.
            applyCircleCrop(view)
            // applyImageFormatOptions adds the animation settings and, for GIF or WebP URLs, the
            // view-owner hook. The same resource is shown while loading and on error.
            applyImageFormatOptions(
                Glide.with(view)
                    .load(normalizedUrl)
                    .optionalCircleCrop(),
                view,
                normalizedUrl,
            )
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .into(view)
            // The tag is written after into(), so the next call with the same URL can return
            // early. The drop hook undoes the crop, shows the placeholder, clears the tag and then
            // removes itself, so it fires at most once per load.
            view.setTag(R.id.image_tag, normalizedUrl)
            (view as? SafeImageView)?.onDrawableDropped = {
                runCatching { Glide.with(view).clear(view) }
                resetScaleType(view)
                view.setImageResource(placeholderRes)
                view.setTag(R.id.image_tag, null)
                (view as? SafeImageView)?.onDrawableDropped = null
            }
        }

        @JvmStatic
        fun loadImageDefault(view: ImageView, url: String?) =
            loadImage(view, url, R.drawable.ic_avatar_default)

        /**
         * Unlike loadImage, a null or all-space URL shows the generic image placeholder instead of
         * the avatar. A non-empty URL still loads with the avatar as its placeholder and error
         * image, including one that normalizeMediaUrl later turns blank.
         */
        @JvmStatic
        fun loadImageOrPlaceholder(view: ImageView, url: String?) {
            val normalizedUrl = url?.trim()?.takeIf { it.isNotEmpty() }
            if (normalizedUrl == null) {
                loadPlaceholder(view, R.drawable.ic_image_placeholder)
                return
            }

            loadImage(view, normalizedUrl, R.drawable.ic_avatar_default)
        }

        /**
         * Starts from the frame bottom less 6, subtracts frameWidth, emoteHeight and the leading
         * offset, then subtracts 12 more. The arguments are passed on positionally, so frameWidth
         * fills computeLeadingOffset's emoteHeight slot and emoteHeight fills its bgSize slot.
         * Example: bottom 200, top 0, frameWidth 20, emoteHeight 30, no confetti: leading = 6 + 30
         * + 20 = 56, total = 194 - 20 - 30 - 56 = 88, result 76.
         */
        @JvmStatic
        fun computeTrailingMargin(
            frame: CardFrame,
            frameWidth: Double,
            emoteHeight: Double,
            hasConfetti: Boolean,
        ): Double {
            val totalHeight = ((frame.bottom - 6.0f) - frameWidth) - emoteHeight - computeLeadingOffset(frame, frameWidth, emoteHeight, hasConfetti)
            return totalHeight - 12.0f
        }

        /**
         * With confetti, the top pad is half of bgSize plus frame.top + 4. Without it, the pad is
         * the full bgSize plus frame.top + 6. emoteHeight is then added. Example: top 10, bgSize
         * 40, emoteHeight 8 gives 20 + 14 + 8 = 42 with confetti and 16 + 40 + 8 = 64 without.
         */
        @JvmStatic
        fun computeLeadingOffset(
            frame: CardFrame,
            emoteHeight: Double,
            bgSize: Double,
            hasConfetti: Boolean,
        ): Double {
            val topPad = if (hasConfetti) {
                (bgSize / 2) + (frame.top + 4.0f)
            } else {
                (frame.top + 6.0f) + bgSize
            }
            return topPad + emoteHeight
        }

        /**
         * Returns only the x coordinate of the point rotated by -rotation degrees around the frame
         * pivot; callers compute the y part inline. Example: pivot (0, 0), rotation 90, point (1,
         * 0) gives 1·cos(-90°) - 0 ≈ 0.
         */
        @JvmStatic
        fun rotatePointX(pointX: Double, pointY: Double, frame: CardFrame): Double {
            val radians = Math.toRadians(-frame.rotation)
            val originX = frame.pivotXOrCenter
            val originY = frame.pivotYOrCenter
            val dx = pointX - originX
            val dy = pointY - originY
            return originX +
                dx * cos(radians) -
                dy * sin(radians)
        }

        /**
         * Mixes frameCount interleaved frames from input into output through the matrix, advancing
         * both buffer positions with relative reads and writes. When preserve is true, the
         * output's current samples are read first as the starting sum and the position is rewound,
         * so the mix overwrites them in place. Otherwise each output sum starts at zero.
         */
        @JvmStatic
        fun mixAudioChannels(
            input: ByteBuffer,
            inputFormat: AudioProcessor.AudioFormat,
            output: ByteBuffer,
            outputFormat: AudioProcessor.AudioFormat,
            matrix: ChannelMixingMatrix,
            frameCount: Int,
            preserve: Boolean,
        ) {
            // These flags select 16-bit short or float handling in readSample and in the writes
            // below; a 16-bit PCM encoding selects shorts.
            val inputStereo = inputFormat.encoding == C.ENCODING_PCM_16BIT
            val outputStereo = outputFormat.encoding == C.ENCODING_PCM_16BIT
            val inaFrame = FloatArray(matrix.inputChannelCount)
            val outaFrame = FloatArray(matrix.outputChannelCount)
            repeat(frameCount) {
                if (preserve) {
                    val position = output.position()
                    repeat(matrix.outputChannelCount) { channel ->
                        outaFrame[channel] = readSample(output, outputStereo, outputStereo)
                    }
                    // Rewinds so the writes below land on the samples just read as the starting
                    // sums.
                    output.position(position)
                }

                // readSample returns input samples already scaled to the output format. For
                // example, a float input of 0.5 becomes 16383.5 when the output is 16-bit.
                repeat(matrix.inputChannelCount) { channel ->
                    inaFrame[channel] = readSample(input, inputStereo, outputStereo)
                }
                repeat(matrix.outputChannelCount) { outChannel ->
                    repeat(matrix.inputChannelCount) { inChannel ->
                        outaFrame[outChannel] += matrix.getMixingCoefficient(inChannel, outChannel) * inaFrame[inChannel]
                    }
                    if (outputStereo) {
                        // Clamps the float sum to the 16-bit range, then toInt truncates toward
                        // zero. So 40000 is written as 32767 and -1.7 as -1.
                        output.putShort(androidx.core.math.MathUtils.clamp(outaFrame[outChannel], -32768.0f, 32767.0f).toInt().toShort())
                    } else {
                        output.putFloat(androidx.core.math.MathUtils.clamp(outaFrame[outChannel], -1.0f, 1.0f))
                    }
                    // Clears the sum so the next frame starts at zero, unless preserve reloads it
                    // from the output.
                    outaFrame[outChannel] = 0.0f
                }
            }
        }

        /**
         * A null timestamp means the data was never loaded. Otherwise it is stale after more than
         * five minutes, or once the local day changes in the zone. Example: loaded three minutes
         * before midnight and checked three minutes after is within five minutes, but is a new
         * day, so stale.
         */
        @JvmStatic
        fun isStale(lastLoadedAt: Long?, nowMillis: Long, timeZone: TimeZone): Boolean =
            lastLoadedAt == null ||
                nowMillis - lastLoadedAt > 5 * 60_000L ||
                !isSameDay(lastLoadedAt, nowMillis, timeZone)

        /**
         * Device time in whole seconds, shifted by AgeCalculator.lastSyncTime. This is the "now"
         * that the withdraw checks compare server timestamps against.
         */
        @JvmStatic
        fun currentEpochSeconds(): Long = System.currentTimeMillis() / 1000 + AgeCalculator.lastSyncTime

        /**
         * Both ends of a range are inclusive, so LAST_7 starts six days back. For today = epoch
         * day 100, it spans days 94 to 100. CUSTOM has no stored bounds here and yields a TODAY
         * range.
         */
        @JvmStatic
        internal fun rangeForPreset(preset: DateRangePreset, today: LocalDate): HostRange = when (preset) {
            DateRangePreset.TODAY -> HostRange(DateRangePreset.TODAY, today, today)
            DateRangePreset.LAST_7 -> HostRange(DateRangePreset.LAST_7, today.minusDays(6), today)
            DateRangePreset.LAST_30 -> HostRange(DateRangePreset.LAST_30, today.minusDays(29), today)
            DateRangePreset.CUSTOM -> HostRange(DateRangePreset.TODAY, today, today)
        }

        /**
         * The level is clamped to 1..5 first, so 0 or a negative value gets level 1 styling and 9
         * gets level 5.
         */
        @JvmStatic
        fun getLevelBadgeRes(level: Int): FamilyLevelStyle = when (level.coerceIn(1, 5)) {
            1 -> FamilyLevelStyle(
                R.drawable.family_badge_bg_level_1,
                R.drawable.family_icon_level_1,
                R.color.level_1_color,
            )
            2 -> FamilyLevelStyle(
                R.drawable.family_badge_bg_level_2,
                R.drawable.family_icon_level_2,
                R.color.level_2_color,
            )
            3 -> FamilyLevelStyle(
                R.drawable.family_badge_bg_level_3,
                R.drawable.family_icon_level_3,
                R.color.level_3_color,
            )
            4 -> FamilyLevelStyle(
                R.drawable.family_badge_bg_level_4,
                R.drawable.family_icon_level_4,
                R.color.level_4_color,
            )
            else -> FamilyLevelStyle(
                R.drawable.family_badge_bg_level_5,
                R.drawable.family_icon_level_5,
                R.color.level_5_color,
            )
        }

        /**
         * Any method other than exactly GET or HEAD counts as having a body. The comparison is
         * case-sensitive, so "get" returns true.
         */
        @JvmStatic
        fun requiresBody(method: String): Boolean = method !in setOf("GET", "HEAD")

        /**
         * Every request gets GlideHelper's animated listener and GIF animation enabled. For the
         * type test, the URL is trimmed, cut at the first '#' and then at '?', and lowercased, so
         * "a/b.GIF?x=1#y" reduces to "a/b.gif". Only GIF and WebP requests are also passed through
         * GlideHelper.withViewOwner.
         */
        @JvmStatic
        fun applyImageFormatOptions(
            requestBuilder: RequestBuilder<Drawable>,
            view: ImageView,
            url: String?,
        ): RequestBuilder<Drawable> {
            val configured = GlideHelper.withAnimatedListener(requestBuilder)
                .set(GifOptions.DISABLE_ANIMATION, false)
            val normalizedUrl = url?.trim()?.substringBefore('#')?.substringBefore('?')?.lowercase(Locale.ROOT)
            if (normalizedUrl == null) {
                return configured
            }

            val isGif = ".gif" in normalizedUrl && normalizedUrl.endsWith(".gif")
            val isWebp = normalizedUrl.endsWith(".webp")
            return if (isGif || isWebp) {
                GlideHelper.withViewOwner(configured, view)
            } else {
                configured
            }
        }

        /**
         * Undoes applyCircleCrop. Clipping is turned off, and the outline is set back to the
         * background only if it is still CircleOutline. The saved scale type is restored and its
         * tag cleared. A view that was never cropped has no saved tag, so its scale type stays as
         * it is.
         */
        @JvmStatic
        fun resetScaleType(view: ImageView) {
            if (view.clipToOutline) {
                view.clipToOutline = false
            }
            if (view.outlineProvider === CircleOutline) {
                view.outlineProvider = ViewOutlineProvider.BACKGROUND
            }
            (view.getTag(R.id.image_scale_tag) as? ImageView.ScaleType)?.let { originalScale ->
                view.scaleType = originalScale
                view.setTag(R.id.image_scale_tag, null)
            }
        }

        /**
         * Preference order is fromAcc, then acc, then reportedName's toString(). Each candidate is
         * trimmed and skipped if it is empty or exactly "0". The empty string is returned when
         * none qualifies.
         */
        @JvmStatic
        fun firstNonBlank(reportedName: Any?, fromAcc: String?, acc: String?): String {
            return nonBlankOrNull(fromAcc)
                ?: nonBlankOrNull(acc)
                ?: nonBlankOrNull(reportedName?.toString())
                ?: ""
        }

        /**
         * kindName must match a DateRangePreset name exactly, or null is returned. Presets other
         * than CUSTOM ignore the stored bounds. For CUSTOM, the two epoch days may come in either
         * order, and any exception from LocalDate.ofEpochDay on an out-of-range value yields null.
         */
        @JvmStatic
        internal fun rangeForKind(
            kindName: String?,
            rangeFrom: Long,
            rangeTo: Long,
            today: LocalDate,
        ): HostRange? {
            val preset = DateRangePreset.values().firstOrNull { it.name == kindName } ?: return null
            if (preset != DateRangePreset.CUSTOM) {
                return rangeForPreset(preset, today)
            }

            return runCatching {
                val start = LocalDate.ofEpochDay(rangeFrom)
                val end = LocalDate.ofEpochDay(rangeTo)
                // The range ends no later than today and spans at most 90 days.
                val to = minOf(maxOf(start, end), today) as LocalDate
                // Example with today = day 500: start 300 and end 600 give to = min(600, 500) =
                // 500 and from = max(300, 411) = 411. Reversed bounds, start 450 and end 420, give
                // to = 450 and from = max(420, 361) = 420.
                val from = maxOf(minOf(start, minOf(end, to)), to.minusDays(89)) as LocalDate
                HostRange(DateRangePreset.CUSTOM, from, to)
            }.getOrNull()
        }

        /**
         * Logs at FINE level on TaskRunner.logger. The message is left-aligned in a 22-character
         * field, so task names line up after the queue name.
         */
        @JvmStatic
        fun logTask(task: Task, queue: TaskQueue, message: String) {
            TaskRunner.logger.fine(queue.toString() + " " + String.format("%-22s", message) + ": " + task.name)
        }

        /**
         * Each property is written only if it differs from the current value, so a repeated call
         * changes nothing.
         */
        @JvmStatic
        fun applyCircleCrop(view: ImageView) {
            if (view.outlineProvider !== CircleOutline) {
                view.outlineProvider = CircleOutline
            }
            if (!view.clipToOutline) {
                view.clipToOutline = true
            }
            val cropScale = ImageView.ScaleType.CENTER_CROP
            // An existing saved tag is never overwritten. Repeated crops therefore keep the first
            // original scale type, not CENTER_CROP.
            if (view.scaleType != cropScale) {
                // Remember the original scale type so resetScaleType can restore it.
                if (view.getTag(R.id.image_scale_tag) == null) {
                    view.setTag(R.id.image_scale_tag, view.scaleType)
                }
                view.scaleType = cropScale
            }
        }

        /**
         * Mutates the view's existing layoutParams in place, so the view must already have them.
         * It then requests a layout pass.
         */
        @JvmStatic
        fun setViewWidth(width: Int, view: View) {
            view.layoutParams.width = width
            view.requestLayout()
        }

        /**
         * The box's width is the frame width scaled by floatToDouble(0.50f), and its left edge
         * centers it on the frame's centerX. Its top is frame.top plus the frame width scaled by
         * floatToDouble(-0.29f), which places it above the frame. Its height is 0.72 of its own
         * width.
         */
        @JvmStatic
        fun computeInnerBounds(frame: CardFrame): CardFrame {
            val outerDiameter = AgeCalculator.floatToDouble(0.50f) * frame.width
            val boxLeft = frame.centerX - outerDiameter / 2

            return CardFrame(
                left = boxLeft,
                top = AgeCalculator.floatToDouble(-0.29f) * frame.width + frame.top,
                width = outerDiameter,
                height = outerDiameter * 0.72,
            )
        }

        /**
         * Must be called from the producer coroutine itself; the Job identity check enforces this.
         * It suspends until the channel closes, through invokeOnClose, or until the coroutine is
         * cancelled, and block runs in finally in both cases. kotlinx channels accept only one
         * close handler, so a second registration on the same scope throws.
         */
        @JvmStatic
        suspend fun awaitClose(scope: ProducerScope<*>, block: () -> Unit) {
            check(coroutineContext[Job] === scope) { "awaitClose() can only be invoked from the producer context" }
            try {
                suspendCancellableCoroutine<Unit> { cont ->
                    scope.invokeOnClose { cont.resume(Unit) }
                }
            } finally {
                block()
            }
        }

        @JvmStatic
        fun showGameWebView(
            fragmentManager: FragmentManager,
            roomId: Int,
            initialGame: GameCatalogItemDto,
        ): Boolean {
            // Any fragment already shown under this tag is dismissed before a new one is built, so
            // this path keeps at most one on screen.
            val existing = fragmentManager.findFragmentByTag("leadercc_game_webview")
            (existing as? GameWebFragment2)?.dismiss()
            val fragment = GameWebFragment2()
            val bundle = Bundle()
            bundle.putInt("room_id", roomId)
            // The game goes to the fragment as one JSON string under "game_json". Null provider,
            // category, name, img and url fields are replaced with fixed defaults or empty
            // strings.
            val gameJson = JSONObject()
                .put("provider", initialGame.provider ?: "leadercc")
                .put("category", initialGame.category ?: "default")
                .put("game_id", initialGame.game_id)
                .put("name", initialGame.name ?: "")
                .put("img", initialGame.img ?: "")
                .put("url", initialGame.url ?: "")
                .put("half", initialGame.half)
            bundle.putString("game_json", gameJson.toString())
            fragment.arguments = bundle
            return DialogShowHelper.show(fragment, fragmentManager, "leadercc_game_webview")
        }

        /**
         * Inflates the result layout and fills both counts with the device-locale integer format,
         * so 1234 may show grouped. The status, message and action button text and background are
         * set per scenario. OK dismisses through GiftSendDialogs' listener. The action button
         * dismisses first and then runs onActionClick. The dialog is already showing when it is
         * returned.
         */
        @JvmStatic
        fun showResultDialog(
            context: Context,
            scenario: PaidMessageType,
            messageDeducted: Int,
            gold: Int,
            onActionClick: () -> Unit,
        ): AlertDialog {
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_gift_result, null, false)
            val tvStatus = view.findViewById<TextView>(R.id.tvStatus)
            val tvMessage = view.findViewById<TextView>(R.id.tvMessage)
            val tvCount = view.findViewById<TextView>(R.id.tvCount)
            val tvCountLabel = view.findViewById<TextView>(R.id.tvCountLabel)
            val tvXp = view.findViewById<TextView>(R.id.tvXp)
            val llKeys = view.findViewById<TextView>(R.id.llKeys)
            val btnOk = view.findViewById<TextView>(R.id.btnOk)
            val btnAction = view.findViewById<TextView>(R.id.btnAction)

            val numberFormat = NumberFormat.getIntegerInstance()
            tvCount.text = numberFormat.format(messageDeducted)
            tvCountLabel.text = context.getString(R.string.gift_result_label_messages)
            tvXp.text = numberFormat.format(gold)
            btnOk.text = context.getString(R.string.xp)
            llKeys.visibility = View.GONE

            when (scenario) {
                PaidMessageType.SENT -> {
                    tvStatus.text = context.getString(R.string.gift_result_sent)
                    tvMessage.text = context.getString(R.string.gift_result_thank_you)
                    btnAction.text = context.getString(R.string.gift_result_send_gift)
                    btnAction.setBackgroundResource(R.drawable.bg_button_blue)
                }

                PaidMessageType.ACCEPTED -> {
                    tvStatus.text = context.getString(R.string.gift_result_accepted)
                    tvMessage.text = context.getString(R.string.gift_result_congrats)
                    btnAction.text = context.getString(R.string.gift_result_message)
                    btnAction.setBackgroundResource(R.drawable.bg_button_green)
                }
            }

            val dialog = AlertDialog.Builder(context)
                .setView(view)
                .create()
            dialog.setOnShowListener(GiftSendDialogs.createDialogShowListener(dialog, context))
            btnOk.setOnClickListener(GiftSendDialogs.createDialogDismissListener(dialog))
            btnAction.setOnClickListener { dialog.dismiss(); onActionClick() }
            dialog.show()
            return dialog
        }

        /**
         * Takes the top-left corner (when rotate is true) or the top-right corner, raised by
         * emoteHeight. It rotates that corner by +rotation around the pivot and uses its y value.
         * If bgSize is below that y, the result is false. Otherwise the point (cx, bgSize) is
         * rotated by -rotation and its x is compared: left of frame.left when rotate is true,
         * right of frame.right otherwise.
         */
        @JvmStatic
        fun isPastBoundary(
            frame: CardFrame,
            emoteHeight: Double,
            cx: Double,
            bgSize: Double,
            rotate: Boolean,
        ): Boolean {
            val radians = Math.toRadians(frame.rotation)
            val px = if (rotate) frame.left else frame.right
            val py = frame.top - emoteHeight
            val originX = frame.pivotXOrCenter
            val originY = frame.pivotYOrCenter
            val baseY = originY + (px - originX) * sin(radians) + (py - originY) * cos(radians)
            if (bgSize < baseY) {
                return false
            }
            val rotatedX = rotatePointX(cx, bgSize, frame)
            return if (rotate) {
                rotatedX < px
            } else {
                rotatedX > frame.right
            }
        }

        /**
         * Checks run in order. Missing data is UNKNOWN. An unset PIN is REQUIRED if the server
         * requires one, and NOT_SET otherwise. A set PIN is LOCKED while pinLockedUntil is after
         * now, and SET after that. Example: now 1000 with pinLockedUntil 1000 gives 0 and SET;
         * 1001 gives LOCKED.
         */
        @JvmStatic
        fun getPinState(
            s: WithdrawSecurityDto?,
        ): WithdrawPinState {
            val now = currentEpochSeconds()
            return when {
                s == null -> WithdrawPinState.UNKNOWN
                !s.pinSet && s.pinRequired -> WithdrawPinState.REQUIRED
                !s.pinSet -> WithdrawPinState.NOT_SET
                (s.pinLockedUntil - now).coerceAtLeast(0L) > 0 -> WithdrawPinState.LOCKED
                else -> WithdrawPinState.SET
            }
        }

        /**
         * Looks up nine animation views (owner top, owner avatar and seven mics) and seventeen
         * ripple views by id in the activity's content. It must therefore run after the layout has
         * been set.
         */
        @JvmStatic
        fun Activity.findRippleOverlays(): VoiceRippleOverlays {
            return VoiceRippleOverlays(
                ownerTop = findViewById(R.id.animationOwnerTop),
                ownerAvatar = findViewById(R.id.animationOwnerAvatar),
                micView1 = findViewById(R.id.animationMic1),
                micView2 = findViewById(R.id.animationMic2),
                micView3 = findViewById(R.id.animationMic3),
                micView4 = findViewById(R.id.animationMic4),
                micView5 = findViewById(R.id.animationMic5),
                micView6 = findViewById(R.id.animationMic6),
                micView7 = findViewById(R.id.animationMic7),
                rippleOwnerTop = findViewById(R.id.rippleOwnerTop),
                rippleOwnerAvatar = findViewById(R.id.rippleOwnerAvatar),
                rippleMic1 = findViewById(R.id.rippleMic1),
                rippleMic2 = findViewById(R.id.rippleMic2),
                rippleMic3 = findViewById(R.id.rippleMic3),
                rippleMic4 = findViewById(R.id.rippleMic4),
                rippleMic5 = findViewById(R.id.rippleMic5),
                rippleMic6 = findViewById(R.id.rippleMic6),
                rippleMic7 = findViewById(R.id.rippleMic7),
                rippleMic8 = findViewById(R.id.rippleMic8),
                rippleMic9 = findViewById(R.id.rippleMic9),
                rippleMic10 = findViewById(R.id.rippleMic10),
                rippleMic11 = findViewById(R.id.rippleMic11),
                rippleMic12 = findViewById(R.id.rippleMic12),
                rippleMic13 = findViewById(R.id.rippleMic13),
                rippleMic14 = findViewById(R.id.rippleMic14),
                rippleMic15 = findViewById(R.id.rippleMic15),
            )
        }

        /**
         * NaN fails the first test because it compares false, and so do infinities; both return
         * null. The value is truncated to two decimals, not rounded, and a result of zero or less
         * is null. Example: 12.349 gives "12.34"; 0.009 truncates to 0.00 and returns null.
         */
        @JvmStatic
        fun formatMoney(value: Double): String? {
            if (!(kotlin.math.abs(value) <= Double.MAX_VALUE)) return null
            val normalized = BigDecimal.valueOf(value).setScale(2, RoundingMode.DOWN)
            if (normalized.signum() <= 0) return null
            return String.format(Locale.US, "%.2f", normalized)
        }

        /**
         * Only a WithdrawApiException carries a code; it is trimmed and uppercased with Locale.US.
         * Any other throwable, or a missing code, gives null.
         */
        @JvmStatic
        fun withdrawErrorCode(error: Throwable): String? =
            (error as? WithdrawApiException)?.error?.code?.trim()?.uppercase(Locale.US)

        /**
         * Rejects a sample rate or encoding of -1. It then accepts only 16-bit PCM and float PCM,
         * the two encodings that readSample and mixAudioChannels handle.
         */
        @JvmStatic
        fun isSupportedEncoding(format: AudioProcessor.AudioFormat): Boolean {
            if (format.sampleRate == -1) return false
            if (format.encoding == -1) return false
            if (format.encoding != C.ENCODING_PCM_16BIT && format.encoding != C.ENCODING_PCM_FLOAT) return false
            return true
        }

        /**
         * Normalizes the code the same way as withdrawErrorCode. The three invalid, incorrect and
         * required codes become Wrong; PIN_NOT_SET becomes NotSet; PIN_LOCKED becomes Locked, with
         * secondsLeft kept only when positive. Every other error, including non-gateway
         * exceptions, becomes FailedState2. The message falls back to an empty string.
         */
        @JvmStatic
        fun toPinError(error: Throwable): WithdrawStateListener {
            val message = error.message ?: ""
            val gatewayError = (error as? WithdrawApiException)?.error
            val code = gatewayError?.code?.trim()?.uppercase(Locale.US)
            return when (code) {
                "PIN_INVALID", "PIN_INCORRECT", "PIN_REQUIRED" -> Wrong(message)
                "PIN_NOT_SET" -> NotSet
                "PIN_LOCKED" -> Locked(message, gatewayError?.secondsLeft?.takeIf { it > 0L })
                else -> FailedState2(message)
            }
        }

        /**
         * Trims, then treats both an empty string and the literal "0" as absent. So " 0 " gives
         * null and " ab " gives "ab".
         */
        @JvmStatic
        fun nonBlankOrNull(value: String?): String? = value?.trim()?.takeIf { it.isNotEmpty() && it != "0" }

        /**
         * Strictly more than 120 seconds, so exactly 120 is not long.
         */
        @JvmStatic
        fun isLongDuration(seconds: Long): Boolean = seconds > 2 * 60L

        /**
         * Cancels any Glide load and undoes the circle crop before showing the resource. It clears
         * the URL tag so the next loadImage will not return early, and removes the drop hook.
         */
        @JvmStatic
        fun loadPlaceholder(imageView: ImageView, placeholderRes: Int) {
            runCatching { Glide.with(imageView).clear(imageView) }
            resetScaleType(imageView)
            imageView.setImageResource(placeholderRes)
            imageView.setTag(R.id.image_tag, null)
            (imageView as? SafeImageView)?.onDrawableDropped = null
        }

        /**
         * Never negative: a timestamp already past gives 0.
         */
        @JvmStatic
        fun secondsUntil(timestamp: Long): Long =
            (timestamp - currentEpochSeconds()).coerceAtLeast(0L)

        @JvmStatic
        fun resetImage(view: ImageView) {
            loadPlaceholder(view, R.drawable.ic_avatar_default)
        }

        /**
         * Rounds to the nearest unit. Seconds are used from 999.5 ms, milliseconds from 999.5 µs,
         * and microseconds below that. Negative values subtract the half unit, because Long
         * division truncates toward zero, so rounding is symmetric. Example: 1_500_000 gives
         * (1_500_000 + 500_000) / 1_000_000 = 2 ms, and 999_400 gives 999 µs.
         */
        @JvmStatic
        fun formatNanos(value: Long): String {
            val formatted = when {
                value <= -999_500_000L -> {
                    val wholeSeconds = (value - 500_000_000) / (1000L * 1_000_000L)
                    StringBuilder().append(wholeSeconds).append(" s ").toString()
                }
                value <= -999_500L -> {
                    val wholeMilliseconds = (value - 500_000L) / 1_000_000L
                    StringBuilder().append(wholeMilliseconds).append(" ms").toString()
                }
                value <= 0L -> {
                    val wholeMicroseconds = (value - 500L) / 1_000L
                    StringBuilder().append(wholeMicroseconds).append(" \u00b5s").toString()
                }
                value < 999_500L -> {
                    val wholeMicroseconds = (value + 500L) / 1_000L
                    StringBuilder().append(wholeMicroseconds).append(" \u00b5s").toString()
                }
                value < 999_500_000L -> {
                    val wholeMilliseconds = (value + 500_000L) / 1_000_000L
                    StringBuilder().append(wholeMilliseconds).append(" ms").toString()
                }
                else -> {
                    val wholeSeconds = (value + 500_000_000L) / (1000L * 1_000_000L)
                    StringBuilder().append(wholeSeconds).append(" s ").toString()
                }
            }
            // %6s left-pads to at least six characters, so "2 ms" gets two leading spaces. The
            // seconds strings also end with a space.
            return "%6s".format(formatted)
        }

        /**
         * Minutes are not capped at an hour: 125 gives "2:05" and 3725 gives "62:05".
         */
        @JvmStatic
        fun formatMinutesSeconds(totalSeconds: Int): String =
            String.format(Locale.US, "%d:%02d", totalSeconds / 60, totalSeconds % 60)

        /**
         * Rounds up to whole minutes, with a floor of one minute. It then shows minutes only when
         * under an hour, hours only on an exact hour, and both otherwise. Example: 3601 s becomes
         * 61 minutes, shown as 1 hour 1 minute. 0 s shows 1 minute, and 7200 s shows 2 hours.
         */
        @JvmStatic
        fun formatRemainingTime(context: Context, totalSeconds: Long): String {
            val totalMinutes = (totalSeconds.coerceAtLeast(0L) + 59) / 60
            val minutes = totalMinutes.coerceAtLeast(1)
            val hours = minutes / 60
            val remainingMinutes = minutes % 60

            return when {
                hours == 0L -> context.getString(R.string.family_join_banned_minutes, formatLong(remainingMinutes))
                remainingMinutes == 0L -> context.getString(R.string.family_join_banned_hours, formatLong(hours))
                else -> context.getString(
                    R.string.family_join_banned_hours_minutes,
                    formatLong(hours),
                    formatLong(remainingMinutes),
                )
            }
        }

        /**
         * Locale.US keeps ASCII digits whatever the device locale is.
         */
        @JvmStatic
        fun formatLong(value: Long): String = String.format(Locale.US, "%d", value)

        /**
         * Missing bounds default to today's epoch day. A missing or unknown kind name yields null
         * through rangeForKind.
         */
        @JvmStatic
        internal fun rangeFromState(
            state: SavedStateHandle,
            today: LocalDate,
        ): HostRange? {
            val kindName = state.get<String>("hc_range_kind")
            val rangeFrom = state.get<Long>("hc_range_from") ?: today.toEpochDay()
            val rangeTo = state.get<Long>("hc_range_to") ?: today.toEpochDay()
            return rangeForKind(kindName, rangeFrom, rangeTo, today)
        }

        @JvmStatic
        fun isRequestError(err: ConnectivityState): Boolean =
            err.getKey() == ErrorKey.REQUEST_NOT_PENDING ||
                err.getKey() == ErrorKey.REQUEST_EXPIRED ||
                err.getKey() == ErrorKey.REQUEST_NOT_FOUND ||
                err.getKey() == ErrorKey.USER_IN_OTHER_AGENCY

        /**
         * Reads one sample and converts it to the output's scale. For 16-bit output, shorts stay
         * as they are and floats are multiplied up and clamped. For float output, floats stay and
         * shorts are divided down. The factor is 32768 for negatives and 32767 otherwise, so
         * -32768 maps to exactly -1 and 32767 to exactly 1.
         */
        @JvmStatic
        fun readSample(
            buffer: ByteBuffer,
            encodingPcm16: Boolean,
            outputPcm16: Boolean,
        ): Float {
            return if (outputPcm16) {
                if (encodingPcm16) {
                    buffer.short.toFloat()
                } else {
                    val value = buffer.float
                    androidx.core.math.MathUtils.clamp(value * if (value < 0) 32768 else 32767, -32768.0f, 32767.0f)
                }
            } else {
                if (encodingPcm16) {
                    val value = buffer.short
                    value.toFloat() / if (value < 0) 32768 else 32767
                } else {
                    buffer.float
                }
            }
        }

        /**
         * Returns null when BelveRa.isTracked reports this class, when there is no activity or
         * window, or when the lookup throws. Exceptions are dropped without a report; other
         * throwables are passed to BelveRa.report.
         */
        @JvmStatic
        fun getRootViewSafe(activity: Activity?): View? {
            if (BelveRa.isTracked(ImageLoader::class.java)) return null
            if (activity == null) return null
            try {
                val window = activity.window ?: return null
                return window.decorView.rootView
            } catch (error: Exception) {
            } catch (error: Throwable) {
                BelveRa.report(error, ImageLoader::class.java)
            }
            return null
        }

        /**
         * Both hosts must be non-null and equal. The start times must be within two minutes of
         * each other in either order and fall on the same local day in the zone. So with the same
         * host, starts one minute before and one minute after midnight are not the same event.
         */
        @JvmStatic
        fun isSameEvent(
            currentHost: Any?,
            currentStartedAt: Long,
            previousHost: Any?,
            previousStartedAt: Long,
            timeZone: TimeZone,
        ): Boolean =
            currentHost != null &&
                previousHost != null &&
                currentHost == previousHost &&
                kotlin.math.abs(previousStartedAt - currentStartedAt) <= 2 * 60_000L &&
                isSameDay(currentStartedAt, previousStartedAt, timeZone)
    }
}
