/*
 * Pairs an abstract launch-and-return contract with a companion of static helpers: mapping error,
 * server and asset codes to resource ids, mapping DTOs to UI models, shrinking and measuring SVGA
 * bitmaps, attaching per-activity layout listeners, choosing a text encoding mode, directional
 * focus geometry, parsing batched API responses, tagged duration encoding and birthday-to-age
 * conversion. findBreakOffset scores its modes through fillMinCosts and the character tests.
 * parseBatchResponse hands each batch element to parseSingleResponse, which may also replace the
 * current session token. calculateAge funnels every accepted format into getAgeFromMillis.
 * registerLayoutListener and unregisterLayoutListener pair up through the shared
 * ActivityLayoutListener.listeners map and each listener's posted flag.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.buffer


import com.facebook.internal.Logger as InternalLogger
import com.facebook.internal.Utility as JsonSetParser

import app.ui.util.LeadVisual



import agency.ConnectivityState
import agency.ErrorKey
import agency.NetworkError

import android.app.Activity
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.audience.AudiencePersonLook
import app.audience.AudienceSection
import app.events2.ActivityLayoutListener
import app.belvera.BelveRa
import app.family.ui.FamilyJoinRequestModel
import app.ui.ActivityHolder
import app.util4.ImageLoader

import com.solvifen.app.core.network.model.AudienceMemberDto
import com.solvifen.app.core.network.model.FamilyJoinRequestItemDto
import com.solvifen.app.core.network.model.DalmeNixResponseDto
import com.solvifen.app.feature.call.CallActivity
import com.opensource.svgaplayer.SVGAVideoEntity


import kotlin.time.DurationUnit as TimeSpanUnit
import kotlin.time.toTimeUnit

import com.facebook.FacebookException as ApiException
import com.facebook.GraphRequest as ApiRequest
import com.facebook.GraphResponse as ApiResponse
import com.facebook.LoggingBehavior as LogBehavior
import com.facebook.GraphRequestBatch as RequestBatch
import com.facebook.FacebookRequestError as RequestError
import com.facebook.AccessToken as SessionToken
import com.facebook.AccessTokenManager as TokenManager




import dalmenix.DalmeNixInvite

import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.AbstractList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

import kotlin.math.ceil

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Subclasses turn an input of type Output into an Intent to launch, and turn the returned Intent
 * plus its request code into a SuccessResult. Null is allowed for both the input and the built
 * Intent. createCustomView is the only member with a body, and it returns null unless a subclass
 * overrides it.
 */
abstract class AgeCalculator<Output, SuccessResult> {
    /**
     * Builds the intent for the given input.
     */
    abstract fun buildIntent(context: Context, input: Output?): Intent?

    /**
     * Returns a result that is available without launching anything; none by default.
     */
    open fun createCustomView(context: Context?, input: Output?): ActivityHolder? {
        return null
    }

    /**
     * Turns the returned intent into the result.
     */
    abstract fun resolveResult(intent: Intent, requestCode: Int): SuccessResult

