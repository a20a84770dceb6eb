// Kept out for good (README, "Files kept out of the build"): the members of h2.p_2 that nothing calls and that read classes
// standing nowhere (chat rows and input bar of another version, the Sud SDK's log upload, Facebook's instrument
// reports, protobuf/OkHttp/Room/WorkManager/Material copies), out of p_2.kt.
package h2

import actions.SendClickListener
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.work.impl.WorkDatabase
import androidx.work.impl.background.systemjob.SystemJobService
import chat.ChatListItem
import chat.ChatMessageItem
import chat.GroupPosition
import chat.MenuAction
import chat.MenuEntry
import chat.MessageMenu
import chat.NoticeItem
import chat.ReceiptState
import chat.TextMessageItem
import chat.TimeHeaderItem
import chatinput.ChatInputController
import chatinput.ChatInputParams
import chatinput.ChatInputViews
import chatinput.InputInsetsListener
import com.solvifen.app.core.ui.accessibility.AccessibleTouchTextView
import com.google.crypto.tink.shaded.protobuf.B_2
import com.google.crypto.tink.shaded.protobuf.b0_2
import com.google.crypto.tink.shaded.protobuf.e0_2
import com.google.crypto.tink.shaded.protobuf.q0_2
import errors.ApiErrors
import app.chat2.t1_2
import indicator.SendingIndicator
import input.EditorSendListener
import inputbar.InputBarBinding
import inputbar.MessageCallback
import insets.InputLayoutListener
import mention.MentionClickHandler
import message.MentionPrefix
import message.MentionSpan
import message.SendState
import org.apache.commons.sudcompress.utils.IOUtils
import org.json.JSONArray
import org.json.JSONObject
import app.state2.t_2
import tech.renlefen.logger.LogUtils
import ui.UiUtils
import v3.u_2
import watcher.SendButtonWatcher
import widget.ItemClickListener
import java.io.Closeable
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.Field
import java.nio.charset.StandardCharsets
import java.security.cert.Certificate
import java.util.Arrays
import java.util.Locale
import java.util.TimeZone
import java.util.TreeMap
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession
import kotlin.jvm.internal.Ref

object p_22 {
        /**
         * Reads a varint of up to 64 bits at offset, stores it in registers.b and returns the
         * index just past its last byte. Each byte gives 7 low bits, least significant group
         * first, and a set high bit means another byte follows. Example: 0xAC 0x02 gives 44 + (2
         * shl 7) = 300 and returns offset + 2.
         */
        @JvmStatic
        fun A(bytes: ByteArray, offset: Int, registers: J0.g_2): Int {
            val next = offset + 1
            val first = bytes[offset].toLong()
            // A non-negative byte has its high bit clear, so it is the whole value.
            if (first >= 0L) {
                registers.b = first
                return next
            }
            // The second byte is read unconditionally because the first one signalled a
            // continuation; position already points past it.
            var position = offset + 2
            var current = bytes[next]
            var value = (first and 0x7fL) or ((current.toInt() and 0x7f).toLong() shl 7)
            var shift = 7
            // No bounds check: if every byte to the array's end has its high bit set, the read
            // throws ArrayIndexOutOfBoundsException.
            while (current < 0) {
                current = bytes[position]
                shift += 7
                value = value or ((current.toInt() and 0x7f).toLong() shl shift)
                position++
            }
            registers.b = value
            return position
        }

        // Writes the encrypted key length and key, then the source bytes XOR-ed with the plain key.
        @JvmStatic
        fun C(source: File, target: File): File? {
            // Both streams are declared outside the try so the finally block can close whichever
            // were opened, including after the early return.
            var output: DataOutputStream? = null
            var input: Closeable? = null
            try {
                val fileInput = FileInputStream(source)
                input = fileInput
                output = DataOutputStream(FileOutputStream(target.absolutePath))
                // The key is the UTF-8 bytes of J3.e_2.o(); Ee.b_2.a's result goes to the file,
                // while the XOR below uses these plain bytes.
                val key = J3.e_2.o().toByteArray(StandardCharsets.UTF_8)
                val encryptedKey = Ee.b_2.a(key)
                // writeInt is big-endian, so the file starts with four length bytes, then that
                // many key bytes, then the data.
                output.writeInt(encryptedKey.size)
                output.write(encryptedKey)
                val buffer = ByteArray(10240)
                // keyIndex carries over between reads, so file byte n is XORed with key[n %
                // key.size] whatever the chunk boundaries; with a 16-byte key, byte 10240 (first
                // of the second chunk) uses key[0].
                var keyIndex = 0
                while (true) {
                    val read = fileInput.read(buffer)
                    // read gives -1 at end of stream; reaching it means every byte was written,
                    // and target is returned.
                    if (read <= 0) {
                        return target
                    }
                    for (index in 0 until read) {
                        buffer[index] = (buffer[index].toInt() xor key[keyIndex].toInt()).toByte()
                        keyIndex++
                        keyIndex %= key.size
                    }
                    output.write(buffer, 0, read)
                }
            } catch (e: Exception) {
                // Any failure while opening, reading or writing is logged and gives null instead
                // of the target.
                e.printStackTrace()
                LogUtils.file("ReportCLogUtils", "encryptFile error:" + LogUtils.getErrorInfo(e))
                return null
            } finally {
                // These run after the return value is chosen, so the output is closed before the
                // caller receives target.
                IOUtils.closeQuietly(input)
                IOUtils.closeQuietly(output)
            }
        }

