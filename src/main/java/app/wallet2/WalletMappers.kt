/*
 * A function object whose index picks one of many small, unrelated mappings used as lambdas:
 * predicates, string formatting, URL filtering, error reporting, stream wrapping and view checks.
 * Each branch casts arg to its expected type, so the wrong argument type throws
 * ClassCastException. Indexes without a branch, such as 10, 13 and 14, fall to the else branch and
 * treat arg as an SVGAImageView.
 */
package app.wallet2

import app.badge3.SvgaCache
import app.badge3.TextPicture
import app.util3.AppUtils
import app.media.support.AudioMixingManager
import app.store.model.StoreFrameModel
import com.android.billingclient.api.Purchase
import com.solvifen.app.core.network.model.EntertainmentGameStateDto
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity
import ticket.exchange.FendeViaRuleModel
import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.File
import java.io.InputStream
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.zip.InflaterInputStream

class WalletMappers(val index: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        return when (index) {
            0 -> {
                val purchase = arg as Purchase
                purchase.purchaseState == 1
            }
            1 -> {
                arg as Int
                Unit
            }
            2 -> {
                val s = arg as String
                val locale = Locale.US
                val lowerCase = s.lowercase(locale)
                if (lowerCase.isNotEmpty()) {
                     // Capitalizes under the US locale: "hELLO" becomes "Hello", and an empty
                     // string is returned as is.
                     lowerCase.substring(0, 1).uppercase(locale) + lowerCase.substring(1)
                } else {
                    lowerCase
                }
            }
            3 -> {
                // Null coins show "×"; otherwise the number is shown as text.
                val coins = arg as Long?
                coins?.toString() ?: "×"
            }
            4 -> {
                val throwable = arg as Throwable
                throwable.cause
            }
            5 -> {
                val coins = arg as Int
                coins > 0
            }
            6 -> {
                val z = arg as Boolean
                AudioMixingManager.setEnabled(z)
                // Returns Unit after passing the flag on, so callers get no result.
                Unit
            }
            7 -> {
                arg as EntertainmentGameStateDto
                Unit
            }
            8 -> {
                arg as SVGAVideoEntity?
                Unit
            }
            9 -> {
                arg as String
                0.0
            }
            11 -> {
                val frame = arg as StoreFrameModel
                frame.svgaUrl.trim()
            }
            12 -> (arg as String).length > 0
            15 -> {
                val rule = arg as FendeViaRuleModel
                "${rule.id},${rule.ticketCost},${rule.diamondsGain}"
            }
            16 -> {
                val error = arg as Throwable
                // Cancellations anywhere in the first 8 levels of the cause chain are not reported.
                var cause: Throwable? = error
                // The depth limit also keeps a cyclic cause chain from looping forever.
                var depth = 0
                while (cause != null && depth < 8) {
                    if (cause is CancellationException) return Unit
                    cause = cause.cause
                    depth++
                }
                try {
                    // If Crashlytics itself throws, that throwable goes to AppUtils.createFailure
                    // instead of escaping.
                    FirebaseCrashlytics.getInstance().recordException(error)
                } catch (t: Throwable) {
                    AppUtils.createFailure(t)
                }
                Unit
            }
            17 -> {
                val s = arg as String
                val url = s.trim()
                // Blank or non-SVGA URLs map to null; otherwise the trimmed URL is returned.
                if (url.isNotEmpty()) {
                    if (SvgaCache.isSvgaUrl(url)) url else null
                } else null
            }
            18 -> {
                val s = arg as String
                val url = s.trim()
                if (url.isNotEmpty()) {
                    if (SvgaCache.isSvgaUrl(url)) url else null
                } else null
            }
            19 -> {
                arg as File?
                Unit
            }
            20 -> {
                val input = arg as InputStream
                // Inflates zlib data from input through a 64 KiB buffer for typed reads; closing
                // the result also closes input.
                DataInputStream(BufferedInputStream(InflaterInputStream(input), 64 * 1024))
            }
            21 -> {
                val textPicture = arg as TextPicture
                textPicture.text
            }
            22 -> {
                arg as File?
                Unit
            }
            else -> {
                val view = arg as SVGAImageView
                // True when the view is not attached to a window.
                view.isAttachedToWindow.not()
            }
        }
    }
}
