package app.voice.internal

import A0.H_2
import Q2.B_2
import agency.AgencyEndpoint
import agency.CacheEntry
import android.animation.ValueAnimator
import android.content.Intent
import android.media.MediaCodec
import android.media.MediaCrypto
import android.media.MediaFormat
import android.os.Trace
import android.view.Surface
import app.games.cardgame.GameRegistry
import app.games.cardgame.SudGameMeta
import app.lanrerel.Tier
import com.solvifen.app.core.network.model.DordeMexInviteStatus
import com.solvifen.app.feature.games.model.GameCatalogItemDto
import com.solvifen.app.feature.voice.LantaRenActivity
import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity
import dordemex.invite.InviteStatus
import java.io.IOException
import java.io.Serializable
import java.security.KeyFactory
import java.security.Provider
import java.security.Signature
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.Mac

// The behaviour of the overridden members depends on [variant].
open class RoleCodec(@JvmField val variant: Int) :
    Ad.b_2, Db.o, Ec.b_2, F1.d_2, G9.a_2, K0.k_2, Kd.h_2 {

    /**
     * The arguments are not used; this always creates variant 16.
     */
    constructor(values: IntArray?, animator: ValueAnimator?) : this(16)

    /**
     * Variants 6, 7 and 8 give a Cipher, KeyFactory or Mac; any other variant gives a Signature. A
     * null provider lets the JCA pick one.
     */
    override fun a(algorithm: String, provider: Provider?): Any = when (variant) {
        6 -> if (provider == null) Cipher.getInstance(algorithm) else Cipher.getInstance(algorithm, provider)
        7 -> if (provider == null) KeyFactory.getInstance(algorithm) else KeyFactory.getInstance(algorithm, provider)
        8 -> if (provider == null) Mac.getInstance(algorithm) else Mac.getInstance(algorithm, provider)
        else -> if (provider == null) Signature.getInstance(algorithm) else Signature.getInstance(algorithm, provider)
    }

    @Throws(IOException::class)
    override fun b(configuration: wb.o): K0.l_2 {
        var codec: MediaCodec? = null
        try {
            codec = createCodec(configuration)
            Trace.beginSection("configureCodec")
            val surface = configuration.e as Surface?
            val flags = if (surface == null && (configuration.b as K0.o).h_3 && H_2.a >= 35) 8 else 0
            codec.configure(configuration.c as MediaFormat?, surface, configuration.f as MediaCrypto?, flags)
            Trace.endSection()
            Trace.beginSection("startCodec")
            codec.start()
            Trace.endSection()
            return p2.c_2(codec, configuration.g as p2.m_2?)
        } catch (e: IOException) {
            codec?.release()
            throw e
        } catch (e: RuntimeException) {
            codec?.release()
            throw e
        }
    }

    override fun e(): Long = System.currentTimeMillis()

    override fun g(code: Int, value: Serializable?) {}

    /**
     * Appends the C40 values for one character and returns how many it appended. Space is 3,
     * digits 4 to 13 and capital letters 14 to 39; other characters take a shift value first.
     */
    open fun encodeChar(c: Char, sb: StringBuilder): Int {
        if (c == ' ') {
            sb.append('\u0003')
            return 1
        }
        if (c >= '0' && c <= '9') {
            sb.append((c.code - 44).toChar())
            return 1
        }
        if (c >= 'A' && c <= 'Z') {
            sb.append((c.code - 51).toChar())
            return 1
        }
        if (c < ' ') {
            sb.append('\u0000')
            sb.append(c)
            return 2
        }
        if (c >= '!' && c <= '/') {
            sb.append('\u0001')
            sb.append((c.code - 33).toChar())
            return 2
        }
        if (c >= ':' && c <= '@') {
            sb.append('\u0001')
            sb.append((c.code - 43).toChar())
            return 2
        }
        if (c >= '[' && c <= '_') {
            sb.append('\u0001')
            sb.append((c.code - 69).toChar())
            return 2
        }
        if (c >= '`' && c <= '\u007f') {
            sb.append('\u0002')
            sb.append((c.code - 96).toChar())
            return 2
        }
        // Characters above 127 get a two-value prefix and are encoded again 128 lower, so 'é'
        // (233) becomes the prefix plus 'i' (105), four values in all.
        sb.append("\u0001\u001e")
        return encodeChar((c.code - 128).toChar(), sb) + 2
    }

    /**
     * True only for instances of IntersectingRoleCodec or its subclasses.
     */
    open fun forceIntersection(): Boolean = this is IntersectingRoleCodec

    open fun getEdgePath(length: Float, center: Float, interpolation: Float, path: EdgePath) {
        path.lineTo(length, 0.0f)
    }

    open fun getEncodingMode(): Int = 1

    override fun n(context: Ec.c_2) {
        when (variant) {
            11 -> {
                var pos = context.d
                val message = context.a
                val length = message.length
                var digitCount: Int
                if (pos < length) {
                    var ch = message[pos]
                    digitCount = 0
                    while (B_2.x(ch) && pos < length) {
                        digitCount++
                        if (++pos < length) {
                            ch = message[pos]
                        }
                    }
                } else {
                    digitCount = 0
                }
                if (digitCount >= 2) {
                    // two digits are packed into one codeword
                    var first = message[context.d].code
                    var second = message[context.d + 1].code
                    if (!B_2.x(first.toChar()) || !B_2.x(second.toChar())) {
                        throw IllegalArgumentException("not digits: " + first.toChar() + second.toChar())
                    }
                    first -= 48
                    second -= 48
                    // The two digits share one codeword, for example "42" gives 4*10 + 2 + 130 =
                    // 172.
                    context.d((second + first * 10 + 130).toChar())
                    context.d += 2
                } else {
                    var code = context.a().code
                    val newMode = B_2.C(message, context.d, 0)
                    when (newMode) {
                        0 -> if (B_2.y(code.toChar())) {
                            context.d('\u00eb')
                            code -= 127
                            context.d(code.toChar())
                            context.d++
                        } else {
                            // Other characters are written as their code plus one, so 'A' (65) is
                            // written as 66.
                            context.d((code + 1).toChar())
                            context.d++
                        }
                        // These branches consume no input. They only write a codeword and set
                        // context.e, so the next call encodes in that mode.
                        1 -> {
                            context.d('\u00e6')
                            context.e = 1
                        }
                        2 -> {
                            context.d('\u00ef')
                            context.e = 2
                        }
                        3 -> {
                            context.d('\u00ee')
                            context.e = 3
                        }
                        4 -> {
                            context.d('\u00f0')
                            context.e = 4
                        }
                        5 -> {
                            context.d('\u00e7')
                            context.e = 5
                        }
                        else -> throw IllegalStateException("Illegal mode: $newMode")
                    }
                }
            }
            else -> {
                val buffer = StringBuilder()
                while (context.b()) {
                    val ch = context.a()
                    context.d++
                    var lastCharSize = encodeChar(ch, buffer)
                    // Only complete triplets count, at two codewords each, so 7 buffered values
                    // give 4 codewords.
                    val unwritten = buffer.length / 3 shl 1
                    val curCodewordCount = context.c.length + unwritten
                    context.c(curCodewordCount)
                    val available = context.f.b - curCodewordCount
                    if (!context.b()) {
                        // at the end of the input, step back over characters that do not fit
                        val removed = StringBuilder()
                        // Two values are left over and there is not exactly room for two
                        // codewords. Drop the last character's values and move the input position
                        // back so that character is encoded again later.
                        if (buffer.length % 3 == 2 && (available < 2 || available > 2)) {
                            val bufferLength = buffer.length
                            buffer.delete(bufferLength - lastCharSize, bufferLength)
                            context.d--
                            lastCharSize = encodeChar(context.a(), removed)
                            // context.f is cleared whenever input is stepped back; handleEOD reads
                            // context.f.b only after calling context.c.
                            context.f = null
                        }
                        // This is the same as lastCharSize > 3 || available != 1, so trimming
                        // continues until at most one codeword is left for the single leftover
                        // value.
                        while (buffer.length % 3 == 1 && (lastCharSize <= 3 && available != 1 || lastCharSize > 3)) {
                            val bufferLength = buffer.length
                            buffer.delete(bufferLength - lastCharSize, bufferLength)
                            context.d--
                            lastCharSize = encodeChar(context.a(), removed)
                            context.f = null
                        }
                        break
                    }
                    // The look-ahead mode check runs only on triplet boundaries, so no partial
                    // triplet is left in the buffer when the mode changes.
                    if (buffer.length % 3 != 0) {
                        continue
                    }
                    val pos = context.d
                    val mode = getEncodingMode()
                    // When the look-ahead prefers another mode, context.e is reset to 0 and the
                    // buffered values are flushed by handleEOD.
                    if (B_2.C(context.a, pos, mode) != getEncodingMode()) {
                        context.e = 0
                        break
                    }
                }
                handleEOD(context, buffer)
            }
        }
    }

    open fun handleEOD(context: Ec.c_2, buffer: StringBuilder) {
        val unwritten = buffer.length / 3 shl 1
        val rest = buffer.length % 3
        val curCodewordCount = context.c.length + unwritten
        context.c(curCodewordCount)
        val available = context.f.b - curCodewordCount
        // A leftover pair is padded with a 0 value so it can be packed as a full triplet.
        if (rest == 2) {
            buffer.append('\u0000')
            while (buffer.length >= 3) {
                writeNextTriplet(context, buffer)
            }
            if (context.b()) {
                context.d('\u00fe')
            }
        } else if (available == 1 && rest == 1) {
            while (buffer.length >= 3) {
                writeNextTriplet(context, buffer)
            }
            if (context.b()) {
                context.d('\u00fe')
            }
            // The single leftover value is not written, so the position steps back and its
            // character is read again after the mode is reset.
            context.d--
        } else {
            // Every other combination of leftover values and free space is rejected.
            if (rest != 0) {
                throw IllegalStateException("Unexpected case. Please report!")
            }
            while (buffer.length >= 3) {
                writeNextTriplet(context, buffer)
            }
            if (available > 0 || context.b()) {
                context.d('\u00fe')
            }
        }
        context.e = 0
    }

    override fun u(holder: wd.d_2): Any? = holder.Z

    companion object {
        @JvmStatic
        fun cacheKey(id: Int, entry: CacheEntry): String = "v2_" + id + "_" + entry.id

        @JvmStatic
        fun registerGames(list: List<GameCatalogItemDto>) {
            for (dto in list) {
                val lowered = (dto.name ?: "").trim().lowercase(Locale.ROOT)
                // The checks run in order, so a name containing both "ludo" and "uno" maps to
                // "ludo". "uno" and "umo" share one key.
                val gameKey = when {
                    lowered.contains("ludo", ignoreCase = false) -> "ludo"
                    lowered.contains("domino", ignoreCase = false) -> "dominoes"
                    lowered.contains("umo", ignoreCase = false) || lowered.contains("uno", ignoreCase = false) -> "umo"
                    else -> null
                } ?: continue
                val gameId = dto.provider_game_id?.trim() ?: ""
                // Entries with a blank provider id are skipped, and a later entry overwrites an
                // earlier one with the same key.
                if (!gameId.isBlank()) {
                    GameRegistry.games[gameKey] = SudGameMeta(gameId, dto.img?.trim() ?: "")
                }
            }
        }

        @JvmStatic
        fun resultIntent(id: Int, image: String?, thumb: String?): Intent =
            Intent().putExtra("result_voice_bg_id", id)
                .putExtra("result_voice_bg_image", image)
                .putExtra("result_voice_bg_image_thumb", thumb)

        @JvmStatic
        @Throws(IOException::class)
        fun createCodec(configuration: wb.o): MediaCodec {
            val name = (configuration.b as K0.o).a
            Trace.beginSection("createCodec:$name")
            val codec = MediaCodec.createByCodecName(name)
            Trace.endSection()
            return codec
        }

        @JvmStatic
        fun tierFor(level: Int): Tier {
            val entries = Tier.entries
            // There are two levels per tier, with levels below 1 treated as 1. For example, level
            // 5 gives index 2; indexes past the last tier are clamped to it.
            val index = ((if (level < 1) 1 else level) - 1) / 2
            val last = entries.size - 1
            return entries[if (index > last) last else index]
        }

        @JvmStatic
        fun backgroundIntent(
            activity: LantaRenActivity,
            roomId: Int,
            viewerUserId: Int,
            selectedId: Int?,
            selectedImage: String?,
        ): Intent {
            val intent = Intent(activity, LantaRenBackgroundActivity::class.java)
            intent.putExtra("room_id", roomId)
            intent.putExtra("viewer_user_id", viewerUserId)
            // This throws NullPointerException when selectedId is null.
            intent.putExtra("selected_id", selectedId!!)
            intent.putExtra("selected_image", selectedImage ?: "")
            return intent
        }

        @JvmStatic
        fun endpointFor(value: String?): AgencyEndpoint? {
            // Input is trimmed and lowercased with Locale.ROOT, so matching ignores case and
            // surrounding spaces.
            val normalized = value?.trim()?.lowercase(Locale.ROOT)
            return AgencyEndpoint.entries.firstOrNull { it.key == normalized }
        }

        @JvmStatic
        fun inviteStatusOf(status: DordeMexInviteStatus?): InviteStatus = when (status) {
            DordeMexInviteStatus.ACCEPTED -> InviteStatus.ACCEPTED
            DordeMexInviteStatus.REJECTED -> InviteStatus.REJECTED
            DordeMexInviteStatus.EXPIRED -> InviteStatus.EXPIRED
            DordeMexInviteStatus.CANCELLED -> InviteStatus.CANCELLED
            // A missing status is treated as pending.
            DordeMexInviteStatus.PENDING, null -> InviteStatus.PENDING
        }

        // packs three C40 values into two codewords
        @JvmStatic
        fun writeNextTriplet(context: Ec.c_2, buffer: StringBuilder) {
            val first = buffer[0]
            // The value is 1600*a + 40*b + c + 1, at most 64000, so it always fits in two bytes;
            // for example values 1, 2, 3 give 1684, written as 6 and 148.
            val value = buffer[1].code * 40 + first.code * 1600 + buffer[2].code + 1
            val high = (value / 256).toChar()
            val low = (value % 256).toChar()
            val pair = String(charArrayOf(high, low))
            context.c.append(pair)
            buffer.delete(0, 3)
        }
    }
}
