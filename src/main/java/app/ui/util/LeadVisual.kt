/*
 * Collects UI and helper routines used across the app. Their only link is a shared home: an
 * abstract view-callback contract plus a companion object of static helpers. The helpers walk view
 * trees, set up window bars and bottom sheets, and read icon fields by reflection. They also start
 * an outgoing call, build colour matrices, canonicalise host names (IPv6 included), compute a
 * Poly1305 tag, and map ledger and withdrawal data to display styles. Most helpers are pure.
 * startOutgoingCall writes to the shared CallManager state, and configureBottomSheet stores a tag
 * on the view it is given. Some helpers feed others: canonicalizeHost uses parseIpv6, poly1305Mac
 * uses readIntLe and writeLongLe, and buildLedgerStyle uses mapLedgerKind.
 */
package app.ui.util

import android.app.Activity
import kotlinx.coroutines.launch
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import app.agency.DateFormats
import agency.AgencyRole
import agency2.EntryContent
import agency2.Owner
import agency2.Broker
import app.call.host.callConnectTask
import app.call.host.CallManager
import app.call.host.CallRole
import app.call.host.CallState
import app.call.host.CallStatus
import app.games.cardgame.MultiCallback
import app.locale.LocaleUtil
import app.media.support.ApiCompat
import app.recharge.agency.LedgerKind
import app.recharge.agency.Style
import app.ui.sheet.AppBottomSheetFragment
import okhttp3.internal.parseHexDigit
import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit
import app.voice.display.SortKeyComparator
import app.voice.display.DrateToResultUser
import app.withdraw.WithdrawStyle
import com.solvifen.app.R
import com.solvifen.app.core.network.model.CallPreflightResponseDto
import com.solvifen.app.core.network.model.RechargeAgencyLedgerItemDto
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.crypto.tink.proto.HashType
import java.lang.reflect.InvocationTargetException
import java.net.IDN
import java.net.InetAddress
import java.security.NoSuchAlgorithmException
import java.util.Locale
import okio.Buffer
import org.json.JSONException
import org.json.JSONObject

/**
 * Callback contract for a view interaction, with six abstract hooks and three open ones whose
 * defaults do nothing or return 0. A subclass only needs to override the ranges it uses.
 */
abstract class LeadVisual {

    open fun onViewEvent(value: Int, view: View) {}

    open fun viewRange(view: View): Int = 0

    open fun defaultRange(): Int = 0

    abstract fun onStateChanged(state: Int)

    abstract fun onViewMoved(view: View, x: Int, y: Int)

    abstract fun onViewReleased(view: View, velocityX: Float, velocityY: Float)

    abstract fun canHandle(value: Int, view: View): Boolean

    abstract fun clampHorizontal(value: Int, view: View): Int

    abstract fun clampVertical(value: Int, view: View): Int