    companion object {
        @JvmField
        @Volatile
        var lastSyncTime: Long = 0

        /**
         * Resolves the user-facing message for an error.
         */
        @JvmStatic
        fun getErrorMessage(context: Context, error: ConnectivityState): String {
            // A NetworkError always maps to one fixed string id, whatever its key. Any other
            // ConnectivityState is resolved through its key.
            val errorId: Int = if (error is NetworkError) {
                2131887945
            } else {
                val key = error.key
                // A null key falls back to a separate default id instead of going through
                // getErrorStringResId.
                if (key != null) getErrorStringResId(key) else 2131887941
            }
            return context.getString(errorId)
        }

        @JvmStatic
        fun getErrorStringResId(errorKey: ErrorKey): Int {
            // The mapping goes by ordinal, so it depends on the declaration order of ErrorKey.
            // Inserting or reordering constants shifts every later mapping, and an ordinal above
            // 28 throws NoWhenBranchMatchedException. For example, ordinal 3 gives 2131887937.
            return when (errorKey.ordinal) {
                0 -> 2131887965
                1 -> 2131887949
                2 -> 2131887947
                3 -> 2131887937
                4 -> 2131887959
                5 -> 2131887960
                6 -> 2131887958
                7 -> 2131887966
                8 -> 2131887944
                9 -> 2131887955
                10 -> 2131887939
                11 -> 2131887964
                12 -> 2131887961
                13 -> 2131887962
                14 -> 2131887963
                15 -> 2131887943
                16 -> 2131887942
                17 -> 2131887940
                18 -> 2131887967
                19 -> 2131887950
                20 -> 2131887951
                21 -> 2131887946
                22 -> 2131887938
                23 -> 2131887948
                24 -> 2131887956
                25 -> 2131887957
                26 -> 2131887954
                27 -> 2131887953
                28 -> 2131887952
                else -> throw NoWhenBranchMatchedException()
            }
        }

        @JvmStatic
        internal fun toAudiencePersonLook(member: AudienceMemberDto): AudiencePersonLook {
            val user = member.user
            // Host takes precedence over admin: a member with both is_host and is_admin goes to
            // HOST, and a member only falls to AUDIENCE when neither flag is set. The arguments
            // are positional, so their order must follow the AudiencePersonLook constructor. A
            // null daily_top_rank becomes 0.
            return AudiencePersonLook(
                user.user_id,
                if (member.is_host) AudienceSection.HOST else if (member.is_admin) AudienceSection.ADMINS else AudienceSection.AUDIENCE,
                user.nick_name,
                user.name_style,
                user.vip_name_color,
                user.head_image,
                user.is_mysterious_in_room,
                user.sex,
                user.birthday,
                user.user_level,
                user.receiver_level,
                user.noble_level,
                user.is_admin,
                user.daily_top_rank ?: 0
            )
        }

        @JvmStatic
        fun toFamilyJoinRequestModel(dto: FamilyJoinRequestItemDto): FamilyJoinRequestModel {
            // Fields are copied positionally, so their order must match the FamilyJoinRequestModel
            // constructor. daily_top_rank is the only defaulted value: null becomes 0.
            return FamilyJoinRequestModel(
                dto.request_id,
                dto.user_id,
                dto.nick_name,
                dto.head_image,
                dto.create_time,
                dto.sex,
                dto.birthday,
                dto.user_level,
                dto.receiver_level,
                dto.noble_icon,
                dto.noble_level,
                dto.daily_top_rank ?: 0,
                dto.is_app_admin
            )
        }

        /**
         * Creates a PendingIntent for opening CallActivity when notification is tapped.
         */
        @JvmStatic
        fun createCallPendingIntent(context: Service): PendingIntent {
            // NEW_TASK is needed because the activity is started from a Service rather than an
            // Activity context. REORDER_TO_FRONT and SINGLE_TOP bring an existing CallActivity
            // forward instead of stacking a new copy on top.
            val notificationIntent = Intent(context, CallActivity::class.java)
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // Fixed request code
            val requestCode = 7322
            // The request code and target Intent never change, so repeated calls resolve to one
            // shared PendingIntent. FLAG_UPDATE_CURRENT refreshes that PendingIntent in place, and
            // FLAG_IMMUTABLE provides the mutability flag that Android 12 and later require.
            return PendingIntent.getActivity(
                context,
                requestCode,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        /**
         * Extension function to tint drawable.
         */
        @JvmStatic
        fun Drawable.tintWith(color: Int) {
            this.setTint(color)
        }

        /**
         * Downscales the images of an SVGA entity that are drawn much smaller than their
         * size when the animation is rendered with [targetMaxPx] on its shorter side.
         */
        @JvmStatic
        fun downscaleSvgaBitmaps(
            entity: SVGAVideoEntity,
            targetMaxPx: Int
        ) {
            // A non-positive target size leaves every bitmap untouched, and so does a canvas with
            // a zero or negative side.
            if (targetMaxPx <= 0) return

            val canvasMinPx = minOf(entity.videoSize.width, entity.videoSize.height)
            if (canvasMinPx <= 0.0) return

            // baseScale is the number of screen pixels per canvas unit. A 750 by 1334 canvas shown
            // with targetMaxPx 150 gives 150 / 750 = 0.2.
            val baseScale = targetMaxPx.toDouble() / canvasMinPx
            val sprites = entity.spriteList
            val keysToScale = java.util.HashMap<String, Double>()
            val matrixValues = FloatArray(9)
            val map = entity.imageMap

            // First pass: for each image key, record the largest fraction of the bitmap's own size
            // that any visible frame needs on screen.
            for (sprite in sprites) {
                var key = sprite.imageKey ?: continue
                // SVGA matte keys are suffixed with ".matte"
                if (key.endsWith(".matte")) {
                    // A matte sprite uses the image stored under its base key, so both variants
                    // feed the same entry in keysToScale.
                    key = key.substring(0, key.length - ".matte".length)
                }
                // A sprite with no key, no image or an empty bitmap contributes nothing, and its
                // key is never scaled.
                val bitmap = map[key] ?: continue
                if (bitmap.width <= 0 || bitmap.height <= 0) continue

                // Starting from the stored value makes the result the maximum over every sprite
                // that shares this image.
                var requiredScale = keysToScale[key] ?: 0.0
                for (frame in sprite.frames) {
                    // Frames with alpha at or below zero are invisible, so they place no demand on
                    // resolution.
                    if (frame.alpha <= 0.0) continue
                    val layout = frame.layout
                    // A frame with no usable layout size cannot be measured. The key is marked
                    // infinite, which the second pass always skips.
                    if (layout.width <= 0.0 || layout.height <= 0.0) {
                        requiredScale = Double.POSITIVE_INFINITY
                        break
                    }

                    // Estimate the maximum magnification of this sprite by looking at the transform.
                    frame.transform.getValues(matrixValues)
                    // Matrix values 0 and 3 form the transformed x axis, and values 1 and 4 form
                    // the y axis. The lengths of these axes are the scale factors, even when the
                    // frame is rotated or skewed.
                    val scaleX = kotlin.math.hypot(matrixValues[0].toDouble(), matrixValues[3].toDouble())
                    val scaleY = kotlin.math.hypot(matrixValues[1].toDouble(), matrixValues[4].toDouble())
                    // The needed fraction is the drawn size in screen pixels divided by the
                    // bitmap's pixels. With layout width 200, scaleX 1, baseScale 0.2 and a bitmap
                    // 400 pixels wide, neededX = 200 * 1 * 0.2 / 400 = 0.1.
                    val neededX = (layout.width * scaleX * baseScale) / bitmap.width.toDouble()
                    val neededY = (layout.height * scaleY * baseScale) / bitmap.height.toDouble()
                    requiredScale = maxOf(requiredScale, maxOf(neededX, neededY))
                }
                keysToScale[key] = requiredScale
            }

            // Second pass: shrink each image whose needed fraction, plus 10% headroom, is small
            // enough to be worth the cost.
            for ((key, requiredScale) in keysToScale) {
                // Only downscale, with a little headroom.
                val effectiveScale = requiredScale * 1.1
                // Only reductions to 80% or less are made. A needed 0.75 becomes 0.825 and is
                // skipped, while 0.1 becomes 0.11 and is applied.
                if (effectiveScale > 0.8) continue
                val bitmap = map[key] ?: continue
                if (bitmap.isRecycled) continue

                // Rounding up keeps at least the needed resolution. Subtracting 1e-9 stops
                // floating-point error from adding a pixel: a product meant to be exactly 44 that
                // lands a hair above it would otherwise round up to 45. Each side is at least 1.
                val newW = maxOf(1, ceil(bitmap.width * effectiveScale - 1e-9).toInt())
                val newH = maxOf(1, ceil(bitmap.height * effectiveScale - 1e-9).toInt())
                val scaled = try {
                    Bitmap.createScaledBitmap(bitmap, newW, newH, true)
                } catch (e: OutOfMemoryError) {
                    // On OutOfMemoryError the whole pass stops. Images already replaced stay
                    // replaced, and the rest keep their original bitmaps.
                    return
                }
                // createScaledBitmap can return the source itself when the size does not change.
                // Recycling it in that case would destroy the live image.
                if (scaled === bitmap) continue

                // The map is switched to the new bitmap before the old one is recycled, so the
                // entity never holds a recycled bitmap.
                map[key] = scaled
                // Free native memory immediately to reduce peak usage.
                bitmap.recycle()
            }
        }

        /**
         * Returns the bytes held by the entity's live bitmaps, or -1 if unknown.
         */
        @JvmStatic
        fun getSvgaBitmapBytes(entity: SVGAVideoEntity?): Long {
            // -1 keeps "unknown" apart from a real total of 0, which an entity with no live
            // bitmaps returns.
            if (entity == null) return -1L
            // Any Throwable raised while reading imageMap counts as unknown instead of
            // propagating.
            val images: Map<String, Bitmap?> = try {
                entity.imageMap
            } catch (e: Throwable) {
                return -1L
            }
            var total = 0L
            // Null and recycled bitmaps are skipped. allocationByteCount counts the whole
            // allocation, which can be larger than the bitmap's current dimensions need when the
            // bitmap was reconfigured.
            for (bitmap in images.values) {
                if (bitmap != null && !bitmap.isRecycled) {
                    total += bitmap.allocationByteCount.toLong()
                }
            }
            return total
        }

        /**
         * Starts tracking layout changes of the specified activity.
         *
         * @param activity The activity to register the listener for
         */
        @JvmStatic
        fun registerLayoutListener(activity: Activity) {
            // Listeners are keyed by the activity's hashCode, the same key
            // unregisterLayoutListener uses to find them again.
            val key = activity.hashCode()
            var listeners: HashMap<Int, ActivityLayoutListener>? = null
            // The map is only read while BelveRa.isTracked returns false for the listener class. A
            // failure while reading it goes to BelveRa.report and leaves listeners null.
            if (!BelveRa.isTracked(ActivityLayoutListener::class.java)) {
                try {
                    listeners = ActivityLayoutListener.listeners
                } catch (e: Throwable) {
                    BelveRa.report(e, ActivityLayoutListener::class.java)
                }
            }
            // getOrPut reuses the existing listener for this key or creates one. If the map could
            // not be read, the method returns without attaching anything.
            val listener = listeners?.getOrPut(key) { ActivityLayoutListener(activity) } ?: return
            if (!BelveRa.isTracked(ActivityLayoutListener::class.java)) {
                try {
                    if (!BelveRa.isTracked(listener)) {
                        try {
                            // getAndSet(true) lets only the first call attach this listener; a
                            // repeated register for the same activity finds the flag already set
                            // and adds no second observer entry. The flag is set before the root
                            // view is checked.
                            if (!listener.posted.getAndSet(true)) {
                                val rootView: View? = ImageLoader.getRootViewSafe(listener.activity.get() as Activity?)
                                if (rootView != null) {
                                    val observer = rootView.viewTreeObserver
                                    // Nothing is attached when there is no root view or its
                                    // observer is no longer alive, because adding to a dead
                                    // ViewTreeObserver throws IllegalStateException.
                                    if (observer.isAlive) {
                                        observer.addOnGlobalLayoutListener(listener)
                                        // dispatchLayout runs once right after attaching, without
                                        // waiting for the next global layout pass.
                                        listener.dispatchLayout()
                                    }
                                }
                            }
                        } catch (e: Throwable) {
                            // Errors in the attach step are reported with the listener itself.
                            // Errors around that step are reported with the listener class.
                            BelveRa.report(e, listener)
                        }
                    }
                } catch (e: Throwable) {
                    BelveRa.report(e, ActivityLayoutListener::class.java)
                }
            }
        }

        /**
         * Stops tracking layout changes of the specified activity.
         *
         * @param activity The activity to unregister the listener for
         */
        @JvmStatic
        fun unregisterLayoutListener(activity: Activity) {
            val key = activity.hashCode()
            var listeners: HashMap<Int, ActivityLayoutListener>? = null
            if (!BelveRa.isTracked(ActivityLayoutListener::class.java)) {
                try {
                    listeners = ActivityLayoutListener.listeners
                } catch (e: Throwable) {
                    BelveRa.report(e, ActivityLayoutListener::class.java)
                }
            }
            // The entry is removed from the map before detaching, so a later register for the same
            // activity creates a fresh listener.
            val listener = listeners?.remove(key)
            if (listener != null && !BelveRa.isTracked(ActivityLayoutListener::class.java)) {
                try {
                    if (!BelveRa.isTracked(listener)) {
                        try {
                            // getAndSet(false) is true only if a register call set the flag, so
                            // the observer is only touched for a listener that register tried to
                            // attach. A second unregister finds no map entry at all.
                            if (listener.posted.getAndSet(false)) {
                                val rootView: View? = ImageLoader.getRootViewSafe(listener.activity.get() as Activity?)
                                if (rootView != null) {
                                    val observer = rootView.viewTreeObserver
                                    if (observer.isAlive) {
                                        // The listener can only be removed through a live
                                        // observer. When the root view is gone, the listener
                                        // leaves the map without being detached.
                                        observer.removeOnGlobalLayoutListener(listener)
                                    }
                                }
                            }
                        } catch (e: Throwable) {
                            BelveRa.report(e, listener)
                        }
                    }
                } catch (e: Throwable) {
                    BelveRa.report(e, ActivityLayoutListener::class.java)
                }
            }
        }

        /**
         * Picks the cheapest encoding mode (0..5) for the text that follows [startIndex],
         * starting from [currentMode].
         */
        @JvmStatic
        fun findBreakOffset(text: CharSequence, startIndex: Int, currentMode: Int): Int {
            // When no text is left to read, the current mode is kept.
            if (startIndex >= text.length) return currentMode

            val costs: FloatArray
            // Costs start as the price of being in each mode. From mode 0, every other mode starts
            // at 1 and mode 5 at 1.25. From any other mode, all start one higher and only the
            // current mode is reset to 0. currentMode must be 0..5, or the array write throws
            // ArrayIndexOutOfBoundsException.
            if (currentMode == 0) {
                costs = floatArrayOf(0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.25f)
            } else {
                costs = floatArrayOf(1.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.25f)
                costs[currentMode] = 0.0f
            }

            // Each pass adds one character's cost to all six modes. From the fourth character on,
            // a mode is returned as soon as one clearly wins. The loop also ends at the end of the
            // text, or when mode 5 becomes cheaper than mode 0.
            var charsProcessed = 0
            while (true) {
                val index = startIndex + charsProcessed
                // At the end of the text, modes are compared by rounded-up cost. Mode 0 wins any
                // tie it is part of. Otherwise a sole cheapest mode 5, 4, 2 or 3 is returned in
                // that order, and every other case, ties included, goes to mode 1. For text "A"
                // from mode 0 the ceilings are 1, 2, 3, 2, 2, 3, so 0 is returned.
                if (index == text.length) {
                    val countOfMin = ByteArray(6)
                    val costsCeil = IntArray(6)
                    val min = fillMinCosts(costs, costsCeil, countOfMin)
                    var minCount = 0
                    for (i in 0 until 6) {
                        minCount += countOfMin[i]
                    }
                    if (costsCeil[0] != min) {
                        if (minCount == 1 && countOfMin[5] > 0) return 5
                        if (minCount == 1 && countOfMin[4] > 0) return 4
                        if (minCount == 1 && countOfMin[2] > 0) return 2
                        if (minCount == 1 && countOfMin[3] > 0) return 3
                        return 1
                    }
                    return 0
                }

                val c = text[index]
                charsProcessed++

                if (isAsciiDigit(c)) {
                    // In mode 0 a digit adds a half, so two digits share one unit.
                    costs[0] += 0.5f
                } else if (isLatin1Extended(c)) {
                    // Any other character first rounds a pending half up, then adds 1, or 2 for
                    // 0x80..0xFF. For "12" followed by a letter: 0.5, then 1.0, then ceil(1.0) + 1
                    // = 2.
                    costs[0] = ceil(costs[0]) + 2.0f
                } else {
                    costs[0] = ceil(costs[0]) + 1.0f
                }

                // Mode 1 charges two thirds for a space, a digit or A-Z, and 4/3 for anything
                // else. Characters in 0x80..0xFF cost double.
                if (c != ' ' && (c < '0' || c > '9') && (c < 'A' || c > 'Z')) {
                    if (isLatin1Extended(c)) {
                        costs[1] += 2.6666667f
                    } else {
                        costs[1] += 1.3333334f
                    }
                } else {
                    costs[1] += 0.6666667f
                }

                // Mode 2 uses the same schedule, with a-z in place of A-Z.
                if (c != ' ' && (c < '0' || c > '9') && (c < 'a' || c > 'z')) {
                    if (isLatin1Extended(c)) {
                        costs[2] += 2.6666667f
                    } else {
                        costs[2] += 1.3333334f
                    }
                } else {
                    costs[2] += 0.6666667f
                }

                // Mode 3 charges two thirds only for the isBreakOrWordChar set, and more than
                // three units for anything else.
                if (isBreakOrWordChar(c)) {
                    costs[3] += 0.6666667f
                } else if (isLatin1Extended(c)) {
                    costs[3] += 4.3333335f
                } else {
                    costs[3] += 3.3333333f
                }

                // Mode 4 charges three quarters for characters from space through '^'.
                if (c >= ' ' && c <= '^') {
                    costs[4] += 0.75f
                } else if (isLatin1Extended(c)) {
                    costs[4] += 4.25f
                } else {
                    costs[4] += 3.25f
                }

                // Mode 5 charges exactly one per character, so its cost grows linearly from its
                // starting value.
                costs[5] += 1.0f

                // No decision is made before four characters have been read, unless the text runs
                // out first. This stops a short cheap prefix from locking in a mode.
                if (charsProcessed < 4) continue

                val costsCeil = IntArray(6)
                val countOfMin = ByteArray(6)
                // Ceilings are compared, not raw floats. Mode 1 at 3.67 and mode 4 at 4.0 tie at
                // 4.
                fillMinCosts(costs, costsCeil, countOfMin)
                var minCount = 0
                for (i in 0 until 6) {
                    minCount += countOfMin[i]
                }
                val asciiCost = costsCeil[0]
                val base256Cost = costsCeil[5]
                // Mode 0 is returned only when it is strictly cheaper than all five other modes.
                // For "1234" from mode 0 the ceilings are 2, 4, 4, 4, 4, 6, so 0 is returned after
                // the fourth digit.
                if (asciiCost < base256Cost && asciiCost < costsCeil[1] && asciiCost < costsCeil[2] &&
                    asciiCost < costsCeil[3] && asciiCost < costsCeil[4]
                ) {
                    return 0
                }
                // If mode 5 is strictly cheaper than mode 0, the scan ends and falls through to
                // the final return of 5.
                if (base256Cost < asciiCost) break
                // If none of modes 1 to 4 shares the minimum, only 0 and 5 can hold it, and 5 is
                // chosen even when tied with 0. After that, a sole cheapest mode 4, 2 or 3 is
                // returned, checked in that order.
                if (countOfMin[1] + countOfMin[2] + countOfMin[3] + countOfMin[4] == 0) return 5
                if (minCount == 1 && countOfMin[4] > 0) return 4
                if (minCount == 1 && countOfMin[2] > 0) return 2
                if (minCount == 1 && countOfMin[3] > 0) return 3
                val c40Cost = costsCeil[1]
                // Mode 1 is taken only if it beats modes 0, 5, 4 and 2 by at least one whole unit.
                // Mode 3 is left out of that test and compared separately below. If mode 3 is
                // cheaper, the scan continues.
                val c40CostPlusOne = c40Cost + 1
                if (c40CostPlusOne < asciiCost && c40CostPlusOne < base256Cost &&
                    c40CostPlusOne < costsCeil[4] && c40CostPlusOne < costsCeil[2]
                ) {
                    val x12Cost = costsCeil[3]
                    if (c40Cost < x12Cost) return 1
                    // On a tie with mode 3, later characters decide. The first CR, '*' or '>'
                    // picks 3, the first character outside the isBreakOrWordChar set picks 1, and
                    // running out of text picks 1. The scan starts one character past the next
                    // unread one.
                    if (c40Cost == x12Cost) {
                        for (j in startIndex + charsProcessed + 1 until text.length) {
                            val next = text[j]
                            if (next == '\r' || next == '*' || next == '>') return 3
                            if (!isBreakOrWordChar(next)) return 1
                        }
                        return 1
                    }
                }
            }
            // Reached only through the break taken when mode 5 undercuts mode 0.
            return 5
        }

        /**
         * Stores the rounded-up costs in [costsCeil], marks the modes with the minimum cost
         * in [countOfMin] and returns that minimum.
         */
        @JvmStatic
        fun fillMinCosts(
            costs: FloatArray,
            costsCeil: IntArray,
            countOfMin: ByteArray
        ): Int {
            // Counts are cleared on entry, and again whenever a lower ceiling appears. countOfMin
            // therefore ends with a 1 at each index tied for the minimum. All three arrays must
            // hold at least six entries.
            countOfMin.fill(0)
            var min = Int.MAX_VALUE
            for (i in 0 until 6) {
                // Costs [2.0, 3.67, 3.67, 3.67, 4.0, 5.25] give ceilings [2, 4, 4, 4, 4, 6],
                // minimum 2 and counts [1, 0, 0, 0, 0, 0].
                val ceilCost = ceil(costs[i]).toInt()
                costsCeil[i] = ceilCost
                if (min > ceilCost) {
                    countOfMin.fill(0)
                    min = ceilCost
                }
                if (min == ceilCost) {
                    countOfMin[i]++
                }
            }
            return min
        }

        @JvmStatic
        fun illegalCharacter(c: Char) {
            val hex = Integer.toHexString(c.code)
            // The hex code is padded to four digits, so 'é' (code 0xE9) is reported as 0x00e9. The
            // function always throws and never returns normally.
            val padded = "0000".substring(0, 4 - hex.length) + hex
            throw IllegalArgumentException("Illegal character: $c (0x$padded)")
        }

        /**
         * Return `true` iff the character is an ASCII digit.
         */
        @JvmStatic
        fun isAsciiDigit(c: Char): Boolean {
            return c >= '0' && c <= '9'
        }

        /**
         * Return `true` iff the character is in the range 0x80..0xFF.
         */
        @JvmStatic
        fun isLatin1Extended(c: Char): Boolean {
            return c >= '\u0080' && c <= '\u00ff'
        }

        /**
         * Return `true` iff the character is CR, '*', '>', space, 0~9 or A~Z.
         */
        @JvmStatic
        fun isBreakOrWordChar(char: Char): Boolean {
            // findBreakOffset uses this set as the cheap characters for mode 3, and to settle a
            // tie between modes 1 and 3.
            return char == '\r' || char == '*' || char == '>' ||
                    char == ' ' ||
                    (char >= '0' && char <= '9') ||
                    (char >= 'A' && char <= 'Z')
        }

        /**
         * @return `true` iff [dest] lies in the given direction from [source].
         */
        @JvmStatic
        fun isCandidate(direction: Int, source: Rect, dest: Rect): Boolean {
            // The dest must extend further in the direction than the source, and must not reach
            // past the source's trailing edge. For FOCUS_LEFT with source left 100, right 200 and
            // dest left 0, right 80: 200 > 80 and 100 > 0, so dest is a candidate.
            return when (direction) {
                View.FOCUS_LEFT ->
                    (source.right > dest.right || source.left >= dest.right) && source.left > dest.left

                View.FOCUS_UP ->
                    (source.bottom > dest.bottom || source.top >= dest.bottom) && source.top > dest.top

                View.FOCUS_RIGHT ->
                    (source.left < dest.left || source.right <= dest.left) && source.right < dest.right

                View.FOCUS_DOWN ->
                    (source.top < dest.top || source.bottom <= dest.top) && source.bottom < dest.bottom

                else -> throw IllegalArgumentException(
                    ("direction must be one of "
                            + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
                )
            }
        }

        /**
         * Return `true` iff the two rects overlap on the axis across the given direction.
         * @param direction one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}
         * @param r1 Rect representing the source (reference) rect.
         * @param r2 Rect representing the destination rect.
         */
        @JvmStatic
        fun overlapsInDirection(direction: Int, r1: Rect, r2: Rect): Boolean {
            return when (direction) {
                // Up and down compare horizontal extents; left and right compare vertical ones.
                // Touching edges count as overlap because both tests are inclusive.
                View.FOCUS_UP, View.FOCUS_DOWN -> r2.right >= r1.left && r2.left <= r1.right
                View.FOCUS_RIGHT, View.FOCUS_LEFT -> r2.bottom >= r1.top && r2.top <= r1.bottom
                else -> throw IllegalArgumentException(
                    ("direction must be one of "
                            + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
                )
            }
        }

        /**
         * Whether [rect1], which overlaps the source across the direction, is a better
         * choice than [rect2], which does not.
         * @param direction one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}
         * @param source The source rect.
         */
        @JvmStatic
        fun isBetterFocusCandidate(
            direction: Int, source: Rect, rect1: Rect,
            rect2: Rect
        ): Boolean {
            // Returns true only when rect1 is in the source's beam and rect2 is not. Every other
            // combination, including both in the beam or neither, returns false.
            val rect1InSrcBeam = overlapsInDirection(direction, source, rect1)
            if (!overlapsInDirection(direction, source, rect2) && rect1InSrcBeam) {
                // rect2 is not fully in the given direction from the source
                val rect2NotAhead = when (direction) {
                    // If rect2 still reaches back over the source's leading edge, rect1 wins
                    // outright.
                    View.FOCUS_LEFT -> source.left < rect2.right
                    View.FOCUS_UP -> source.top < rect2.bottom
                    View.FOCUS_RIGHT -> source.right > rect2.left
                    View.FOCUS_DOWN -> source.bottom > rect2.top
                    else -> throw IllegalArgumentException(
                        ("direction must be one of "
                                + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
                    )
                }
                if (rect2NotAhead) return true

                // For left and right, being in the beam is already enough for rect1 to win. For up
                // and down, rect1 wins unless its gap is at least rect2's distance to its far
                // edge, with a minimum of 1. Example for up: source top 100; rect1 bottom 40 gives
                // a gap of 60; rect2 top 60 and bottom 90 give 40. Since 60 >= 40, the result is
                // false.
                if (direction != View.FOCUS_LEFT && direction != View.FOCUS_RIGHT) {
                    val rect1Gap = getDirectionalGap(direction, source, rect1)
                    // distance to the far edge of rect2
                    val rect2FarEdge = when (direction) {
                        View.FOCUS_LEFT -> source.left - rect2.left
                        View.FOCUS_UP -> source.top - rect2.top
                        View.FOCUS_RIGHT -> rect2.right - source.right
                        View.FOCUS_DOWN -> rect2.bottom - source.bottom
                        else -> throw IllegalArgumentException(
                            ("direction must be one of "
                                    + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
                        )
                    }
                    if (rect1Gap >= Math.max(1, rect2FarEdge)) {
                        return false
                    }
                }
                return true
            }
            return false
        }

        @JvmStatic
        fun getCenterDistance(direction: Int, adjacent: Rect, other: Rect): Int {
            var result: Int
            when (direction) {
                View.FOCUS_UP, View.FOCUS_DOWN -> {
                    // Up and down compare horizontal centers; left and right compare vertical
                    // ones. Integer halving means a width of 5 puts the center at left + 2.
                    val adjacentCenter = adjacent.left + adjacent.width() / 2
                    val otherCenter = other.left + other.width() / 2
                    result = Math.abs(adjacentCenter - otherCenter)
                }

                View.FOCUS_LEFT, View.FOCUS_RIGHT -> {
                    val adjacentCenter = adjacent.top + adjacent.height() / 2
                    val otherCenter = other.top + other.height() / 2
                    result = Math.abs(adjacentCenter - otherCenter)
                }

                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, "
                        + "FOCUS_LEFT, FOCUS_RIGHT}.")
            }
            return result
        }

        /**
         * @return The distance from the edge furthest in the given direction
         *   of source to the edge nearest in the given direction of dest. If the
         *   dest is not in the direction from source, return 0.
         */
        @JvmStatic
        fun getDirectionalGap(direction: Int, source: Rect, dest: Rect): Int {
            var result: Int
            when (direction) {
                // Negative gaps are clamped to 0, so overlapping rects report 0. For FOCUS_RIGHT
                // with source right 100 and dest left 130, the gap is 30.
                View.FOCUS_LEFT -> result = Math.max(0, source.left - dest.right)
                View.FOCUS_UP -> result = Math.max(0, source.top - dest.bottom)
                View.FOCUS_RIGHT -> result = Math.max(0, dest.left - source.right)
                View.FOCUS_DOWN -> result = Math.max(0, dest.top - source.bottom)
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, "
                        + "FOCUS_LEFT, FOCUS_RIGHT}.")
            }
            return result
        }

        /**
         * Builds a comparator that compares by each selector in turn.
         */
        @JvmStatic
        fun <T> ofRequirements(vararg selectors: (T) -> Comparable<*>?): Comparator<T> {
            // At least one selector is required; an empty list throws IllegalArgumentException.
            require(selectors.size > 0)
            // Selectors run in order, and the first nonzero result decides, so later selectors
            // only break ties. Every selector is evaluated again on both objects for each
            // comparison.
            return Comparator { a, b ->
                for (selector in selectors) {
                    val diff = compareNullable(selector(a), selector(b))
                    if (diff != 0) return@Comparator diff
                }
                0
            }
        }

        /**
         * Compares two values, ordering null first.
         */
        @JvmStatic
        fun compareNullable(a: Comparable<*>?, b: Comparable<*>?): Int {
            // Identical references, including two nulls, are equal. Otherwise null sorts before
            // any value.
            if (a === b) {
                return 0
            }
            if (a == null) {
                return -1
            }
            if (b == null) {
                return 1
            }
            @Suppress("UNCHECKED_CAST")
            return (a as Comparable<Any>).compareTo(b)
        }

        @JvmStatic
        fun floatToDouble(f: Float): Double {
            // Going through the decimal string keeps the value as printed. 0.1f becomes 0.1
            // instead of the 0.10000000149011612 that direct widening gives.
            return f.toString().toDouble()
        }

        /**
         * Creates one error response per request.
         */
        @JvmStatic
        fun buildRequestBatch(
            requests: AbstractList<ApiRequest>,
            connection: HttpURLConnection?,
            error: ApiException?
        ): ArrayList<ApiResponse> {
            // Each response gets its own RequestError built from the same exception, in the same
            // order as the requests. An empty list gives an empty result.
            val responses = ArrayList<ApiResponse>(requests.size)
            for (request in requests) {
                responses.add(ApiResponse(request, connection, RequestError(error)))
            }
            return responses
        }

        /**
         * Turns one element of a batch result into a response.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun parseSingleResponse(
            request: ApiRequest,
            connection: HttpURLConnection?,
            obj: Any,
            originalResult: Any?
        ): ApiResponse {
            // Elements that are not a JSONObject keep obj as the result and go straight to the
            // type check at the end.
            var result: Any = obj
            if (obj is JSONObject) {
                var errorResponse: RequestError? = null
                try {
                    // An element without "code" skips error detection and is only read for its
                    // body.
                    if (obj.has("code")) {
                        val responseCode = obj.getInt("code")
                        // A body that is not a JSON object yields no detailed error. A code
                        // outside 200..299 still produces a generic error further down.
                        val body = JsonSetParser.getStringPropertyAsJSON(obj, "body", "FACEBOOK_NON_JSON_RESULT")
                        if (body is JSONObject) {
                            var errorType: String? = null
                            var errorMessage: String? = null
                            var errorCode = -1
                            var errorSubCode = -1
                            var errorUserMessage: String? = null
                            var errorUserTitle: String? = null
                            var isTransient = false
                            var hasError = false
                            // Two error layouts are recognized: a nested "error" object, which may
                            // also carry user-facing text and the transient flag, or flat
                            // error_code, error_msg and error_reason fields. Numeric codes that
                            // are missing stay -1.
                            if (body.has("error")) {
                                val error = JsonSetParser.getStringPropertyAsJSON(body, "error", null) as JSONObject?
                                errorType = error?.optString("type", null)
                                errorMessage = error?.optString("message", null)
                                errorCode = error?.optInt("code", -1) ?: -1
                                errorSubCode = error?.optInt("error_subcode", -1) ?: -1
                                errorUserMessage = error?.optString("error_user_msg", null)
                                errorUserTitle = error?.optString("error_user_title", null)
                                isTransient = error?.optBoolean("is_transient", false) ?: false
                                hasError = true
                            } else if (body.has("error_code") || body.has("error_msg") || body.has("error_reason")) {
                                errorType = body.optString("error_reason", null)
                                errorMessage = body.optString("error_msg", null)
                                errorCode = body.optInt("error_code", -1)
                                errorSubCode = body.optInt("error_subcode", -1)
                                hasError = true
                            }
                            if (hasError) {
                                errorResponse = RequestError(
                                    responseCode,
                                    errorCode,
                                    errorSubCode,
                                    errorType,
                                    errorMessage,
                                    errorUserTitle,
                                    errorUserMessage,
                                    originalResult,
                                    null,
                                    isTransient
                                )
                            }
                        }
                        // Any status outside 200..299 without a detailed error becomes a generic
                        // error with -1 codes. A 404 produces such an error; a 204 does not.
                        if (errorResponse == null && (responseCode > 299 || 200 > responseCode)) {
                            if (obj.has("body")) {
                                JsonSetParser.getStringPropertyAsJSON(obj, "body", "FACEBOOK_NON_JSON_RESULT")
                            }
                            errorResponse = RequestError(
                                responseCode,
                                -1,
                                -1,
                                null,
                                null,
                                null,
                                null,
                                originalResult,
                                null,
                                false
                            )
                        }
                    }
                } catch (e: JSONException) {
                    // A malformed element leaves no error set, so it is read further down as a
                    // plain body.
                    errorResponse = null
                }

                if (errorResponse != null) {
                    Log.e("v3.E", errorResponse.toString())
                    // Error code 190 affects the session only when the request used the token that
                    // is current at this moment.
                    if (errorResponse.errorCode == 190) {
                        val token: SessionToken? = request.accessToken
                        if (token != null && token == SessionToken.getCurrentAccessToken()) {
                            if (errorResponse.subErrorCode != 493) {
                                // An auth error without the 493 subcode invalidates the token.
                                SessionToken.setCurrentAccessToken(null)
                            } else {
                                // For code 190 with sub-code 493, a current token that has not
                                // expired is replaced. The replacement copies the manager's token,
                                // with the present time passed for both date arguments. Without a
                                // manager token, nothing changes.
                                val currentToken: SessionToken? = SessionToken.getCurrentAccessToken()
                                if (currentToken != null && !Date().after(currentToken.expires)) {
                                    val lastToken: SessionToken? = TokenManager.getInstance().currentAccessToken
                                    if (lastToken != null) {
                                        SessionToken.setCurrentAccessToken(
                                            SessionToken(
                                                lastToken.token,
                                                lastToken.applicationId,
                                                lastToken.userId,
                                                lastToken.permissions,
                                                lastToken.declinedPermissions,
                                                lastToken.expiredPermissions,
                                                lastToken.source,
                                                Date(),
                                                Date(),
                                                lastToken.dataAccessExpirationTime,
                                                "facebook"
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                    // Once an error is found it is returned, and the body is not parsed.
                    return ApiResponse(request, connection, errorResponse)
                }

                // An object body yields a response carrying both the text and the JSON. An array
                // body yields one built with the array and null text. Any other body turns the
                // result into JSONObject.NULL.
                val body = JsonSetParser.getStringPropertyAsJSON(obj, "body", "FACEBOOK_NON_JSON_RESULT")
                if (body is JSONObject) {
                    return ApiResponse(request, connection, body.toString(), body)
                }
                if (body is JSONArray) {
                    val rawResponse = body.toString()
                    return ApiResponse(request, connection, null, body, null)
                }
                result = JSONObject.NULL
            }
            // Only JSONObject.NULL passes this check. A bare string or number element throws
            // ApiException naming its class, and parseBatchResponse turns that into an error
            // response for the request.
            if (result !== JSONObject.NULL) {
                throw ApiException("Got unexpected object type in response, class: " + result.javaClass.simpleName)
            }
            // The NULL result is returned as its text form, with no JSON attached.
            return ApiResponse(request, connection, result.toString(), null)
        }

        /**
         * Reads the response stream and creates one response per request of the batch.
         */
        @JvmStatic
        @Throws(IOException::class, JSONException::class)
        fun parseBatchResponse(
            stream: InputStream?,
            connection: HttpURLConnection?,
            requests: RequestBatch
        ): ArrayList<ApiResponse> {
            // The whole stream is read into memory before parsing. The raw text is logged under
            // the INCLUDE_RAW_RESPONSES behavior.
            val responseString = JsonSetParser.readStreamToString(stream)
            InternalLogger.log(
                LogBehavior.INCLUDE_RAW_RESPONSES,
                "Response",
                "Response (raw)\n  Size: %d\n  Response:\n%s\n",
                responseString.length,
                responseString
            )
            // nextValue reads one JSON value, which may be an object, an array or a primitive.
            val resultObject: Any = JSONTokener(responseString).nextValue()
            val requestCount = requests.requests.size
            val responses = ArrayList<ApiResponse>(requestCount)
            var results: Any = resultObject
            // A single request's bare result is wrapped as one batch element, using the HTTP
            // status as its code; connection must be non-null in this case. If wrapping fails, an
            // error response is added and the bare result is tested as it is.
            if (requestCount == 1) {
                val request = requests[0]
                try {
                    // A single request's result is wrapped like a batch element.
                    val resultObjectWrapper = JSONObject()
                    resultObjectWrapper.put("body", resultObject)
                    resultObjectWrapper.put("code", connection!!.responseCode)
                    val jsonArray = JSONArray()
                    results = jsonArray
                    jsonArray.put(resultObjectWrapper)
                } catch (je: JSONException) {
                    responses.add(ApiResponse(request, connection, RequestError(je)))
                    results = resultObject
                } catch (ioe: IOException) {
                    responses.add(ApiResponse(request, connection, RequestError(ioe)))
                    results = resultObject
                }
            }

            // Results are matched to requests by position, so the array length must equal the
            // request count. Three requests with three elements give three responses in order; two
            // elements throw ApiException.
            if (results is JSONArray && results.length() == requestCount) {
                for (i in 0 until results.length()) {
                    val request = requests[i]
                    try {
                        val obj = results.get(i)
                        // resultObject, the whole parsed response, is passed along as the original
                        // result for any error built from this element.
                        responses.add(parseSingleResponse(request, connection, obj, resultObject))
                    } catch (je: JSONException) {
                        // A failure on one element becomes that request's error response, so the
                        // other elements still get parsed.
                        responses.add(ApiResponse(request, connection, RequestError(je)))
                    } catch (ae: ApiException) {
                        responses.add(ApiResponse(request, connection, RequestError(ae)))
                    }
                }
                InternalLogger.log(
                    LogBehavior.REQUESTS,
                    "Response",
                    "Response\n  Id: %s\n  Size: %d\n  Responses:\n%s\n",
                    requests.id,
                    responseString.length,
                    responses
                )
                return responses
            }
            throw ApiException("Unexpected number of results")
        }

        @JvmStatic
        fun toDuration(duration: Int, unit: TimeSpanUnit): Long {
            // The check relies on the DurationUnit enum order. Units up to SECONDS go through
            // LeadVisual.convertTimeUnit toward NANOSECONDS and are stored in the nanosecond form.
            // Coarser units go through the range check in toLongDuration.
            return if (unit <= TimeSpanUnit.SECONDS) {
                encodeDuration(LeadVisual.convertTimeUnit(duration.toLong(), unit, TimeSpanUnit.NANOSECONDS))
            } else {
                toLongDuration(duration.toLong(), unit)
            }
        }

        @JvmStatic
        fun toLongDuration(duration: Long, unit: TimeSpanUnit): Long {
            val nanos = TimeSpanUnit.NANOSECONDS
            // The fixed nanosecond bound is converted into the caller's unit, so the input can be
            // range-checked before it is converted itself.
            val maxNsInterval = LeadVisual.convertTimeUnit(4611686018426999999L, nanos, unit)
            if (-maxNsInterval <= duration && duration <= maxNsInterval) {
                return encodeDuration(LeadVisual.convertTimeUnit(duration, unit, nanos))
            }
            val millisUnit = TimeSpanUnit.MILLISECONDS
            // Values outside the bound are stored in milliseconds instead. They are converted with
            // java.util.concurrent.TimeUnit, which saturates at the Long limits, and then clamped
            // to the range shown before tagging.
            return encodeOverflowDuration(
                millisUnit.toTimeUnit().convert(duration, unit.toTimeUnit())
                    .coerceIn(-4611686018427387903L, 4611686018427387903L)
            )
        }

        /**
         * Encodes a millisecond value, tagged by the lowest bit.
         */
        @JvmStatic
        fun encodeOverflowDuration(millis: Long): Long {
            // Shifting left and adding 1 tags the value as milliseconds in the lowest bit, so 3 ms
            // becomes 7.
            return (millis shl 1) + 1L
        }

        /**
         * Encodes a nanosecond value.
         */
        @JvmStatic
        fun encodeDuration(nanos: Long): Long {
            // The lowest bit stays 0 to mark nanoseconds, so 3 ns becomes 6.
            return nanos shl 1
        }

        @JvmStatic
        fun DalmeNixResponseDto.mapDalmeNix(): DalmeNixInvite? {
            val id = room_id
            // A missing, zero or negative room id yields no invite.
            if (id == null || id <= 0) return null
            // Title and owner name default to empty text and are trimmed. Cover and avatar become
            // null when blank, so callers get null instead of an empty URL.
            val title = title.orEmpty().trim()
            val cover = cover?.takeIf { !it.isBlank() }
            val ownerName = owner_name.orEmpty().trim()
            val ownerAvatar = owner_avatar?.takeIf { !it.isBlank() }
            // Negative audience counts become 0, and the auto-join delay is clamped to 0..30
            // seconds: 45 becomes 30 and -5 becomes 0.
            val audience = audience.coerceAtLeast(0)
            val autoJoinSeconds = auto_join_seconds.coerceIn(0, 30)
            return DalmeNixInvite(
                roomId = id,
                audience = audience,
                title = title,
                coverUrl = cover,
                ownerName = ownerName,
                ownerAvatarUrl = ownerAvatar,
                autoJoinSeconds = autoJoinSeconds
            )
        }

        @JvmStatic
        fun getTargetErrorResId(code: String?): Int {
            // Null and unknown codes share one default id, and two of the codes map to the same
            // id. Matching is exact and case-sensitive.
            if (code == null) return 2131889738
            return when (code) {
                "refund_spending_blocked" -> 2131889736
                "blocked_with_target" -> 2131889734
                "invalid_target_user_id", "target_user_not_found" -> 2131889737
                "not_friends" -> 2131889735
                else -> 2131889738
            }
        }

        @JvmStatic
        fun hashLong(value: Long): Int {
            // The high 32 bits are folded into the low ones before truncating, so values that
            // differ only above bit 31 still hash differently. 1 shl 32 hashes to 1, not 0.
            return (value xor (value ushr 32)).toInt()
        }

        @JvmStatic
        fun getAssetIconResId(assetType: String): Int {
            // Matching ignores case because of the Locale.ROOT lowercasing, so "HOME_EFFECT" finds
            // the same icon. Unknown types get a default icon id.
            return when (assetType.lowercase(Locale.ROOT)) {
                "special_id" -> 2131232421
                "home_effect" -> 2131232418
                "name_style" -> 2131232420
                "id_style" -> 2131232419
                "custom_bg" -> 2131232416
                else -> 2131232413
            }
        }

        /**
         * Calculates an age in years from a birthday given as epoch seconds, epoch
         * milliseconds or a date string; -1 if it cannot be calculated.
         */
        @JvmStatic
        fun calculateAge(str: String?): Int {
            // Null or empty input returns -1 before any parsing.
            if (str == null || str.isEmpty()) return -1

            // Any exception that escapes the steps below also becomes -1.
            return try {
                // Strip surrounding whitespace
                val sanitized = str.trim()

                // "0" is treated as having no birthday, so it is never read as the epoch.
                if (sanitized == "0" || sanitized.isEmpty()) return -1

                // Numbers in this range are seconds since epoch
                try {
                    // A four-digit number stays out of the seconds path so it can be read as a
                    // year. For example, 500000000 seconds becomes 500000000000 ms. Strings that
                    // do not fit in a Long fall through to the later checks.
                    val longValue = sanitized.toLong()
                    // Whole numbers within this range, other than four-digit years, are read as
                    // seconds and tried before the millisecond and date checks.
                    if (longValue >= -2000000000L && longValue <= 2000000000L &&
                        !Pattern.compile("^\\d{4}$").matcher(sanitized).matches()
                    ) {
                        return getAgeFromMillis(longValue * 1000L)
                    }
                } catch (ignored: NumberFormatException) {
                    // continue to date-format handling
                }

                // Epoch in milliseconds (exactly 13 digits)
                if (Pattern.compile("^-?\\d{13}$").matcher(sanitized).matches()) {
                    // Thirteen digits, optionally negative, are taken directly as milliseconds.
                    // Numbers of other lengths outside the seconds range go on to the date
                    // formats.
                    return getAgeFromMillis(sanitized.toLong())
                }

                // Try common date formats
                val dateFormats = arrayOf("yyyy-MM-dd", "yyyy/MM/dd", "dd-MM-yyyy", "dd/MM/yyyy", "MM-dd-yyyy", "MM/dd/yyyy", "yyyy-MM", "yyyy/MM", "yyyy")
                // Formats are tried in order, and the first that parses wins, so day-first beats
                // month-first. A string whose second field is 13 or more fails dd-MM-yyyy and is
                // read by MM-dd-yyyy. A string that is valid both ways is read day first.
                for (fmt in dateFormats) {
                    try {
                        val fmtStrict = SimpleDateFormat(fmt, Locale.US)
                        // Non-lenient parsing rejects out-of-range fields such as month 13 instead
                        // of rolling them over. Parsing may still stop before the end of the text,
                        // so characters after a full match are ignored.
                        fmtStrict.isLenient = false
                        val parsed = fmtStrict.parse(sanitized)
                        // Dates are parsed in the device's default time zone, which decides the
                        // exact millisecond passed on.
                        if (parsed != null) return getAgeFromMillis(parsed.time)
                    } catch (ignored: ParseException) {
                        // try next
                    }
                }

                // A four-digit year
                if (Pattern.compile("^\\d{4}$").matcher(sanitized).matches()) {
                    try {
                        val year = sanitized.toInt()
                        val c = Calendar.getInstance()
                        // Only the year, month and day are set, so the other fields keep the
                        // current time of day from Calendar.getInstance.
                        c.set(year, Calendar.JANUARY, 1)
                        return getAgeFromMillis(c.timeInMillis)
                    } catch (ignored: NumberFormatException) {
                    }
                }

                -1
            } catch (ignored: Exception) {
                -1
            }
        }

        /**
         * Age in years at the given epoch milliseconds; -1 outside 0..150.
         */
        @JvmStatic
        fun getAgeFromMillis(millis: Long): Int {
            try {
                val birth = Date(millis)
                val today = Date()
                val cal = Calendar.getInstance()
                cal.time = birth
                val cal2 = Calendar.getInstance()
                cal2.time = today
                // Age is the difference in years, minus one if this year's birthday has not yet
                // arrived. Someone born in June of year Y and checked in March of year Y + 25 gets
                // 25 - 1 = 24.
                var age = cal2.get(Calendar.YEAR) - cal.get(Calendar.YEAR)
                val bMonth = cal.get(Calendar.MONTH)
                val bDay = cal.get(Calendar.DAY_OF_MONTH)
                val tMonth = cal2.get(Calendar.MONTH)
                val tDay = cal2.get(Calendar.DAY_OF_MONTH)
                // A birthday in the future gives a negative age and anything above 150 is out of
                // range; both return -1. Both calendars use the default time zone.
                if (tMonth < bMonth || (tMonth == bMonth && tDay < bDay)) age--
                return if (age in 0..150) age else -1
            } catch (e: Exception) {
                // Fallback: year only
                try {
                    // The fallback compares years only and applies the same 0..150 range. If it
                    // also throws, -1 is returned.
                    val birth = Date(millis)
                    val c = Calendar.getInstance()
                    c.time = birth
                    val year = c.get(Calendar.YEAR)
                    val result = Calendar.getInstance().get(Calendar.YEAR) - year
                    return if (result in 0..150) result else -1
                } catch (e2: Exception) {
                }
                return -1
            }
        }
    }
}