        // Uploads the stored log files described in the preferences and forgets the ones that are done.
        @JvmStatic
        fun F(logsDir: File?) {
            // A null directory does nothing, leaving b and the stored entries as they are.
            if (logsDir == null) return

            val files = logsDir.listFiles()
            // listFiles gives null when the path is not a readable directory; that or an empty
            // directory clears the whole preference file and resets b.
            if (files == null || files.isEmpty()) {
                Zc.a_2.a("TechSudMGPCLog.sp").a.edit().clear().apply()
                b = false
                return
            }

            // b starts false for this pass and is set true only by a failed upload below.
            b = false

            for (file in files) {
                val fileName = file.name
                // Each file's metadata is a JSON string stored under its file name; a missing
                // entry reads as "".
                val extraJson = Zc.a_2.a("TechSudMGPCLog.sp").a.getString(fileName, "")

                var url: String? = null
                var appId: String? = null
                var mgId = 0L
                var requestId: String? = null
                var filePath: String? = null
                // JSONObject("") throws, so a file with no entry keeps appId and requestId null
                // and reaches the else branch that drops it; optString gives "" for a missing key,
                // which TextUtils.isEmpty also treats as missing.
                try {
                    val obj = JSONObject(extraJson)
                    appId = obj.optString("appId")
                    mgId = obj.optLong("mgId")
                    requestId = obj.optString("requestId")
                    filePath = obj.optString("filePath")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Upload needs both requestId and appId; without them the entry is handed to c and
                // the listed file is deleted.
                if (!TextUtils.isEmpty(requestId) && !TextUtils.isEmpty(appId)) {
                    if (!TextUtils.isEmpty(filePath)) {
                        // filePath names the file to upload, which need not be the listed file; if
                        // it is blank, absent or empty the entry is kept for a later call.
                        val reportFile = File(filePath!!)
                        if (reportFile.exists() && reportFile.length() > 0L) {
                            // The URL comes from gd.a_2.e, its d, then that one's f; a null
                            // anywhere in the chain leaves url null, and the entry stays as it is.
                            val holder = gd.a_2.e
                            if (holder != null) {
                                val config = holder.d as cd.a_2?
                                if (config != null) {
                                    val endpoint = config.d
                                    if (endpoint != null) {
                                        url = endpoint.f as String?
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(url)) {
                                // mgId travels as its decimal string, so an entry without mgId
                                // (optLong gives 0) sends "0".
                                if (G(url, requestId, reportFile, appId, "" + mgId)) {
                                    // Only a successful upload deletes the uploaded file and hands
                                    // the entry to c; a failure keeps both and sets b.
                                    reportFile.delete()
                                    Zc.a_2.a("TechSudMGPCLog.sp").c(fileName)
                                } else {
                                    b = true
                                }
                            }
                        }
                    }
                } else {
                    // The listed file is deleted here, while the success path deletes the file at
                    // filePath.
                    Zc.a_2.a("TechSudMGPCLog.sp").c(fileName)
                    file.delete()
                }
            }
        }

        // Posts the log file as multipart form data, signed with HmacSHA1 over the request fields.
        @JvmStatic
        fun G(url: String?, requestId: String?, file: File, appId: String?, mgId: String?): Boolean {
            // Null ids become empty strings, both in the form parts and in the signed text.
            val requestIdValue = requestId ?: ""
            val appIdValue = appId ?: ""
            val mgIdValue = mgId ?: ""
            val loggingInterceptor = v2.c_2()
            loggingInterceptor.c = 3
            loggingInterceptor.b.b = "UploadHttpLoggingInterceptor"
            val eventListener = Jf.c_2()
            eventListener.a = "UploadLoggingEventListener"
            // The client gets the logging interceptor, the event listener, a DNS from Jf.c_2 and
            // timeouts of 15, 30 and 30 seconds set through c, e and f.
            val clientBuilder = Ie.G_2()
            val unit = TimeUnit.SECONDS
            clientBuilder.c(15L, unit)
            clientBuilder.e(30L, unit)
            clientBuilder.c.add(loggingInterceptor)
            clientBuilder.f(30L, unit)
            clientBuilder.e = eventListener
            clientBuilder.d(Jf.c_2("UploadLoggingIpv4PreferredDns", 0.toByte()))
            val client = Ie.H_2(clientBuilder)
            val mediaType = w3.g_2.s("application/octet-stream")

            val fileBody = Ie.K_2(mediaType, file, 0)
            // The text of a random UUID seeds the multipart boundary, so each request has its own.
            val boundaryText = UUID.randomUUID().toString()
            val boundary = O3.k_2.j(boundaryText)

            val formType = Ie.F_2.f
            // The form type's b must be "multipart"; otherwise an IllegalArgumentException naming
            // the type is thrown.
            if (formType.b != "multipart") {
                throw IllegalArgumentException("multipart != $formType")
            }
            // Parts in order: the file under "file" with its own name, then "app_id" and "mg_id"
            // as plain fields.
            val parts = arrayListOf(okhttp3.MultipartBody.Part.createFormData("file", file.name, fileBody))
            parts.add(okhttp3.MultipartBody.Part.createFormData("app_id", null, z3.i_2.f(appIdValue, null)))
            parts.add(okhttp3.MultipartBody.Part.createFormData("mg_id", null, z3.i_2.f(mgIdValue, null)))
            if (parts.isEmpty()) {
                throw IllegalStateException("Multipart body must have at least one part.")
            }
            val body = Ie.F_2(boundary, formType, Je.b_2.y(parts))

            val requestBuilder = Jf.i_2.a(requestIdValue, v2.b_2(), null)

            val version = 2.toString()
            val timestamp = gd.a_2.d()
            // The signed text joins request id, app id, version "2" and timestamp with "&"; for
            // ids "r1" and "a1" and timestamp 1234 it is "r1&a1&2&1234".
            val signText = "$requestIdValue&$appIdValue&$version&$timestamp"
            val secret = gd.a_2.h
            var signature: ByteArray?
            try {
                val mac = Mac.getInstance("HmacSHA1")
                val charset = StandardCharsets.UTF_8
                mac.init(SecretKeySpec(secret.toByteArray(charset), "HmacSHA1"))
                signature = mac.doFinal(signText.toByteArray(charset))
            } catch (e: Exception) {
                e.printStackTrace()
                signature = null
            }
            requestBuilder.g("sud-sdk-signature", com.bumptech.glide.c_2.m(signature, false))
            // The request goes to url as a POST carrying the multipart body.
            requestBuilder.S(url)
            requestBuilder.I("POST", body)
            val request = requestBuilder.l()
            return try {
                val response = client.a(request).e()
                // Only a response whose i() is true counts as uploaded; its body is logged and
                // true returned.
                if (response.i()) {
                    val responseBody = response.g
                    LogUtils.file("ReportCLogUtils", "upload response:" + responseBody?.m())
                    true
                } else {
                    // closeQuietly acts only if the response is a Closeable.
                    IOUtils.closeQuietly(response as? Closeable)
                    false
                }
            } catch (e: Exception) {
                // Network and other exceptions are logged and give false, which makes F keep the
                // file and its entry.
                LogUtils.file("ReportCLogUtils", LogUtils.getErrorInfo(e))
                false
            }
        }

        // Walks the migrations from start to end version, picking the farthest step each time; null if no path exists.
        @JvmStatic
        fun H(container: B5.m_2, start: Int, end: Int): List<Any>? {
            // Equal versions need no steps and give an empty list, not null.
            if (start == end) {
                return emptyList()
            }
            // The direction picks the search order: going up, targets are tried from the highest;
            // going down, from the lowest; either way the first match is the farthest step still
            // within range.
            val upgrade = end > start
            val result = ArrayList<Any>()
            var current = start
            // Each pass moves current to the chosen target; a version with no outgoing migrations
            // ends the search with null.
            while (if (upgrade) current < end else current > end) {
                @Suppress("UNCHECKED_CAST")
                val migrations = container.b as LinkedHashMap<Int, TreeMap<Int, Any>>
                val targets: Pair<Map<Int, Any>, Iterable<Int>>?
                if (upgrade) {
                    val map = migrations[current]
                    targets = if (map != null) Pair(map, map.descendingKeySet()) else null
                } else {
                    val map = migrations[current]
                    targets = if (map != null) Pair(map, map.keys) else null
                }
                if (targets == null) {
                    return null
                }
                val map = targets.first
                var found = false
                for (target in targets.second) {
                    // Going up, a target must lie in current+1..end; going down, in
                    // end..current-1. Example: from 1 to 4 with steps 1→2, 1→3 and 3→4, the first
                    // pass takes 3 and the second takes 4, giving two steps.
                    if (if (upgrade) current + 1 > target || target > end else end > target || target >= current) {
                        continue
                    }
                    // map[target] is the object stored for that step, added in the order the steps
                    // run.
                    result.add(map[target]!!)
                    found = true
                    current = target
                    break
                }
                // Every candidate falling outside the range means no step toward end leaves
                // current.
                if (!found) {
                    return null
                }
            }
            return result
        }

        /**
         * Builds an Ie.y_2 from a finished SSL session: TLS version, cipher suite, the local
         * certificates, and the peer certificates wrapped in Ie.w_2.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun I(session: SSLSession): Ie.y_2 {
            val empty: List<Certificate> = emptyList()
            val cipherSuite = session.cipherSuite ?: throw IllegalStateException("cipherSuite == null")
            // The two null cipher suites mean no cipher was negotiated; they raise IOException,
            // while a missing suite raises IllegalStateException.
            if (if (cipherSuite == "TLS_NULL_WITH_NULL_NULL") true else cipherSuite == "SSL_NULL_WITH_NULL_NULL") {
                throw IOException("cipherSuite == $cipherSuite")
            }
            val suite = Ie.o.b.d(cipherSuite)
            val protocol = session.protocol ?: throw IllegalStateException("tlsVersion == null")
            // A protocol of "NONE" likewise raises IOException; a null protocol raises
            // IllegalStateException.
            if ("NONE" == protocol) {
                throw IOException("tlsVersion == NONE")
            }
            val tlsVersion = A7.a0_2.q(protocol)
            // An unauthenticated peer makes getPeerCertificates throw SSLPeerUnverifiedException;
            // that and a null array both give an empty list.
            val peerCertificateList: List<Certificate> = try {
                val peerCertificates = session.peerCertificates
                if (peerCertificates != null) {
                    // The array is copied before being passed to Je.b_2.m.
                    Je.b_2.m(*Arrays.copyOf(peerCertificates, peerCertificates.size))
                } else {
                    empty
                }
            } catch (e: SSLPeerUnverifiedException) {
                empty
            }
            val localCertificates = session.localCertificates
            return Ie.y_2(
                tlsVersion, suite,
                if (localCertificates != null) Je.b_2.m(*Arrays.copyOf(localCertificates, localCertificates.size)) else empty,
                Ie.w_2(peerCertificateList, 1)
            )
        }

        /**
         * Resolves a colour attribute: a ColorStateList loaded by its resource id comes first; an
         * absent attribute, a resource id of 0 or a null load falls back to tintArray.r(index).
         */
        @JvmStatic
        fun K(context: Context, tintArray: t1_2, index: Int): ColorStateList? {
            val attributes = tintArray.c as TypedArray
            if (attributes.hasValue(index)) {
                val resourceId = attributes.getResourceId(index, 0)
                if (resourceId != 0) {
                    val colors = androidx.core.content.ContextCompat.getColorStateList(context, resourceId)
                    if (colors != null) {
                        return colors
                    }
                }
            }
            return tintArray.r(index)
        }

        /**
         * Same order for a drawable: a resource id loaded through Rb.u0_2.l first, then
         * TypedArray.getDrawable.
         */
        @JvmStatic
        fun N(context: Context, attributes: TypedArray, index: Int): Drawable? {
            if (attributes.hasValue(index)) {
                val resourceId = attributes.getResourceId(index, 0)
                if (resourceId != 0) {
                    val drawable = Rb.u0_2.l(context, resourceId)
                    if (drawable != null) {
                        return drawable
                    }
                }
            }
            return attributes.getDrawable(index)
        }

        /**
         * Returns false when going from a higher to a lower version while config.l is set;
         * otherwise true only if config.k is set and config.m is null or lacks fromVersion.
         * Example: with k set and m = {3}, from 3 gives false and from 2 gives true.
         */
        @JvmStatic
        fun Z(config: I1.a_2, fromVersion: Int, toVersion: Int): Boolean {
            if (fromVersion > toVersion && config.l) {
                return false
            }
            if (config.k) {
                val versions = config.m
                if (versions == null || !versions.contains(fromVersion)) {
                    return true
                }
            }
            return false
        }

        /**
         * Shows the badge only on incoming items with a positive badgeCount and formats the count
         * into the label; outgoing items or a count of 0 hide the badge (8 is View.GONE) and clear
         * the label.
         */
        @JvmStatic
        fun a(badge: View, label: TextView, item: ChatMessageItem) {
            val outgoing = item.isOutgoing()
            val visible = !outgoing && item.badgeCount() > 0
            badge.visibility = if (!visible) 8 else 0
            if (visible) {
                label.text = label.context.getString(2131886285, item.badgeCount())
                return
            }
            label.text = ""
        }

        /**
         * Binds the avatar side of a chat row: outgoing rows align to the end and use
         * outgoingAvatar, incoming rows align to the start and use incomingAvatar, and the other
         * avatar is hidden on every bind.
         */
        @JvmStatic
        fun b(
            layout: LinearLayout,
            incomingAvatar: ImageView,
            outgoingAvatar: ImageView,
            item: ChatMessageItem,
            position: GroupPosition,
            onAvatarClick: Function1<Any?, Any?>
        ) {
            val resources = layout.resources
            layout.gravity = if (item.isOutgoing()) 8388613 else 8388611
            val followsHeader = position.followsHeader
            val continuesGroup = position.continuesGroup
            // Top padding is 0 directly under a time header, one dimension for a row continuing
            // its sender's group and another for a row starting one; followsHeader wins if both
            // are set.
            val topPadding = if (followsHeader) 0 else if (continuesGroup) resources.getDimensionPixelSize(2131165352) else resources.getDimensionPixelSize(2131165351)
            layout.setPadding(layout.paddingLeft, topPadding, layout.paddingRight, layout.paddingBottom)
            val avatar = if (item.isOutgoing()) outgoingAvatar else incomingAvatar
            (if (!item.isOutgoing()) outgoingAvatar else incomingAvatar).visibility = 8
            var url: String? = null
            // A continuing row makes its avatar invisible (4) rather than gone, so it keeps its
            // width and the bubble lines up under the group's first row; it also takes no clicks.
            if (continuesGroup) {
                avatar.visibility = 4
                avatar.setOnClickListener(null)
                return
            }
            avatar.visibility = 0
            val rawUrl = item.avatarUrl()
            if (rawUrl != null) {
                // w3.n.B's result is used when not null, else the raw URL unchanged; a null
                // avatarUrl passes null to UiUtils.loadImage.
                url = w3.n.B(rawUrl)
                if (url == null) {
                    url = rawUrl
                }
            }
            UiUtils.loadImage(avatar, url, 2131230981)
            // The listener hands the click to onAvatarClick with the code 11 and this item.
            avatar.setOnClickListener(ItemClickListener(onAvatarClick, 11, item))
        }

        /**
         * Binds the status area of a message: the progress view for an outgoing message still
         * sending, a retry icon for a failed one, a tinted icon for a receipt, and no icon
         * otherwise.
         */
        @JvmStatic
        fun c(statusIcon: ImageView, progress: View, item: ChatMessageItem, receipt: ReceiptState, onRetry: Function2<Any?, Any?, Any?>) {
            SendingIndicator.bind(progress, item.isOutgoing() && item.sendState() == SendState.SENDING, item.timestamp())
            // Failure is checked before receipts, so a failed message never shows a receipt; its
            // tint is cleared because the receipt branch sets one on this same view in other
            // binds.
            if (item.isOutgoing() && item.sendState() == SendState.FAILED) {
                statusIcon.visibility = 0
                statusIcon.adjustViewBounds = false
                statusIcon.scaleType = ImageView.ScaleType.FIT_CENTER
                statusIcon.imageTintList = null
                statusIcon.setImageResource(2131232050)
                statusIcon.setOnClickListener(ItemClickListener(onRetry, 12, item))
                return
            }
            if (item.isOutgoing() && receipt != ReceiptState.NONE) {
                statusIcon.visibility = 0
                statusIcon.adjustViewBounds = true
                statusIcon.scaleType = ImageView.ScaleType.FIT_CENTER
                // READ and the other states differ by tint, DELIVERED and the others by icon.
                val tintColor = when (receipt) {
                    ReceiptState.READ -> 2131099753
                    else -> 2131099754
                }
                val iconRes = when (receipt) {
                    ReceiptState.DELIVERED -> 2131232022
                    else -> 2131232021
                }
                statusIcon.setImageResource(iconRes)
                statusIcon.imageTintList = ColorStateList.valueOf(statusIcon.context.getColor(tintColor))
                // Receipt and hidden states drop the retry listener an earlier failed bind may
                // have left.
                statusIcon.setOnClickListener(null)
                return
            }
            statusIcon.visibility = 8
            statusIcon.setOnClickListener(null)
        }

        /**
         * Builds a report record from a file name alone: the first matching prefix picks the type,
         * and the JSON from p2.f_2.G(name), if any, fills timestamp, version, reason, call stack
         * and feature names. Without JSON only name and type are set. Example: "anr_log_1234.json"
         * gives AnrReport.
         */
        @JvmStatic
        fun loadInstrumentData(file: File): Q3.d_2 {
            val data = Q3.d_2()
            val name = file.name
            data.a = name
            data.b = if (name.startsWith("crash_log_")) Q3.b_2.CrashReport
            else if (name.startsWith("shield_log_")) Q3.b_2.CrashShield
            else if (name.startsWith("thread_check_log_")) Q3.b_2.ThreadCheck
            else if (name.startsWith("analysis_log_")) Q3.b_2.Analysis
            else if (name.startsWith("anr_log_")) Q3.b_2.AnrReport else Q3.b_2.Unknown
            val json = p2.f_2.G(name)
            if (json != null) {
                data.g = json.optLong("timestamp", 0L)
                // A null fallback keeps absent keys null instead of "".
                data.d = json.optString("app_version", null)
                data.e = json.optString("reason", null)
                data.f = json.optString("callstack", null)
                data.c = json.optJSONArray("feature_names")
            }
            return data
        }

        /**
         * Reads a length-prefixed embedded message: one length byte, or a varint through x when
         * its high bit is set; the bytes from position to position + length go to schema.j for
         * message, which is left in registers.c, and the index after them is returned. Example:
         * length byte 5 at offset 10 gives end 16.
         */
        @JvmStatic
        @Throws(B_2::class)
        fun <T> e0(message: T, schema: b0_2<T>, bytes: ByteArray, offset: Int, limit: Int, registers: J0.g_2): Int {
            var position = offset + 1
            var length = bytes[offset].toInt()
            if (length < 0) {
                position = x(length, bytes, position, registers)
                length = registers.a
            }
            // A negative length or one reaching past limit throws B_2.g() before anything is
            // parsed.
            if (length < 0 || length > limit - position) {
                throw B_2.g()
            }
            val end = position + length
            schema.j(message, bytes, position, end, registers)
            registers.c = message
            return end
        }

        /**
         * Wires the chat input: finds the views, inflates the input bar on first use, hands
         * everything to a new ChatInputController and attaches inset, text and send listeners, all
         * between params.beforeSetup and params.afterSetup.
         */
        @JvmStatic
        fun f(params: ChatInputParams): ChatInputViews {
            val activity = params.activity
            val rootLayout = activity.findViewById<ConstraintLayout>(2131365735)
            val overlay = activity.findViewById<View>(2131363507)
            val stubOrView = activity.findViewById<View>(2131365718)
            val inputBar: View = if (stubOrView is ViewStub) {
                // When the stub has no inflated id (-1), it is given its own id, so a later call
                // finds the inflated bar under that id and takes the else branch instead of
                // inflating again.
                if (stubOrView.inflatedId == -1) {
                    stubOrView.inflatedId = 2131365718
                }
                stubOrView.inflate()
            } else {
                stubOrView
            }
            // The bar starts hidden (8 is View.GONE).
            inputBar.visibility = 8
            val editText = inputBar.findViewById<EditText>(2131362748)
            val sendButton = inputBar.findViewById<ImageButton>(2131362221)
            val inputAnchor = activity.findViewById<View>(2131365719)
            params.beforeSetup.invoke()
            val controller = ChatInputController(activity)
            // These checks come after beforeSetup has run, so a missing view throws
            // NullPointerException with beforeSetup's effects already applied.
            rootLayout!!
            inputAnchor!!
            overlay!!
            val chatView = params.chatView
            val sender = params.sender
            controller.rootLayout = rootLayout
            controller.chatView = chatView
            controller.inputAnchor = inputAnchor
            controller.inputBar = inputBar
            controller.editText = editText
            controller.overlay = overlay
            val messageContainer = params.messageContainer
            controller.messageContainer = messageContainer
            val frameContainer = params.frameContainer
            controller.frameContainer = frameContainer
            controller.callback = params.callback
            val layoutParams = inputBar.layoutParams
            val marginParams: ViewGroup.MarginLayoutParams? = layoutParams as? G.d_2
            // A bottom margin is read only when the layout params are a G.d_2; otherwise it is 0.
            controller.baseBottomMargin = marginParams?.bottomMargin ?: 0
            // Each view's elevation and translationZ as they stand now are stored on the
            // controller.
            controller.rootElevation = rootLayout.elevation
            controller.rootTranslationZ = rootLayout.translationZ
            controller.containerElevation = messageContainer.elevation
            controller.containerTranslationZ = messageContainer.translationZ
            controller.frameElevation = frameContainer.elevation
            controller.frameTranslationZ = frameContainer.translationZ
            controller.anchorElevation = inputAnchor.elevation
            controller.anchorTranslationZ = inputAnchor.translationZ
            controller.chatElevation = chatView.elevation
            controller.chatTranslationZ = chatView.translationZ
            controller.inputElevation = inputBar.elevation
            controller.inputTranslationZ = inputBar.translationZ
            // lastInset starts at -1 and is shared with InputInsetsListener across its calls.
            val lastInset = Ref.IntRef()
            lastInset.element = -1
            androidx.core.view.ViewCompat.q(inputBar, InputInsetsListener(controller, inputBar, lastInset))
            // The send button's state is set from the current text before the watcher is added, so
            // it matches text already in the field.
            ChatInputController.updateSendButton(editText, sendButton)
            editText.addTextChangedListener(SendButtonWatcher(1, sendButton, editText))
            editText.setOnEditorActionListener(EditorSendListener(controller, editText, sender))
            androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(inputBar, InputLayoutListener(controller, 15, inputBar))
            sendButton.setOnClickListener(SendClickListener(editText, sender, controller, 19))
            params.afterSetup.invoke()
            return ChatInputViews(rootLayout, overlay, inputBar, editText, sendButton, inputAnchor, controller)
        }

        /**
         * Switches the input bar between voice and text: voice mode shows the hold-to-talk view
         * and hides the text field, text mode the reverse, the toggle icon changing with it;
         * sendSlot and modeToggle go to I1.C_2.F with false in voice mode and with whether there
         * is text in text mode.
         */
        @JvmStatic
        fun g(inputBar: InputBarBinding) {
            val text = (inputBar.editText.get() as EditText).text
            // A null or blank text counts as no text.
            val hasText = !(text == null || text.isBlank())
            val voiceMode = inputBar.voiceMode.get() as Boolean
            val sendSlot = inputBar.sendSlot
            val holdToTalk = inputBar.holdToTalk
            val textContainer = inputBar.textContainer
            val modeToggle = inputBar.modeToggle
            if (voiceMode) {
                (textContainer.get() as View).visibility = 8
                (holdToTalk.get() as AccessibleTouchTextView).visibility = 0
                (modeToggle.get() as ImageButton).setImageResource(2131232051)
                I1.C_2.F(sendSlot.get() as View, modeToggle.get() as View, false)
                // Only voice mode calls onModeChanged, with false for both arguments.
                val hidden = false
                inputBar.onModeChanged.invoke(hidden, hidden)
                return
            }
            (holdToTalk.get() as AccessibleTouchTextView).visibility = 8
            (textContainer.get() as View).visibility = 0
            (modeToggle.get() as ImageButton).setImageResource(2131232053)
            I1.C_2.F(sendSlot.get() as View, modeToggle.get() as View, hasText)
        }

        /**
         * Picks a message for an exception: the parsed API error's trimmed message, then its
         * trimmed detail, then the exception's own trimmed message; blank values count as missing,
         * and null comes back when none is left. Example: message "  " and detail "Bad token "
         * give "Bad token".
         */
        @JvmStatic
        fun g0(e: Exception): String? {
            val error = ApiErrors.parse(e)
            var text: String? = error?.message?.trim()
            if (text != null && text.isBlank()) {
                text = null
            }
            if (text == null) {
                val detail = error?.detail?.trim()
                text = if (detail == null || detail.isBlank()) null else detail
            }
            if (text == null) {
                if (e is retrofit2.HttpException) {
                    val message = e.message
                    if (message != null) {
                        val trimmed = message.trim()
                        if (!trimmed.isBlank()) {
                            return trimmed
                        }
                    }
                } else {
                    val message = e.message
                    if (message != null) {
                        val trimmed = message.trim()
                        if (!trimmed.isBlank()) {
                            return trimmed
                        }
                    }
                }
                return null
            }
            return text
        }

        /**
         * Opens the long-press menu and returns true, but only for a message with a server id
         * above 0 in state SENT; any other message returns false and shows nothing.
         */
        @JvmStatic
        fun h(
            anchor: View,
            item: ChatMessageItem,
            text: String?,
            onDelete: MessageCallback,
            onRecall: MessageCallback,
            onReport: MessageCallback?,
            extraAction: MenuAction?
        ): Boolean {
            if (item.serverId() > 0L && item.sendState() == SendState.SENT) {
                // Zero-width spaces are stripped before the blank check, so text made only of them
                // cannot be copied.
                val copyText = (text ?: "").replace("\u200b", "")
                val canCopy = item is TextMessageItem && !item.copyDisabled && !copyText.isBlank()
                val canRecall = item.isOutgoing() && !item.isSystem()
                val canReport = !item.isOutgoing() && !item.isSystem() && onReport != null
                val context = anchor.context
                // Entries in order: extraAction if given, copy, delete on every shown menu, recall
                // for own non-system messages, report for others' non-system messages when
                // onReport is given.
                val entries = ArrayList<MenuEntry>()
                if (extraAction != null) {
                    val title = context.getString(2131886530)
                    entries.add(MenuEntry(title, 2131232197, false, extraAction))
                }
                if (canCopy) {
                    val title = context.getString(2131886697)
                    val copyAction = MenuAction(context, 1, copyText)
                    entries.add(MenuEntry(title, 2131232095, false, copyAction))
                }
                // The delete title differs for outgoing and incoming messages.
                val deleteTitle = context.getString(if (item.isOutgoing()) 2131886519 else 2131886515)
                val deleteAction = MenuAction(onDelete, 2, item)
                entries.add(MenuEntry(deleteTitle, 2131232115, true, deleteAction))
                if (canRecall) {
                    val title = context.getString(2131886518)
                    val recallAction = MenuAction(onRecall, 3, item)
                    entries.add(MenuEntry(title, 2131232639, true, recallAction))
                }
                if (canReport) {
                    val title = context.getString(2131889072)
                    val reportAction = MenuAction(onReport!!, 4, item)
                    entries.add(MenuEntry(title, 2131232410, true, reportAction))
                }
                val menuTitle = context.getString(2131886536)
                // The copy text is passed to the menu only when copying is allowed.
                MessageMenu.show(context, menuTitle, if (!canCopy) null else copyText, entries, null)
                return true
            }
            return false
        }

        /**
         * Calls b() on set.a, then returns set itself if set.a's i is above 0, else the shared
         * Id.l_2.b.
         */
        @JvmStatic
        fun <E> i(set: Id.l_2<E>): Id.l_2<E> {
            val backing = set.a
            backing.b()
            if (backing.i > 0) {
                return set
            }
            @Suppress("UNCHECKED_CAST")
            return Id.l_2.b as Id.l_2<E>
        }

        /**
         * Builds an ANR record with the app's version name, null if the package lookup fails, and
         * a time in seconds; the name is "anr_log_" plus that time plus ".json", so 1234 gives
         * "anr_log_1234.json", which loadInstrumentData maps back to AnrReport.
         */
        @JvmStatic
        fun j(reason: String?, callstack: String?): Q3.d_2 {
            val data = Q3.d_2()
            data.b = Q3.b_2.AnrReport
            val context = u_2.a()
            val packageName = context.packageName
            var versionName: String? = null
            try {
                val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
                if (packageInfo != null) {
                    versionName = packageInfo.versionName
                }
            } catch (e: PackageManager.NameNotFoundException) {
            }
            data.d = versionName
            data.e = reason
            data.f = callstack
            val timestamp = System.currentTimeMillis() / 1000
            data.g = timestamp
            data.a = StringBuffer("anr_log_").append(timestamp.toString()).append(".json").toString()
            return data
        }

        /**
         * Builds a record of type for throwable: the reason is the cause's toString when there is
         * a cause, else the throwable's own; the call stack is one JSON array of the throwable's
         * frames followed by those of each cause in turn.
         */
        @JvmStatic
        fun k(throwable: Throwable, type: Q3.b_2): Q3.d_2 {
            val data = Q3.d_2()
            data.b = type
            val context = u_2.a()
            val packageName = context.packageName
            val versionName: String? = try {
                val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
                if (packageInfo != null) packageInfo.versionName else null
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
            data.d = versionName
            data.e = if (throwable.cause == null) throwable.toString() else throwable.cause.toString()
            val frames = JSONArray()
            var current: Throwable? = throwable
            var previous: Throwable? = null
            // Stops at the end of the chain or when a throwable is its own cause.
            while (current != null && current !== previous) {
                for (element in current.stackTrace) {
                    frames.put(element.toString())
                }
                previous = current
                current = current.cause
            }
            data.f = frames.toString()
            val timestamp = System.currentTimeMillis() / 1000
            data.g = timestamp
            // The file prefix follows type's ordinal; ordinal 3 at time 1234 gives
            // "crash_log_1234.json".
            val prefix = when (type.ordinal) {
                1 -> "analysis_log_"
                2 -> "anr_log_"
                3 -> "crash_log_"
                4 -> "shield_log_"
                5 -> "thread_check_log_"
                else -> "Unknown"
            }
            data.a = StringBuffer().append(prefix).append(timestamp.toString()).append(".json").toString()
            return data
        }

        /**
         * continuesGroup needs both previous and item to be message items, neither a NoticeItem,
         * and UiUtils.isSameGroup to accept their senders and times in the default time zone;
         * followsHeader is set when previous is a TimeHeaderItem. A null previous gives both
         * false.
         */
        @JvmStatic
        fun l(previous: ChatListItem?, item: ChatMessageItem): GroupPosition {
            val continuesGroup: Boolean = if (previous is ChatMessageItem) {
                if (previous !is NoticeItem && item !is NoticeItem) {
                    UiUtils.isSameGroup(previous.senderId(), previous.timestamp(), item.senderId(), item.timestamp(), TimeZone.getDefault())
                } else {
                    false
                }
            } else {
                false
            }
            return GroupPosition(continuesGroup, previous is TimeHeaderItem)
        }

        // Colors a leading "@name | " prefix and makes it clickable when a handler is given.
        @JvmStatic
        fun m0(context: Context, text: String, handler: MentionClickHandler?): Pair<CharSequence, Boolean> {
            // The name ends at the first " | " with at least one character after "@", else at a
            // trailing " |" that leaves at least one character.
            val startsWithAt = text.startsWith("@")
            var parsed: MentionPrefix? = null
            run parse@{
                if (startsWithAt) {
                    val separator = text.indexOf(" | ")
                    var end: Int? = separator
                    if (separator <= 1) {
                        end = null
                    }
                    if (end == null) {
                        val trailing = text.length - 2
                        end = trailing
                        if (trailing <= 1 || !text.endsWith(" |")) {
                            end = null
                        }
                        if (end == null) {
                            return@parse
                        }
                    }
                    val endIndex: Int = end
                    // The name is trimmed and must not be empty, so "@  | hi" gives no mention.
                    val name = text.substring(1, endIndex).trim()
                    if (name.length != 0) {
                        val rest = text.substring(Math.min(endIndex + 3, text.length))
                        // When nothing but spaces follows the separator, the display drops it:
                        // "@Ann | " and "@Ann |" both become "@Ann"; "@Ann | hi" stays whole with
                        // end 4.
                        val display = if (rest.trim().length == 0) text.substring(0, endIndex) else text
                        parsed = MentionPrefix(name, display, endIndex)
                    }
                }
            }
            // Text without a mention comes back unchanged with false.
            val mention = parsed ?: return Pair(text, false)
            val color = context.getColor(2131101016)
            val builder = SpannableStringBuilder(mention.text)
            val span = ForegroundColorSpan(color)
            val end = mention.end
            // The colour covers 0 to end: the "@", the name and any spaces before the separator.
            builder.setSpan(span, 0, end, 33)
            if (handler == null) {
                return Pair(builder, false)
            }
            // The second element is true only when a MentionSpan was added, which needs a handler.
            builder.setSpan(MentionSpan(handler, mention, color), 0, end, 33)
            return Pair(builder, true)
        }

        /**
         * Assembles an h2.n from context and configuration: a task executor over configuration.f,
         * a WorkDatabase, four trackers, a processor and two schedulers.
         */
        @JvmStatic
        fun p(context: Context, configuration: D0.b_2): h2.n {
            val executorService = configuration.f as ExecutorService
            val taskExecutor = p2.i_2(executorService)
            val applicationContext = context.applicationContext
            val serialExecutor = taskExecutor.b as I1.J_2
            val useInMemoryDatabase = context.resources.getBoolean(2131034118)
            val clock = configuration.g as g2.q_2
            // A boolean resource picks a database with no name and i set, or one named
            // "androidx.work.workdb" with Y0.a_2 set as h.
            val builder = if (useInMemoryDatabase) {
                I1.w_2(applicationContext, WorkDatabase::class.java, null).also { it.i = true }
            } else {
                z3.i_2.i(applicationContext, WorkDatabase::class.java, "androidx.work.workdb").also {
                    it.h = Y0.a_2(applicationContext, 17)
                }
            }
            builder.f = serialExecutor
            val callback = I1.v_2(clock)
            builder.d.add(callback)
            // The migrations are added in this order, including e_2 steps built for 2 to 3, 5 to 6
            // and 10 to 11 with the app context.
            builder.a(c_2.h)
            builder.a(e_2(2, 3, applicationContext))
            builder.a(c_2.i)
            builder.a(c_2.j)
            builder.a(e_2(5, 6, applicationContext))
            builder.a(c_2.k)
            builder.a(c_2.l)
            builder.a(c_2.m)
            builder.a(e_2(applicationContext))
            builder.a(e_2(10, 11, applicationContext))
            builder.a(c_2.d)
            builder.a(c_2.e)
            builder.a(c_2.f)
            builder.a(c_2.g)
            builder.p = false
            builder.q = true
            val database = builder.b() as WorkDatabase
            val trackersContext = context.applicationContext
            val chargingTracker = n2.a_2(trackersContext.applicationContext, taskExecutor, 0)
            val batteryTracker = n2.a_2(trackersContext.applicationContext, taskExecutor, 1)
            val networkTracker = n2.g_2(trackersContext.applicationContext, taskExecutor)
            val storageTracker = n2.a_2(trackersContext.applicationContext, taskExecutor, 2)
            val trackers = t_2()
            trackers.a = chargingTracker
            trackers.b = batteryTracker
            trackers.c = networkTracker
            trackers.d = storageTracker
            val processor = d_2(context.applicationContext, configuration, taskExecutor, database)
            val jobScheduler = k2.b_2(context, database, configuration)
            // q2.j_2.a is called with SystemJobService before the schedulers are built.
            q2.j_2.a(context, SystemJobService::class.java, true)
            androidx.work.Logger.get()
            // The job scheduler comes first, then the i2.c_2 one built over the trackers and the
            // processor.
            val schedulers = listOf<f_2>(
                jobScheduler,
                i2.c_2(context, configuration, trackers, processor, p2.e_2(processor, taskExecutor), taskExecutor)
            )
            return h2.n(context.applicationContext, configuration, taskExecutor, database, schedulers, processor, trackers)
        }

        /**
         * Accepts an identifier of 1 to 40 characters made of letters, digits, "_", "-" and spaces
         * that starts with a letter, digit or "_"; anything else throws v3.q_2. Names that pass
         * are added to w3.e_2.f, so the pattern runs once per name. Example: "level_up" passes;
         * "-start" and "a.b" throw.
         */
        @JvmStatic
        fun p0(identifier: String) {
            if (identifier.length == 0 || identifier.length > 40) {
                throw v3.q_2(String.format(Locale.ROOT, "Identifier '%s' must be less than %d characters", identifier, 40))
            }
            val validated = w3.e_2.f
            // Each check and each add holds the collection's lock; two threads may both check a
            // new name before either adds it, which only repeats the pattern check.
            val contains = synchronized(validated) {
                validated.contains(identifier)
            }
            if (!contains) {
                val pattern = Pattern.compile("^[0-9a-zA-Z_]+[0-9a-zA-Z _-]*$")
                if (!pattern.matcher(identifier).matches()) {
                    throw v3.q_2(
                        String.format(
                            "Skipping event named '%s' due to illegal name - must be under 40 chars and alphanumeric, _, - or space, and not start with a space or hyphen.",
                            identifier
                        )
                    )
                }
                synchronized(validated) {
                    validated.add(identifier)
                }
            }
        }

        /**
         * Reads a length-delimited bytes field: a varint length through y, then registers.c gets
         * h_2.b for length 0 or the result of h_2.j over position and length otherwise; the index
         * past the bytes is returned.
         */
        @JvmStatic
        @Throws(B_2::class)
        fun q(bytes: ByteArray, offset: Int, registers: J0.g_2): Int {
            val position = y(bytes, offset, registers)
            val length = registers.a
            // A negative length, which a five-byte varint can give, throws B_2.e(); a length past
            // the array's end throws B_2.g().
            if (length < 0) {
                throw B_2.e()
            }
            if (length > bytes.size - position) {
                throw B_2.g()
            }
            if (length == 0) {
                registers.c = com.google.crypto.tink.shaded.protobuf.h_2.b
                return position
            }
            registers.c = com.google.crypto.tink.shaded.protobuf.h_2.j(position, length, bytes)
            return position + length
        }

        /**
         * Reads a repeated embedded-message field whose first tag is already consumed, parsing
         * elements with e0 and adding each to list while the next tag equals tag.
         */
        @JvmStatic
        @Throws(B_2::class)
        fun <T> t(
            schema: b0_2<T>,
            tag: Int,
            bytes: ByteArray,
            offset: Int,
            limit: Int,
            list: com.google.crypto.tink.shaded.protobuf.y_2<T>,
            registers: J0.g_2
        ): Int {
            val first = schema.d()
            var position = e0(first, schema, bytes, offset, limit, registers)
            // schema.b runs on each element after it is parsed and before it is added.
            schema.b(first)
            registers.c = first
            list.add(first)
            // When the next tag differs, the loop stops with position still before it, so the
            // caller reads that tag itself.
            while (position < limit) {
                val next = y(bytes, position, registers)
                if (tag != registers.a) {
                    break
                }
                val element = schema.d()
                position = e0(element, schema, bytes, next, limit, registers)
                schema.b(element)
                registers.c = element
                list.add(element)
            }
            return position
        }

        /**
         * Reads a string field: a varint length, then that many bytes decoded with the charset in
         * z_2.a; a zero length gives "" without decoding, and a negative one throws B_2.e().
         */
        @JvmStatic
        @Throws(B_2::class)
        fun u(bytes: ByteArray, offset: Int, registers: J0.g_2): Int {
            val position = y(bytes, offset, registers)
            val length = registers.a
            if (length < 0) {
                throw B_2.e()
            }
            if (length == 0) {
                registers.c = ""
                return position
            }
            // A length running past the array makes the String constructor throw
            // IndexOutOfBoundsException.
            registers.c = String(bytes, position, length, com.google.crypto.tink.shaded.protobuf.z_2.a)
            return position + length
        }

        /**
         * Same framing as u, but non-empty bytes go to q0_2.a.i instead of a String constructor.
         */
        @JvmStatic
        @Throws(B_2::class)
        fun v(bytes: ByteArray, offset: Int, registers: J0.g_2): Int {
            val position = y(bytes, offset, registers)
            val length = registers.a
            if (length < 0) {
                throw B_2.e()
            }
            if (length == 0) {
                registers.c = ""
                return position
            }
            registers.c = q0_2.a.i(position, length, bytes)
            return position + length
        }

        // Reads one unknown field by its wire type into the given field set.
        @JvmStatic
        @Throws(B_2::class)
        fun w(tag: Int, bytes: ByteArray, offset: Int, limit: Int, fields: e0_2, registers: J0.g_2): Int {
            // Field number 0 (tag ushr 3) is not allowed and throws B_2.a(); wire types 4, 6 and 7
            // throw the same at the innermost check.
            if (tag ushr 3 == 0) {
                throw B_2.a()
            }
            var position = offset
            val wireType = tag and 7
            if (wireType != 0) {
                if (wireType != 1) {
                    if (wireType != 2) {
                        if (wireType != 3) {
                            // Wire type 5: four bytes through decodeFixed32.
                            if (wireType != 5) {
                                throw B_2.a()
                            }
                            fields.d(tag, decodeFixed32(position, bytes))
                            position += 4
                            return position
                        }
                        // Wire type 3 opens a group: nested fields go into a fresh set until the
                        // end tag, the same field number with wire type 4; for field 2, tag 19
                        // expects end tag 20.
                        val group = e0_2.c()
                        val endTag = (tag and 7.inv()) or 4
                        var nextTag = 0
                        while (position < limit) {
                            position = y(bytes, position, registers)
                            nextTag = registers.a
                            if (nextTag == endTag) {
                                break
                            }
                            // Nested groups recurse through w with the new set.
                            position = w(nextTag, bytes, position, limit, group, registers)
                        }
                        // Running out of input before the end tag throws B_2.f().
                        if (position > limit || nextTag != endTag) {
                            throw B_2.f()
                        }
                        fields.d(tag, group)
                        return position
                    }
                    // Wire type 2: a varint length, then that many bytes, checked against the
                    // array's end.
                    val start = y(bytes, position, registers)
                    val length = registers.a
                    if (length < 0) {
                        throw B_2.e()
                    }
                    if (length > bytes.size - start) {
                        throw B_2.g()
                    }
                    if (length == 0) {
                        fields.d(tag, com.google.crypto.tink.shaded.protobuf.h_2.b)
                    } else {
                        fields.d(tag, com.google.crypto.tink.shaded.protobuf.h_2.j(start, length, bytes))
                    }
                    return start + length
                }
                // Wire type 1: eight bytes through decodeFixed64.
                fields.d(tag, decodeFixed64(position, bytes))
                position += 8
                return position
            }
            // Wire type 0: a varint of up to 64 bits read by A and stored from registers.b.
            val end = A(bytes, position, registers)
            fields.d(tag, registers.b)
            return end
        }

        /**
         * Finishes a 32-bit varint whose first byte, high bit set, was already read; offset points
         * at the second byte. Each further byte adds 7 bits until one has its high bit clear; the
         * value goes to registers.a and the index after the last byte is returned. Example: first
         * byte 0xAC, then 0x02, gives 300 and offset + 1.
         */
        @JvmStatic
        fun x(firstByte: Int, bytes: ByteArray, offset: Int, registers: J0.g_2): Int {
            val value1 = firstByte and 0x7f
            val second = bytes[offset]
            if (second >= 0) {
                registers.a = value1 or (second.toInt() shl 7)
                return offset + 1
            }
            val value2 = value1 or ((second.toInt() and 0x7f) shl 7)
            val third = bytes[offset + 1]
            if (third >= 0) {
                registers.a = value2 or (third.toInt() shl 14)
                return offset + 2
            }
            val value3 = value2 or ((third.toInt() and 0x7f) shl 14)
            val fourth = bytes[offset + 2]
            if (fourth >= 0) {
                registers.a = value3 or (fourth.toInt() shl 21)
                return offset + 3
            }
            val value4 = value3 or ((fourth.toInt() and 0x7f) shl 21)
            val fifth = bytes[offset + 3]
            if (fifth >= 0) {
                registers.a = value4 or (fifth.toInt() shl 28)
                return offset + 4
            }
            // After five bytes the Int holds 32 bits, only 4 of them from the fifth byte; further
            // continuation bytes, as in a negative value written in ten bytes, are skipped without
            // changing the value.
            val value5 = value4 or ((fifth.toInt() and 0x7f) shl 28)
            var position = offset + 4
            var next: Int
            // No bounds check: set high bits up to the array's end make the read throw
            // ArrayIndexOutOfBoundsException.
            while (true) {
                next = position + 1
                if (bytes[position] >= 0) {
                    break
                }
                position = next
            }
            registers.a = value5
            return next
        }

        /**
         * Reads a 32-bit varint at offset into registers.a: a byte with its high bit clear is the
         * whole value, otherwise x continues from the next byte; returns the index after the
         * varint.
         */
        @JvmStatic
        fun y(bytes: ByteArray, offset: Int, registers: J0.g_2): Int {
            val position = offset + 1
            val first = bytes[offset]
            if (first >= 0) {
                registers.a = first.toInt()
                return position
            }
            return x(first.toInt(), bytes, position, registers)
        }

        /**
         * Reads a repeated non-packed varint field whose first tag is already consumed, handing
         * each value to intList.i while the following tag equals tag; as in t, the returned index
         * stops before a different tag.
         */
        @JvmStatic
        fun z(
            tag: Int,
            bytes: ByteArray,
            offset: Int,
            limit: Int,
            list: com.google.crypto.tink.shaded.protobuf.y_2<*>,
            registers: J0.g_2
        ): Int {
            val intList = list as com.google.crypto.tink.shaded.protobuf.w_2
            var position = y(bytes, offset, registers)
            intList.i(registers.a)
            while (position < limit) {
                val next = y(bytes, position, registers)
                if (tag != registers.a) {
                    break
                }
                // next is past the matched tag, so the value is read from there.
                position = y(bytes, next, registers)
                intList.i(registers.a)
            }
            return position
        }
}