    companion object {

        /**
         * Walks the tree depth-first, children before the parent. A TextView gets its pre-draw
         * pass forced when it is scrollable or its layout no longer fits the padded content box.
         */
        fun refreshTextLayouts(view: View) {
            // Views that are INVISIBLE or GONE are skipped together with their whole subtree.
            if (view.visibility != View.VISIBLE) return
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    refreshTextLayouts(view.getChildAt(i))
                }
            }
            if (view is TextView) {
                val layout = view.layout ?: return
                // Content box is the view size minus compound padding, so the comparison below
                // uses the space the text can actually occupy.
                val width = view.width - view.compoundPaddingLeft - view.compoundPaddingRight
                val height = view.height - view.compoundPaddingTop - view.compoundPaddingBottom
                // Example: for a 200px-wide view with 16px of padding on each side, the width is
                // 168; a layout 180px wide triggers onPreDraw even if no movement method is set.
                if (view.movementMethod != null || layout.width > width || layout.height > height) {
                    view.onPreDraw()
                }
            }
        }

        /** Makes the navigation bar transparent and switches it to the light appearance. */
        fun configureTransparentBars(window: Window) {
            window.navigationBarColor = Color.TRANSPARENT
            // ApiCompat.disableNavBarContrast is only called from API 29 (Q) upward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ApiCompat.disableNavBarContrast(window)
            }
            val controller = WindowCompat.getInsetsController(window, window.decorView)
            controller.isAppearanceLightNavigationBars = true
        }

        /**
         * Needs the fragment's dialog to exist already: with no dialog, the bars are left alone
         * and the method returns before touching the sheet.
         */
        fun configureBottomSheet(fragment: AppBottomSheetFragment, view: View, maxHeight: Int?) {
            val window = fragment.dialog?.window
            if (window != null) {
                configureTransparentBars(window)
            }

            // Looks up the Material bottom-sheet container inside the dialog; if the layout has
            // none, nothing else is configured.
            val sheet = fragment.dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) ?: return
            val behavior = BottomSheetBehavior.from(sheet)
            // A null maxHeight leaves the behaviour's own height limit unchanged.
            maxHeight?.let { behavior.setMaxHeight(it) }
            // Expanding and then skipping the collapsed state means a swipe down from expanded
            // goes to hidden instead of stopping half-way.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            behavior.setSkipCollapsed(true)
            // The tag keeps the original bottom padding and marks the insets listener as installed
            if (view.getTag(R.id.tag_sheet_base_padding_bottom) == null) {
                // Runs once per view, so calling configureBottomSheet again does not stack insets
                // listeners or overwrite the padding saved the first time.
                view.setTag(R.id.tag_sheet_base_padding_bottom, view.paddingBottom)
                ViewCompat.setOnApplyWindowInsetsListener(view, MultiCallback(24))
                ViewCompat.requestApplyInsets(view)
            }
        }

        /**
         * From API 28 (P), obj must be an android.graphics.drawable.Icon, or the cast throws.
         * Below that, the getter is looked up by reflection, and -1 signals that it could not be
         * read.
         */
        fun getIconType(obj: Any): Int {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                return (obj as android.graphics.drawable.Icon).type
            }
            // Only the three reflective exceptions are caught; any other exception from the lookup
            // or the cast propagates to the caller.
            return try {
                obj.javaClass.getMethod("getType").invoke(obj) as Int
            } catch (e: IllegalAccessException) {
                Log.e("IconCompat", "Unable to get icon type $obj", e)
                -1
            } catch (e: InvocationTargetException) {
                Log.e("IconCompat", "Unable to get icon type $obj", e)
                -1
            } catch (e: NoSuchMethodException) {
                Log.e("IconCompat", "Unable to get icon type $obj", e)
                -1
            }
        }

        /**
         * Same pattern as getIconType, with 0 returned when the resource id cannot be read by
         * reflection.
         */
        fun getIconResId(obj: Any): Int {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                return (obj as android.graphics.drawable.Icon).resId
            }
            return try {
                obj.javaClass.getMethod("getResId").invoke(obj) as Int
            } catch (e: IllegalAccessException) {
                Log.e("IconCompat", "Unable to get icon resource", e)
                0
            } catch (e: InvocationTargetException) {
                Log.e("IconCompat", "Unable to get icon resource", e)
                0
            } catch (e: NoSuchMethodException) {
                Log.e("IconCompat", "Unable to get icon resource", e)
                0
            }
        }

        /**
         * Same pattern as getIconType, returning null when the reflective call fails.
         */
        fun getIconPackage(obj: Any): String? {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                return (obj as android.graphics.drawable.Icon).resPackage
            }
            return try {
                obj.javaClass.getMethod("getResPackage").invoke(obj) as String?
            } catch (e: IllegalAccessException) {
                Log.e("IconCompat", "Unable to get icon package", e)
                null
            } catch (e: InvocationTargetException) {
                Log.e("IconCompat", "Unable to get icon package", e)
                null
            } catch (e: NoSuchMethodException) {
                Log.e("IconCompat", "Unable to get icon package", e)
                null
            }
        }

        /**
         * Same pattern as getIconType, returning null when the reflective call fails.
         */
        fun getIconUri(obj: Any): Uri? {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                return (obj as android.graphics.drawable.Icon).uri
            }
            return try {
                obj.javaClass.getMethod("getUri").invoke(obj) as Uri?
            } catch (e: IllegalAccessException) {
                Log.e("IconCompat", "Unable to get icon uri", e)
                null
            } catch (e: InvocationTargetException) {
                Log.e("IconCompat", "Unable to get icon uri", e)
                null
            } catch (e: NoSuchMethodException) {
                Log.e("IconCompat", "Unable to get icon uri", e)
                null
            }
        }

        /**
         * AppCompatResources lets vector and themed drawables load on older API levels; the result
         * is nullable.
         */
        fun loadDrawable(context: Context, resId: Int): Drawable? {
            return androidx.appcompat.content.res.AppCompatResources.getDrawable(context, resId)
        }

        /**
         * Reuses an ongoing call if one exists; otherwise it publishes a new CALLER state, shows
         * the call UI and starts connecting in the background.
         */
        fun startOutgoingCall(activity: Activity, peerId: Int, peerName: String, peerUserId: String, preflight: CallPreflightResponseDto) {
            // A finishing or destroyed activity starts nothing, so no service, state or coroutine
            // is created for it.
            if (activity.isFinishing || activity.isDestroyed) return
            val appContext = activity.applicationContext
            // The application context is stored so that CallManager code running later does not
            // hold on to the activity.
            CallManager.appContext = appContext
            val current = CallManager._callState.value
            // Any state that is not ENDED counts as a live call. The call screen is brought back
            // instead of starting a second call.
            if (current != null && current.status != CallStatus.ENDED) {
                CallManager.launchCallActivity(appContext)
                return
            }
            // A leftover ENDED state is cleared before the new call's state is written.
            if (current?.status == CallStatus.ENDED) {
                CallManager._callState.value = null
            }
            // The service is started before the state turns to OUTGOING_RINGING.
            CallManager.startCallService(appContext)
            // Pricing fields come straight from the preflight response, so the call screen shows
            // the terms the server returned.
            CallManager._callState.value = CallState(
                0,
                CallRole.CALLER,
                CallStatus.OUTGOING_RINGING,
                peerId,
                peerName,
                peerUserId,
                0,
                1,
                preflight.pricing_mode,
                preflight.price_per_minute,
                preflight.trial_seconds,
                preflight.you_pay,
                preflight.billing_kind
            )
            // The activity is launched only after the new state is in place, and the connect task
            // starts last.
            CallManager.launchCallActivity(appContext)
            // Runs on CallManager.callScope rather than the activity's scope, so connecting
            // continues if the activity goes away.
            CallManager.callScope.launch { callConnectTask(appContext, peerUserId, peerId, peerName) }
        }

        @JvmField
        val sequentialBytes = byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16)

        /**
         * Uses the same luminance weights as ColorMatrix.setSaturation, with each RGB row
         * multiplied by brightness. Example: saturation 0 makes every row (0.213, 0.715, 0.072),
         * giving greyscale; saturation 1 with brightness 1 gives the identity matrix.
         */
        fun saturationMatrix(saturation: Float, brightness: Float): ColorMatrix {
            val rr = 0.213f + 0.787f * saturation
            val rg = 0.715f - 0.715f * saturation
            val rb = 0.072f - 0.072f * saturation
            val gr = 0.213f - 0.213f * saturation
            val gg = 0.715f + 0.285f * saturation
            val gb = 0.072f - 0.072f * saturation
            val br = 0.213f - 0.213f * saturation
            val bg = 0.715f - 0.715f * saturation
            val bb = 0.072f + 0.928f * saturation
            // Alpha passes through unchanged and the offset column is zero, so only channel mixing
            // and scaling apply.
            val matrix = floatArrayOf(
                rr * brightness, rg * brightness, rb * brightness, 0f, 0f,
                gr * brightness, gg * brightness, gb * brightness, 0f, 0f,
                br * brightness, bg * brightness, bb * brightness, 0f, 0f,
                0f, 0f, 0f, 1f, 0f
            )
            return ColorMatrix(matrix)
        }

        /**
         * Returns a lower-case canonical form of the host, or null when it cannot be parsed or
         * contains a forbidden character.
         */
        fun canonicalizeHost(host: String): String? {
            // Any colon marks an IPv6 literal, with or without square brackets; the brackets are
            // not passed to the parser.
            if (host.contains(":")) {
                val inet6 = if (host.startsWith("[") && host.endsWith("]")) {
                    parseIpv6(1, host.length - 1, host)
                } else {
                    parseIpv6(0, host.length, host)
                } ?: return null

                // InetAddress.getByAddress returns an IPv4 address for an IPv4-mapped IPv6
                // address, so such input comes back in dotted form.
                val address = inet6.address
                if (address.size != 16) {
                    if (address.size == 4) {
                        return inet6.hostAddress
                    }
                    throw java.lang.AssertionError("Invalid IPv6 address: '$host'")
                }

                // The longest run of at least two zero groups is written as "::"
                var bestGapStart = -1
                // Sizes are in bytes, so one 16-bit group is 2 bytes and the minimum run of two
                // groups is 4.
                var bestGapSize = 0
                var start = 0
                // Each pass measures the zero run starting at start, then moves past it plus one
                // group. Example: 2001:db8:0:0:0:0:0:1 has its best run start at byte 4 with size
                // 10.
                while (start < address.size) {
                    var end = start
                    // Reading end+1 stays in range because end only takes even values below 16.
                    while (end < 16 && address[end] == 0.toByte() && address[end + 1] == 0.toByte()) {
                        end += 2
                    }
                    val gapSize = end - start
                    // The strict > keeps the first of two equally long runs.
                    if (gapSize > bestGapSize && gapSize >= 4) {
                        bestGapStart = start
                        bestGapSize = gapSize
                    }
                    // A run of length 0 still moves on by one group, so the loop always advances.
                    start = end + 2
                }

                val out = Buffer()
                var idx = 0
                while (idx < address.size) {
                    // At the run, one colon is written and the whole run is skipped; the colon
                    // before the next group then supplies the second colon of "::".
                    if (idx == bestGapStart) {
                        out.writeByte(58)
                        idx += bestGapSize
                        // A run that reaches the end of the address has no following group, so the
                        // second colon is written here; all zeros gives "::".
                        if (idx == 16) {
                            out.writeByte(58)
                        }
                    } else {
                        // Groups are separated by a colon, with no colon before the first group.
                        if (idx > 0) {
                            out.writeByte(58)
                        }
                        // Joins two bytes into one unsigned 16-bit group. Writing it as hex drops
                        // leading zeros, so 0x0db8 becomes "db8".
                        val value = ((address[idx].toInt() and 255) shl 8) or (address[idx + 1].toInt() and 255)
                        out.writeHexadecimalUnsignedLong(value.toLong())
                        idx += 2
                    }
                }
                return out.readUtf8()
            }

            // For non-IPv6 hosts, IDN.toASCII turns Unicode labels into ASCII and throws
            // IllegalArgumentException on invalid input, which gives null.
            return try {
                val ascii = IDN.toASCII(host).lowercase(Locale.US)
                if (ascii.isEmpty()) return null
                for (ch in ascii) {
                    // Only printable ASCII passes, and even then space and # % / : ? @ [ \ ] cause
                    // rejection.
                    if (ch.code > 31 && ch.code < 127 && " #%/:?@[\\]".indexOf(ch) == -1) {
                        continue
                    }
                    return null
                }
                ascii
            } catch (_: IllegalArgumentException) {
                null
            }
        }

        /**
         * Parses the characters of input between start and end into 16 bytes. It returns null for
         * any malformed text: more than 8 groups, a second "::", a bad separator, or a group of
         * zero or more than 4 hex digits.
         */
        fun parseIpv6(start: Int, end: Int, input: String): InetAddress? {
            var pos = start
            var index = 0
            var compressionIndex = -1
            var groupOffset = -1
            val address = ByteArray(16)
            while (pos < end) {
                // Input that still has characters after all 16 bytes are filled is rejected.
                if (index == address.size) {
                    return null
                }
                // "::" moves index past one group that stays zero, so the compression always
                // stands for at least one zero group.
                if (pos + 2 <= end && input.regionMatches(pos, "::", 0, 2)) {
                    if (compressionIndex != -1) {
                        return null
                    }
                    pos += 2
                    index += 2
                    // compressionIndex marks where the groups after "::" begin; they are moved to
                    // the end of the address once parsing stops.
                    compressionIndex = index
                    if (pos == end) {
                        break
                    }
                } else if (index != 0) {
                    // After the first group, each group must be preceded by ':' unless a '.' shows
                    // that the last group was really the start of an IPv4 tail.
                    if (input.regionMatches(pos, ":", 0, 1)) {
                        pos++
                    } else if (input.regionMatches(pos, ".", 0, 1)) {
                        // Dotted IPv4 tail: the last group is read again as decimal octets
                        val dotIndex = index - 2
                        // The IPv4 octets overwrite the bytes of the group just parsed as hex,
                        // starting from that group's text at groupOffset.
                        var writeIndex = dotIndex
                        var numberPos = groupOffset
                        while (numberPos < end) {
                            if (writeIndex == address.size) {
                                return null
                            }
                            if (writeIndex != dotIndex) {
                                if (input[numberPos] != '.') {
                                    return null
                                }
                                numberPos++
                            }
                            var value = 0
                            val consumed = numberPos
                            while (numberPos < end) {
                                val ch = input[numberPos]
                                if (ch < '0' || ch > '9') {
                                    break
                                }
                                // Rejects leading zeros: "01" fails because a digit follows a 0
                                // that was already read.
                                if (value == 0 && numberPos != consumed) {
                                    return null
                                }
                                value = value * 10 + (ch - '0')
                                // Each octet is limited to 0..255, so "256" is rejected here.
                                if (value > 255) {
                                    return null
                                }
                                numberPos++
                            }
                            // An empty octet, such as in "1..2", is rejected.
                            if (numberPos - consumed == 0) {
                                return null
                            }
                            address[writeIndex] = value.toByte()
                            writeIndex++
                        }
                        // Exactly four octets must be read (two bytes for the rewritten group and
                        // two more), so "1.2.3" or "1.2.3.4.5" fails.
                        if (writeIndex != index + 2) {
                            return null
                        }
                        index += 2
                        break
                    } else {
                        return null
                    }
                }

                // Records where this group's text begins, in case a '.' later shows it to be an
                // IPv4 octet.
                groupOffset = pos
                var segment = 0
                var cursor = pos
                while (cursor < end) {
                    val value = input[cursor].parseHexDigit()
                    if (value == -1) {
                        break
                    }
                    segment = (segment shl 4) + value
                    cursor++
                }

                val segmentLen = cursor - pos
                // Example: "12345" has five hex digits and is rejected, while "0" and "ffff" are
                // accepted.
                if (segmentLen == 0 || segmentLen > 4) {
                    return null
                }

                // Writes the group big-endian, high byte at index and low byte at index + 1.
                val writeIndex = index + 1
                address[index] = ((segment ushr 8) and 255).toByte()
                index += 2
                address[writeIndex] = (segment and 255).toByte()
                pos = cursor
            }

            // Fewer than 16 bytes is only valid when "::" was present; the gap is then filled with
            // zeros.
            if (index != address.size) {
                if (compressionIndex == -1) {
                    return null
                }

                // Example for "1::2": compressionIndex is 4 and index is 6, so tail is 2. Bytes
                // 4..5 move to 14..15, and bytes 4..13 are zeroed.
                val tail = index - compressionIndex
                System.arraycopy(address, compressionIndex, address, address.size - tail, tail)
                java.util.Arrays.fill(address, compressionIndex, address.size - index + compressionIndex, 0.toByte())
            }

            // The array is always 16 bytes here, so no DNS lookup happens.
            return InetAddress.getByAddress(address)
        }

        /**
         * Reads 4 bytes little-endian as an unsigned 32-bit value held in a Long. For example,
         * bytes 01 00 00 80 give 0x80000001, not a negative number.
         */
        fun readIntLe(offset: Int, data: ByteArray): Long {
            return (data[offset].toInt() and 0xFF or
                ((data[offset + 1].toInt() and 0xFF) shl 8) or
                ((data[offset + 2].toInt() and 0xFF) shl 16) or
                ((data[offset + 3].toInt() and 0xFF) shl 24)).toLong() and 0xFFFFFFFFL
        }

        /**
         * Writes the low 32 bits of value little-endian; higher bits are ignored.
         */
        fun writeLongLe(out: ByteArray, value: Long, offset: Int) {
            var remaining = value
            for (i in 0 until 4) {
                out[offset + i] = (remaining and 255L).toByte()
                remaining = remaining shr 8
            }
        }

        /**
         * Computes the 16-byte Poly1305 tag. The first 16 key bytes form r and the last 16 form s,
         * with the 130-bit accumulator held in five 26-bit limbs. Empty data gives a tag equal to
         * s.
         */
        fun poly1305Mac(key: ByteArray, data: ByteArray): ByteArray {
            if (key.size != 32) {
                throw IllegalArgumentException("The key length in bytes must be 32.")
            }

            // Splits r into 26-bit limbs, and the masks also clear the bits that Poly1305 requires
            // to be zero in r.
            val r0 = readIntLe(0, key) and 67108863L
            val r1 = (readIntLe(3, key) shr 2) and 67108611L
            val r2 = (readIntLe(6, key) shr 4) and 67092735L
            val r3 = (readIntLe(9, key) shr 6) and 66076671L
            val r4 = (readIntLe(12, key) shr 8) and 1048575L

            // Multiplying by 5 folds products above 2^130 back in, since 2^130 is congruent to 5
            // modulo 2^130 - 5.
            val s1 = r1 * 5L
            val s2 = r2 * 5L
            val s3 = r3 * 5L
            val s4 = r4 * 5L

            // One byte longer than a block so the padding 1 byte fits after a full 16-byte block.
            val block = ByteArray(17)
            var h0 = 0L
            var h1 = 0L
            var h2 = 0L
            var h3 = 0L
            var h4 = 0L

            var pos = 0
            while (pos < data.size) {
                val blockLen = minOf(16, data.size - pos)
                System.arraycopy(data, pos, block, 0, blockLen)
                // The appended 1 marks the message length. Shorter final blocks are zero-padded
                // after it, so "ab" and "ab\0" give different tags.
                block[blockLen] = 1
                if (blockLen != 16) {
                    java.util.Arrays.fill(block, blockLen + 1, 17, 0.toByte())
                }

                // Adds the block to h limb by limb; 67108863 is 2^26 - 1.
                val t0 = h0 + (readIntLe(0, block) and 67108863L)
                val t1 = h1 + ((readIntLe(3, block) shr 2) and 67108863L)
                val t2 = h2 + ((readIntLe(6, block) shr 4) and 67108863L)
                val t3 = h3 + ((readIntLe(9, block) shr 6) and 67108863L)
                // For a full block, block[16] is the padding 1, which lands at bit 24 of the top
                // limb (bit 128 overall).
                val t4 = h4 + ((readIntLe(12, block) shr 8) and 67108863L) + (block[16].toLong() shl 24)

                // Each d is one limb of h*r modulo 2^130 - 5, with the carry of the previous limb
                // added in. The sums stay well inside a Long.
                val d0 = t0 * r0 + t1 * s4 + t2 * s3 + t3 * s2 + t4 * s1
                val d1 = t0 * r1 + t1 * r0 + t2 * s4 + t3 * s3 + t4 * s2 + (d0 shr 26)
                val d2 = t0 * r2 + t1 * r1 + t2 * r0 + t3 * s4 + t4 * s3 + (d1 shr 26)
                val d3 = t0 * r3 + t1 * r2 + t2 * r1 + t3 * r0 + t4 * s4 + (d2 shr 26)
                val d4 = t0 * r4 + t1 * r3 + t2 * r2 + t3 * r1 + t4 * r0 + (d3 shr 26)

                // Keeps 26 bits per limb; the carry out of the top limb is multiplied by 5 and
                // added to h0, then h0's overflow moves into h1.
                h0 = d0 and 67108863L
                h1 = d1 and 67108863L
                h2 = d2 and 67108863L
                h3 = d3 and 67108863L
                h4 = d4 and 67108863L
                h0 += (d4 shr 26) * 5L
                h1 += (h0 shr 26)
                h0 = h0 and 67108863L

                pos += 16
            }

            // A final carry pass leaves every limb below 2^26 before the comparison with p.
            h2 += h1 shr 26
            h1 = h1 and 67108863L
            h3 += h2 shr 26
            h2 = h2 and 67108863L
            h4 += h3 shr 26
            h3 = h3 and 67108863L
            h0 += (h4 shr 26) * 5L
            h4 = h4 and 67108863L
            h1 += h0 shr 26
            h0 = h0 and 67108863L

            // u is h + 5 - 2^130, which is h - p. It is negative exactly when h is already below
            // p.
            val u0 = h0 + 5L
            val u1 = h1 + (u0 shr 26)
            val u2 = h2 + (u1 shr 26)
            val u3 = h3 + (u2 shr 26)
            val u4 = h4 + (u3 shr 26) - (1L shl 26)

            // All ones when h is below p, so h is kept; otherwise h - p is taken
            val mask = u4 shr 63
            // Picks each limb from h or from h - p without branching, using the mask.
            h0 = (h0 and mask) or (u0 and 67108863L and mask.inv())
            h1 = (h1 and mask) or (u1 and 67108863L and mask.inv())
            h2 = (h2 and mask) or (u2 and 67108863L and mask.inv())
            h3 = (h3 and mask) or (u3 and 67108863L and mask.inv())
            h4 = (h4 and mask) or (u4 and mask.inv())

            // s is read as four 32-bit words and added at the end without any reduction.
            val k0 = readIntLe(16, key)
            val k1 = readIntLe(20, key)
            val k2 = readIntLe(24, key)
            val k3 = readIntLe(28, key)

            // Repacks the five 26-bit limbs into four 32-bit words; bits above 128 are dropped.
            h0 = (h0 or (h1 shl 26)) and 4294967295L
            h1 = (h1 shr 6 or (h2 shl 20)) and 4294967295L
            h2 = (h2 shr 12 or (h3 shl 14)) and 4294967295L
            h3 = (h3 shr 18 or (h4 shl 8)) and 4294967295L

            // Adds s with the carry running from word to word; the carry out of the last word is
            // discarded, so the sum is modulo 2^128.
            var k = h0 + k0
            val out0 = k and 4294967295L
            k = h1 + k1 + (k shr 32)
            val out1 = k and 4294967295L
            k = h2 + k2 + (k shr 32)
            val out2 = k and 4294967295L
            k = h3 + k3 + (k shr 32)
            val out3 = k and 4294967295L

            // The tag is the four sums written little-endian, 4 bytes each.
            val out = ByteArray(16)
            writeLongLe(out, out0, 0)
            writeLongLe(out, out1, 4)
            writeLongLe(out, out2, 8)
            writeLongLe(out, out3, 12)
            return out
        }

        /**
         * Maps a ledger row to a LedgerKind using its trimmed reference type, compared without
         * case, and uses the direction only where the type does not settle it. Example:
         * "fud_transfer_out" with target_kind " Agency " gives AgencyTransferOut; with any other
         * or missing target kind it gives UserTransferOut.
         */
        fun mapLedgerKind(item: RechargeAgencyLedgerItemDto): LedgerKind {
            val refType = item.reference_type.trim().uppercase(Locale.US)
            val isCredit = item.direction.equals("credit", ignoreCase = true)
            val targetKind = item.meta?.target_kind?.trim()?.lowercase(Locale.US)
            // Unknown reference types fall back to OtherCredit or OtherDebit, so new server types
            // still get a style.
            return when (refType) {
                "DIAMOND_SALE" -> LedgerKind.DiamondSale
                "ADMIN_ADJUST", "ADJUSTMENT" -> if (isCredit) LedgerKind.AdminCredit else LedgerKind.AdminDebit
                "CHARGEBACK" -> LedgerKind.Chargeback
                "STOCK_GRANT" -> LedgerKind.StockGrant
                "STOCK_REVOKE" -> LedgerKind.StockRevoke
                "FUD_TRANSFER_IN" -> LedgerKind.AgencyTransferIn
                "FUD_TRANSFER_OUT" -> if (targetKind == "agency") LedgerKind.AgencyTransferOut else LedgerKind.UserTransferOut
                "FUD_TO_DIAMOND" -> LedgerKind.FudToDiamond
                "STRIPE_PURCHASE" -> LedgerKind.StockPurchase
                "WALLET_FREEZE" -> LedgerKind.WalletFreeze
                "WALLET_UNFREEZE" -> LedgerKind.WalletUnfreeze
                "USER_TRANSFER_IN" -> LedgerKind.UserTransferIn
                "USER_TRANSFER_OUT" -> LedgerKind.UserTransferOut
                "DISPUTE_REINSTATED" -> LedgerKind.DisputeReinstated
                else -> if (isCredit) LedgerKind.OtherCredit else LedgerKind.OtherDebit
            }
        }

        /**
         * Picks a label, foreground and background ARGB colours and an icon from raw resource ids,
         * keyed by the declaration position of LedgerKind.
         */
        fun buildLedgerStyle(context: Context, item: RechargeAgencyLedgerItemDto): Style {
            val kind = mapLedgerKind(item)
            // Keyed by ordinal, so reordering or inserting LedgerKind entries changes which style
            // each kind gets. Ordinals above 16 throw NoWhenBranchMatchedException.
            return when (kind.ordinal) {
                0 -> Style(kind, context.getString(2131888945), 0xFF16A34A.toInt(), 0xFFDCFCE7.toInt(), 2131232141)
                1 -> Style(kind, context.getString(2131888946), 0xFFDC2626.toInt(), 0xFFFEE2E2.toInt(), 2131232142)
                2 -> Style(kind, context.getString(2131888932), 0xFF2563EB.toInt(), 0xFFDBEAFE.toInt(), 2131232140)
                3 -> Style(kind, context.getString(2131888933), 0xFFDC2626.toInt(), 0xFFFEE2E2.toInt(), 2131232140)
                4 -> Style(kind, context.getString(2131888940), 0xFFDC2626.toInt(), 0xFFFEE2E2.toInt(), 2131232142)
                5 -> Style(kind, context.getString(2131888941), 0xFF6D28D9.toInt(), 0xFFEDE9FE.toInt(), 2131232143)
                6 -> Style(kind, context.getString(2131888943), 0xFFC2410C.toInt(), 0xFFFFEDD5.toInt(), 2131232143)
                7 -> Style(kind, context.getString(2131888942), 0xFF16A34A.toInt(), 0xFFDCFCE7.toInt(), 2131232141)
                8 -> Style(kind, context.getString(2131888937), 0xFF6D28D9.toInt(), 0xFFEDE9FE.toInt(), 2131232140)
                9 -> Style(kind, context.getString(2131888934), 0xFFC2410C.toInt(), 0xFFFFEDD5.toInt(), 2131232142)
                10 -> Style(kind, context.getString(2131888935), 0xFF16A34A.toInt(), 0xFFDCFCE7.toInt(), 2131232141)
                11 -> Style(kind, context.getString(2131888930), 0xFF6D28D9.toInt(), 0xFFEDE9FE.toInt(), 2131232143)
                12 -> Style(kind, context.getString(2131888931), 0xFFC2410C.toInt(), 0xFFFFEDD5.toInt(), 2131232143)
                13 -> Style(kind, context.getString(2131888936), 0xFF0E7490.toInt(), 0xFFCFFAFE.toInt(), 2131232391)
                14 -> Style(kind, context.getString(2131888944), 0xFF0E7490.toInt(), 0xFFCFFAFE.toInt(), 2131232391)
                15 -> Style(kind, context.getString(2131888938), 0xFF16A34A.toInt(), 0xFFDCFCE7.toInt(), 2131232141)
                16 -> Style(kind, context.getString(2131888939), 0xFFDC2626.toInt(), 0xFFFEE2E2.toInt(), 2131232142)
                else -> throw NoWhenBranchMatchedException()
            }
        }

        /**
         * Status is trimmed and compared in lower case. Null, blank or unknown values get the
         * "unknown" label, and both spellings of cancelled share one style.
         */
        fun buildStatusBadge(context: Context, status: String?): WithdrawStyle {
            val locale = LocaleUtil.getAppLocale(context)
            // Labels are upper-cased in the app's locale instead of the device default, so casing
            // follows the language the app displays.
            return when (status?.trim()?.lowercase(Locale.US)) {
                "pending" -> WithdrawStyle(context.getString(R.string.withdraw_status_pending).uppercase(locale), 0xFFC2410C.toInt(), 0xFFFFEDD5.toInt())
                "approved" -> WithdrawStyle(context.getString(R.string.withdraw_status_approved).uppercase(locale), 0xFF1D4ED8.toInt(), 0xFFDBEAFE.toInt())
                "rejected" -> WithdrawStyle(context.getString(R.string.withdraw_status_rejected).uppercase(locale), 0xFFDC2626.toInt(), 0xFFFEE2E2.toInt())
                "completed" -> WithdrawStyle(context.getString(R.string.withdraw_status_completed).uppercase(locale), 0xFF16A34A.toInt(), 0xFFDCFCE7.toInt())
                "canceled", "cancelled" -> WithdrawStyle(context.getString(R.string.withdraw_status_canceled).uppercase(locale), 0xFF374151.toInt(), 0xFFF3F4F6.toInt())
                else -> WithdrawStyle(context.getString(R.string.withdraw_status_unknown).uppercase(locale), 0xFF4338CA.toInt(), 0xFFEDE9FE.toInt())
            }
        }

        /**
         * Turns a server error code into a string resource, or null when the code is null or not
         * listed. One entry is a full phrase and is matched after trimming and lower-casing.
         */
        fun regionErrorResource(code: String?): Int? {
            return when (code?.trim()?.lowercase(Locale.ROOT)) {
                "region_mismatch" -> R.string.region_action_failed_mismatch
                "region_change_pending" -> R.string.region_action_failed_pending
                "region_change_not_pending" -> R.string.region_action_failed_not_pending
                "region_change_leave_agency" -> R.string.region_action_failed_leave_agency
                "region_change_leave_family" -> R.string.region_action_failed_leave_family
                "region_change_owns_agency" -> R.string.region_action_failed_owns_agency
                "region can only be changed through support" -> R.string.region_action_failed_support
                "region_not_found" -> R.string.region_action_failed_not_found
                "target_region_mismatch" -> R.string.region_action_failed_target_mismatch
                "region_unchanged" -> R.string.region_action_failed_unchanged
                else -> null
            }
        }

        /**
         * Formats a string resource and makes each inserted argument bold. Private-use
         * placeholders are substituted first, so the bold spans can be placed on the final text.
         */
        fun formatBoldArgs(context: Context, resId: Int, vararg args: String): SpannableStringBuilder {
            // Each placeholder is U+E000, the index, then U+E000. The closing mark keeps index 1
            // from matching the start of index 10.
            val placeholders = args.indices.map { "\uE000$it\uE000" }.toTypedArray()
            val builder = SpannableStringBuilder(context.getString(resId, *placeholders))
            placeholders.forEachIndexed { index, placeholder ->
                val start = builder.indexOf(placeholder)
                // A placeholder missing from the formatted text, because the format does not use
                // that argument, is skipped without error.
                if (start < 0) return@forEachIndexed
                // Only the first occurrence of each placeholder is replaced. Each search runs on
                // the text as already modified, so earlier replacements do not shift later
                // positions.
                val value = DateFormats.wrapInIsolate(args[index])
                builder.replace(start, start + placeholder.length, value)
                // The span covers the wrapped value's full length, so it spans whatever
                // DateFormats.wrapInIsolate adds around the argument.
                builder.setSpan(StyleSpan(Typeface.BOLD), start, start + value.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return builder
        }

        /** Parses a hex/named colour string, returning `null` when blank or unparseable. */
        fun parseColorOrNull(value: String?): Int? {
            if (value.isNullOrBlank()) return null
            return try {
                Color.parseColor(value.trim())
            } catch (_: Exception) {
                // Every exception from Color.parseColor becomes null, not only unknown colour
                // names.
                null
            }
        }

        /**
         * Resolves the PICK_IMAGES action among system packages only; returns null when no system
         * activity handles it.
         */
        fun resolveGmsPickImages(context: Context): ResolveInfo? {
            val intent = Intent("com.google.android.gms.provider.action.PICK_IMAGES")
            // MATCH_DEFAULT_ONLY limits the match to activities in the default category.
            return context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY or PackageManager.MATCH_SYSTEM_ONLY)
        }

        /**
         * Same lookup as resolveGmsPickImages, for the androidx action.
         */
        fun resolveAndroidxPickImages(context: Context): ResolveInfo? {
            val intent = Intent("androidx.activity.result.contract.action.PICK_IMAGES")
            return context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY or PackageManager.MATCH_SYSTEM_ONLY)
        }

        /**
         * Returns a JSON object with "init" set to the current epoch milliseconds; if put fails,
         * "{}" is returned.
         */
        fun buildInitJson(): String {
            val json = JSONObject()
            try {
                json.put("init", System.currentTimeMillis())
            } catch (ex: JSONException) { Unit }
            return json.toString()
        }

        /**
         * Appends the text of every visible TextView, in depth-first order, separated by single
         * spaces; empty texts add nothing.
         */
        fun appendVisibleText(builder: java.lang.StringBuilder, view: android.view.View) {
            // A hidden parent hides its whole subtree, so children of a GONE or INVISIBLE group
            // are never read.
            if (view.visibility != android.view.View.VISIBLE) return
            if (view is android.widget.TextView) {
                val text = view.text
                if (text != null && text.length != 0) {
                    // A separator is added only when the builder already has text, so there is no
                    // leading space, including when the caller passes a non-empty builder.
                    if (builder.length > 0) builder.append(' ')
                    builder.append(view.text)
                }
            }
            if (view is android.view.ViewGroup) {
                for (i in 0 until view.childCount) {
                    appendVisibleText(builder, view.getChildAt(i))
                }
            }
        }

        /**
         * TextUnit conversion truncates toward zero and clamps at Long limits. Example: 1500
         * milliseconds to seconds gives 1.
         */
        fun convertTimeUnit(sourceDuration: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long =
            targetUnit.toTimeUnit().convert(sourceDuration, sourceUnit.toTimeUnit())

        /**
         * Maps a Tink hash type to a JCE Mac algorithm name; any other type throws
         * NoSuchAlgorithmException.
         */
        @Throws(NoSuchAlgorithmException::class)
        fun hmacAlgorithmName(hashType: HashType): String = when (hashType) {
            HashType.SHA1 -> "HmacSha1"
            HashType.SHA384 -> "HmacSha384"
            HashType.SHA256 -> "HmacSha256"
            HashType.SHA512 -> "HmacSha512"
            HashType.SHA224 -> "HmacSha224"
            else -> throw NoSuchAlgorithmException("hash unsupported for HMAC: $hashType")
        }

        /**
         * Owner and Broker map to their roles; any other EntryContent gives null.
         */
        internal fun roleOf(state: EntryContent): AgencyRole? = when (state) {
            is Owner -> AgencyRole.OWNER
            is Broker -> AgencyRole.BROKER
            else -> null
        }

        /**
         * Entry i with a rank outside 2..3 becomes rank i + 2. So only entries 0 and 1 can take a
         * rank this way, and later ones end up at 4 or more and are dropped.
         */
        fun filterDistinctByStatus(seats: List<DrateToResultUser>): List<DrateToResultUser> {
            // Entries without a rank of 2 or 3 are ranked by their position; one valid entry is kept per rank.
            val tagged = seats.mapIndexed { index, seat ->
                if (seat.rank !in 2..3) seat.copy(rank = index + 2) else seat
            }
            // Filtering runs before distinctBy, so an invalid first entry does not block a valid
            // later one with the same rank. Example: [A rank 5 at index 0, B rank 2] makes A rank
            // 2, and A is kept over B if A's userId and amount are both positive.
            return tagged
                .filter { it.userId > 0 && it.amount > 0 && it.rank in 2..3 }
                .distinctBy { it.rank }
                .sortedWith(SortKeyComparator(0))
        }

    }
}
