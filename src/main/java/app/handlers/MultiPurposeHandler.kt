/*
 * Groups several unrelated callbacks behind one kind value that the constructor fixes for the life
 * of the instance. a turns a serialized key into a Tink AEAD key, d runs a guarded start-up step
 * when enabled is true, e builds an object from a container, and onApplyWindowInsets rewrites one
 * padding edge of a view. Most d branches skip work when T3.a_2.b(...) is true for their target
 * and pass any Throwable to T3.a_2.a, so failures stay inside d. apply, k and v ignore kind.
 */
package app.handlers

import B7.T0_2
import Bb.D0_2
import Bb.G0_2
import Bb.J_2
import Bb.N_2
import Bb.W_2
import Bb.x_2
import Ib.r_2
import O3.I_2
import O3.p_2
import O3.q_2
import O3.s_2
import O3.v_2
import O3.y_2
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import android.view.View
import com.google.crypto.tink.aead.AesEaxParameters
import com.google.crypto.tink.aead.AesGcmParameters
import com.google.crypto.tink.aead.AesGcmSivParameters
import com.google.crypto.tink.aead.ChaCha20Poly1305Key
import com.google.crypto.tink.aead.ChaCha20Poly1305Parameters
import com.google.crypto.tink.shaded.protobuf.B_2
import com.google.crypto.tink.shaded.protobuf.n
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import app.chat2.t1_2
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import org.json.JSONArray
import com.google.crypto.tink.aead.XChaCha20Poly1305Key
import com.google.crypto.tink.aead.XChaCha20Poly1305Parameters
import u3.y0_2
import v3.u_2
import app.util3.m_2

// The value of kind selects which of the bundled callbacks an instance performs.
class MultiPurposeHandler(@JvmField val kind: Int) : ib.d_2, la.d_2, OnApplyWindowInsetsListener, wb.b_2, Ib.e_2, androidx.activity.result.ActivityResultCallback<Any?>, p_2 {

    /**
     * Kind 4 expects an AES-EAX type URL, 5 AES-GCM, 6 AES-GCM-SIV, 7 ChaCha20-Poly1305, and every
     * other kind XChaCha20-Poly1305. A wrong serialization.b fails with IllegalArgumentException
     * before any parsing. Later failures are GeneralSecurityException or its subclass
     * InvalidAlgorithmParameterException.
     */
    @Throws(GeneralSecurityException::class)
    override fun a(serialization: wb.o): com.google.crypto.tink.Key {
        when (kind) {
            4 -> {
                // The URL check sits outside the try, so its IllegalArgumentException is never
                // rewritten by the B_2 handler below.
                if ((serialization.b as String) != "type.googleapis.com/google.crypto.tink.AesEaxKey") {
                    throw IllegalArgumentException("Wrong type URL in call to AesEaxParameters.parseParameters")
                }
                try {
                    // The payload in serialization.d is parsed here; a B_2 thrown by this call
                    // ends in the catch and becomes a GeneralSecurityException with a fixed
                    // message.
                    val key = x_2.C(serialization.d as com.google.crypto.tink.shaded.protobuf.h_2, n.a())
                    // Only a zero from key.A() passes; any other value is refused before sizes are
                    // read.
                    if (key.A() != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    var variant = AesEaxParameters.Variant.NO_PREFIX
                    // key.y() holds the bytes later copied into the key, and their count must be
                    // 16, 24 or 32. For example, 20 bytes fail with "Invalid key size 20".
                    val size = key.y().size()
                    if (size != 16 && size != 24 && size != 32) {
                        throw InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported", Integer.valueOf(size)))
                    }
                    // x comes from key.z() and must be 12 or 16; any other value skips the block
                    // and reaches the IV-size throw after it.
                    val x = key.z().x()
                    if (x == 12 || x == 16) {
                        val digest = serialization.f as D0_2
                        // Ordinal mapping: 1 gives TINK, 2 and 4 give CRUNCHY, 3 leaves the
                        // NO_PREFIX default, and any other ordinal, such as 0, throws with the
                        // enum's number. Example: ordinal 2 fails the first test, takes the else
                        // of the second, and picks CRUNCHY.
                        if (digest.ordinal != 1) {
                            if (digest.ordinal != 2) {
                                if (digest.ordinal != 3) {
                                    if (digest.ordinal == 4) {
                                        variant = AesEaxParameters.Variant.CRUNCHY
                                    } else {
                                        throw GeneralSecurityException("Unable to parse OutputPrefixType: " + digest.getNumber())
                                    }
                                }
                            } else {
                                variant = AesEaxParameters.Variant.CRUNCHY
                            }
                        } else {
                            variant = AesEaxParameters.Variant.TINK
                        }
                        // qb.h_2 receives the key size, x, a fixed 16 and the variant; a 32-byte
                        // key with x of 12 gives qb.h_2(32, 12, 16, variant).
                        val parameters = qb.h_2(size, x, 16, variant)
                        // c and d are cleared and then filled: b with the parameters, c with the
                        // copied bytes passed through Ad.a_2, and d with serialization.g, which
                        // may be null. g() then produces the key.
                        val builder = t1_2(13)
                        // Bytes.copyFrom takes a copy, so later writes to the source array do not
                        // reach the key.
                        val keyBytes = com.google.crypto.tink.util.Bytes.copyFrom(key.y().l())
                        builder.c = null
                        builder.d = null
                        builder.b = parameters
                        builder.c = Ad.a_2(keyBytes)
                        builder.d = serialization.g as Int?
                        return builder.g()
                    }
                    // This line is reached only when x is neither 12 nor 16.
                    throw GeneralSecurityException(String.format("Invalid IV size in bytes %d; acceptable values have 12 or 16 bytes", Integer.valueOf(x)))
                } catch (e: B_2) {
                    throw GeneralSecurityException("Parsing AesEaxcKey failed")
                }
            }
            5 -> {
                if ((serialization.b as String) != "type.googleapis.com/google.crypto.tink.AesGcmKey") {
                    throw IllegalArgumentException("Wrong type URL in call to AesGcmParameters.parseParameters")
                }
                try {
                    // Same flow as kind 4 but with no IV value to read. Here the bytes come from
                    // key.x(), and their count must be 16, 24 or 32.
                    val key = J_2.A(serialization.d as com.google.crypto.tink.shaded.protobuf.h_2, n.a())
                    if (key.y() != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    var variant = AesGcmParameters.Variant.NO_PREFIX
                    val size2 = key.x().size()
                    if (size2 != 16 && size2 != 24 && size2 != 32) {
                        throw InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported", Integer.valueOf(size2)))
                    }
                    val digest2 = serialization.f as D0_2
                    // Same ordinal mapping as kind 4: 1 is TINK, 2 and 4 are CRUNCHY, 3 is
                    // NO_PREFIX, and any other ordinal throws.
                    if (digest2.ordinal != 1) {
                        if (digest2.ordinal != 2) {
                            if (digest2.ordinal != 3) {
                                if (digest2.ordinal == 4) {
                                    variant = AesGcmParameters.Variant.CRUNCHY
                                } else {
                                    throw GeneralSecurityException("Unable to parse OutputPrefixType: " + digest2.getNumber())
                                }
                            }
                        } else {
                            variant = AesGcmParameters.Variant.CRUNCHY
                        }
                    } else {
                        variant = AesGcmParameters.Variant.TINK
                    }
                    // The second and third arguments are fixed at 12 and 16, so a 16-byte key
                    // gives qb.k_2(16, 12, 16, variant).
                    val parameters = qb.k_2(size2, 12, 16, variant)
                    // The builder is filled like the kind 4 one but finished with h() instead of
                    // g().
                    val builder = t1_2(14)
                    val keyBytes = com.google.crypto.tink.util.Bytes.copyFrom(key.x().l())
                    builder.c = null
                    builder.d = null
                    builder.b = parameters
                    builder.c = Ad.a_2(keyBytes)
                    builder.d = serialization.g as Int?
                    return builder.h()
                } catch (e: B_2) {
                    throw GeneralSecurityException("Parsing AesGcmKey failed")
                }
            }
            6 -> {
                if ((serialization.b as String) != "type.googleapis.com/google.crypto.tink.AesGcmSivKey") {
                    throw IllegalArgumentException("Wrong type URL in call to AesGcmSivParameters.parseParameters")
                }
                try {
                    val key = N_2.A(serialization.d as com.google.crypto.tink.shaded.protobuf.h_2, n.a())
                    // The checks are nested: a non-zero key.y() falls to the version throw at the
                    // end, and a bad size falls to the size throw. Only a key that passes both has
                    // its prefix mapped.
                    if (key.y() == 0) {
                        var variant = AesGcmSivParameters.Variant.NO_PREFIX
                        val size3 = key.x().size()
                        // Only 16 or 32 bytes pass, so a 24-byte key, which kinds 4 and 5 accept,
                        // is refused here.
                        if (size3 == 16 || size3 == 32) {
                            val digest3 = serialization.f as D0_2
                            // The same four ordinals are mapped as in kinds 4 and 5, written as a
                            // flat if-else chain that throws on anything else.
                            if (digest3.ordinal == 1) {
                                variant = AesGcmSivParameters.Variant.TINK
                            } else if (digest3.ordinal == 2) {
                                variant = AesGcmSivParameters.Variant.CRUNCHY
                            } else if (digest3.ordinal == 3) {
                                variant = AesGcmSivParameters.Variant.NO_PREFIX
                            } else if (digest3.ordinal == 4) {
                                variant = AesGcmSivParameters.Variant.CRUNCHY
                            } else {
                                throw GeneralSecurityException("Unable to parse OutputPrefixType: " + digest3.getNumber())
                            }
                            // qb.n takes only the size and the variant; no 12 or 16 is passed.
                            val parameters = qb.n(size3, variant)
                            // The builder is filled like the earlier ones and finished with i().
                            val builder = t1_2(15)
                            val keyBytes = com.google.crypto.tink.util.Bytes.copyFrom(key.x().l())
                            builder.c = null
                            builder.d = null
                            builder.b = parameters
                            builder.c = Ad.a_2(keyBytes)
                            builder.d = serialization.g as Int?
                            return builder.i()
                        }
                        throw InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte and 32-byte AES keys are supported", Integer.valueOf(size3)))
                    }
                    throw GeneralSecurityException("Only version 0 keys are accepted")
                } catch (e: B_2) {
                    throw GeneralSecurityException("Parsing AesGcmSivKey failed")
                }
            }
            7 -> {
                if ((serialization.b as String) != "type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key") {
                    throw IllegalArgumentException("Wrong type URL in call to ChaCha20Poly1305Parameters.parseParameters")
                }
                try {
                    val key = W_2.A(serialization.d as com.google.crypto.tink.shaded.protobuf.h_2, n.a())
                    // A non-zero key.y() skips the block and reaches the version throw below.
                    if (key.y() == 0) {
                        val digest4 = serialization.f as D0_2
                        // The chain is an expression whose last arm throws, so variant is always
                        // set when create is reached.
                        val variant = if (digest4.ordinal == 1) {
                            ChaCha20Poly1305Parameters.Variant.TINK
                        } else if (digest4.ordinal == 2) {
                            ChaCha20Poly1305Parameters.Variant.CRUNCHY
                        } else if (digest4.ordinal == 3) {
                            ChaCha20Poly1305Parameters.Variant.NO_PREFIX
                        } else if (digest4.ordinal == 4) {
                            ChaCha20Poly1305Parameters.Variant.CRUNCHY
                        } else {
                            throw GeneralSecurityException("Unable to parse OutputPrefixType: " + digest4.getNumber())
                        }
                        // This branch makes no key-size check of its own; the key bytes go
                        // straight to ChaCha20Poly1305Key.create.
                        return ChaCha20Poly1305Key.create(variant, Ad.a_2(com.google.crypto.tink.util.Bytes.copyFrom(key.x().l())), serialization.g as Int?)
                    }
                    throw GeneralSecurityException("Only version 0 keys are accepted")
                } catch (e: B_2) {
                    throw GeneralSecurityException("Parsing ChaCha20Poly1305Key failed")
                }
            }
            else -> {
                // Every kind outside 4 to 7 lands here, including values that pick other
                // callbacks, such as 2 or 16.
                if ((serialization.b as String) != "type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key") {
                    throw IllegalArgumentException("Wrong type URL in call to XChaCha20Poly1305Parameters.parseParameters")
                }
                try {
                    val key = G0_2.A(serialization.d as com.google.crypto.tink.shaded.protobuf.h_2, n.a())
                    // The version check and the ordinal mapping match kind 7.
                    if (key.y() == 0) {
                        val digest5 = serialization.f as D0_2
                        val variant = if (digest5.ordinal == 1) {
                            XChaCha20Poly1305Parameters.Variant.TINK
                        } else if (digest5.ordinal == 2) {
                            XChaCha20Poly1305Parameters.Variant.CRUNCHY
                        } else if (digest5.ordinal == 3) {
                            XChaCha20Poly1305Parameters.Variant.NO_PREFIX
                        } else if (digest5.ordinal == 4) {
                            XChaCha20Poly1305Parameters.Variant.CRUNCHY
                        } else {
                            throw GeneralSecurityException("Unable to parse OutputPrefixType: " + digest5.getNumber())
                        }
                        // Like kind 7, the key comes straight from XChaCha20Poly1305Key.create,
                        // with serialization.g as the ID requirement and no builder.
                        return XChaCha20Poly1305Key.create(variant, Ad.a_2(com.google.crypto.tink.util.Bytes.copyFrom(key.x().l())), serialization.g as Int?)
                    }
                    throw GeneralSecurityException("Only version 0 keys are accepted")
                } catch (e: B_2) {
                    throw GeneralSecurityException("Parsing XChaCha20Poly1305Key failed")
                }
            }
        }
    }

    /**
     * Reads b from the input cast to a_2 and turns the one value -9223372036854775807L into 0L.
     * Every other value, including Long.MIN_VALUE, is returned unchanged. A non-a_2 input throws
     * ClassCastException.
     */
    override fun apply(input: Any?): Any {
        val value = (input as a_2).b
        return if (value == -9223372036854775807L) 0L else value
    }

    /**
     * Every branch does nothing when enabled is false. Kinds without a case of their own, such as
     * 21, fall into the final else, which works on H3.g_2.
     */
    override fun d(enabled: Boolean) {
        when (kind) {
            16 -> {
                // The three s_2.a calls happen only when v3.J_2.c() is also true. Each call pairs
                // I8.o(20), (21) or (22) with one q_2 value.
                if (enabled && v3.J_2.c()) {
                    s_2.a(I8.o(20), q_2.CrashReport)
                    s_2.a(I8.o(21), q_2.ErrorReport)
                    s_2.a(I8.o(22), q_2.AnrReport)
                }
            }
            17 -> {
                // The m_2 listener joins y_2.e before y_2.d() is called, so it is already in that
                // collection while d runs.
                if (enabled && !T3.a_2.b(w3.n::class.java)) {
                    try {
                        val listener = m_2()
                        y_2.e.add(listener)
                        y_2.d()
                    } catch (e: Throwable) {
                        T3.a_2.a(e, w3.n::class.java)
                    }
                }
            }
            18 -> {
                if (enabled) {
                    // u_2.n here, and u_2.o and u_2.p in the next two kinds, are only ever set to
                    // true; false leaves them as they were.
                    u_2.n = true
                }
            }
            19 -> {
                if (enabled) {
                    u_2.o = true
                }
            }
            20 -> {
                if (enabled) {
                    u_2.p = true
                }
            }
            22 -> {
                if (enabled && !T3.a_2.b(x3.a_2::class.java)) {
                    try {
                        try {
                            // An Exception from u_2.c() or from execute is dropped by the inner
                            // catch. Only a Throwable that is not an Exception reaches T3.a_2.a.
                            u_2.c().execute(T0_2(25))
                        } catch (ignored: Exception) {
                            // A rejected task is ignored.
                        }
                    } catch (e: Throwable) {
                        T3.a_2.a(e, x3.a_2::class.java)
                    }
                }
            }
            23 -> {
                if (enabled && !T3.a_2.b(H3.a_2::class.java)) {
                    try {
                        // H3.a_2.b acts as a done flag: once it is true, later calls skip the
                        // work.
                        if (!H3.a_2.b) {
                            val manager = H3.a_2.a
                            if (!T3.a_2.b(manager)) {
                                try {
                                    // y_2.k is called with u_2.b() and false; a null result leaves
                                    // H3.a_2.c as it was.
                                    val settings: v_2? = y_2.k(u_2.b(), false)
                                    if (settings != null) {
                                        val array: JSONArray? = settings.s
                                        val crashing = T3.a_2.b(manager)
                                        var set: HashSet<String>? = null
                                        if (!crashing) {
                                            try {
                                                var parsed: HashSet<String>?
                                                try {
                                                    // I_2.e parses settings.s. A null result and an
                                                    // Exception thrown by it both become an empty set,
                                                    // so a bad entry gives an empty set rather than an
                                                    // error.
                                                    parsed = I_2.e(array)
                                                    if (parsed == null) {
                                                        parsed = HashSet()
                                                    }
                                                } catch (parseError: Exception) {
                                                    parsed = HashSet()
                                                }
                                                set = parsed
                                            } catch (inner: Throwable) {
                                                T3.a_2.a(inner, manager)
                                            }
                                        }
                                        H3.a_2.c = set
                                    }
                                } catch (inner: Throwable) {
                                    T3.a_2.a(inner, manager)
                                }
                            }
                            // b becomes true only when the set holds at least one entry. With an
                            // empty set it stays false, and the next enabled call reads the
                            // settings again. Example: one parsed name gives b = true, none gives
                            // b = false.
                            H3.a_2.b = !H3.a_2.c.isEmpty()
                        }
                    } catch (e: Throwable) {
                        T3.a_2.a(e, H3.a_2::class.java)
                    }
                }
            }
            24 -> {
                if (enabled && !T3.a_2.b(G3.q_2::class.java)) {
                    try {
                        // I3.k_2.c() picks the path: false runs G3.p_2.l(), while true sets
                        // G3.q_2.e first and only then calls G3.q_2.d().
                        if (!I3.k_2.c()) {
                            G3.p_2.l()
                        } else {
                            G3.q_2.e.set(true)
                            G3.q_2.d()
                        }
                    } catch (e: Throwable) {
                        T3.a_2.a(e, G3.q_2::class.java)
                    }
                }
            }
            25 -> {
                if (enabled && !T3.a_2.b(H3.i_2::class.java)) {
                    try {
                        // Same done-flag scheme as kind 23, but here manager.a takes settings.r
                        // directly.
                        if (!H3.i_2.b) {
                            val manager = H3.i_2.a
                            if (!T3.a_2.b(manager)) {
                                try {
                                    val settings: v_2? = y_2.k(u_2.b(), false)
                                    if (settings != null) {
                                        manager.a(settings.r)
                                    }
                                } catch (inner: Throwable) {
                                    T3.a_2.a(inner, manager)
                                }
                            }
                            // b becomes true when either c or d holds an entry; if both are empty,
                            // the branch runs again on the next call.
                            H3.i_2.b = !H3.i_2.c.isEmpty() || !H3.i_2.d.isEmpty()
                        }
                    } catch (e: Throwable) {
                        T3.a_2.a(e, H3.i_2::class.java)
                    }
                }
            }
            26 -> {
                if (enabled && !T3.a_2.b(H3.f_2::class.java)) {
                    try {
                        // b is set before a.a() runs, so it stays true even if that call throws.
                        H3.f_2.b = true
                        H3.f_2.a.a()
                    } catch (e: Throwable) {
                        T3.a_2.a(e, H3.f_2::class.java)
                    }
                }
            }
            27 -> {
                if (enabled && !T3.a_2.b(H3.d_2::class.java)) {
                    try {
                        // No done flag guards this branch. Each enabled call reads the settings
                        // again and, when they are non-null, overwrites c with settings.n.
                        val manager = H3.d_2.a
                        if (!T3.a_2.b(manager)) {
                            try {
                                val settings: v_2? = y_2.k(u_2.b(), false)
                                if (settings != null) {
                                    H3.d_2.c = settings.n
                                }
                            } catch (inner: Throwable) {
                                T3.a_2.a(inner, manager)
                            }
                        }
                        // b only ever moves to true here; a later null c does not reset it.
                        if (H3.d_2.c != null) {
                            H3.d_2.b = true
                        }
                    } catch (e: Throwable) {
                        T3.a_2.a(e, H3.d_2::class.java)
                    }
                }
            }
            28 -> {
                if (enabled && !T3.a_2.b(H3.b_2::class.java)) {
                    try {
                        val manager = H3.b_2.a
                        if (!T3.a_2.b(manager)) {
                            try {
                                val settings: v_2? = y_2.k(u_2.b(), false)
                                if (settings != null) {
                                    // Unlike kind 23, a null from I_2.e keeps the previous
                                    // H3.b_2.c. An exception here is not turned into an empty set;
                                    // it goes to T3.a_2.a.
                                    val set: HashSet<String>? = I_2.e(settings.o)
                                    if (set != null) {
                                        H3.b_2.c = set
                                    }
                                }
                            } catch (inner: Throwable) {
                                T3.a_2.a(inner, manager)
                            }
                        }
                        val current: HashSet<String>? = H3.b_2.c
                        // b needs a non-null, non-empty set; an empty one leaves b as it was.
                        if (current != null && !current.isEmpty()) {
                            H3.b_2.b = true
                        }
                    } catch (e: Throwable) {
                        T3.a_2.a(e, H3.b_2::class.java)
                    }
                }
            }
            else -> {
                if (enabled && !T3.a_2.b(H3.g_2::class.java)) {
                    try {
                        // a.a() runs first, so the check on c sees its effect. b is set when c is
                        // non-empty afterwards and is never cleared here.
                        H3.g_2.a.a()
                        if (!H3.g_2.c.isEmpty()) {
                            H3.g_2.b = true
                        }
                    } catch (e: Throwable) {
                        T3.a_2.a(e, H3.g_2::class.java)
                    }
                }
            }
        }
    }

    /**
     * Kind 9 builds an rc.b_2 from a container lookup and a shared controller instance. Kind 13
     * hands the container to FirebaseSessionsRegistrar.b, and every other kind hands it to
     * FirebaseSessionsRegistrar.a.
     */
    override fun e(container: y0_2): Any {
        when (kind) {
            9 -> {
                // container.d is given r_2.a(rc.a_2::class.java), and its result becomes the first
                // argument of rc.b_2.
                val set = container.d(r_2.a(rc.a_2::class.java))
                var instance = androidx.core.view.SoftwareKeyboardControllerCompat.b
                // Double-checked creation. The unlocked read skips the lock once the instance
                // exists, and the second read inside synchronized stops two threads that both saw
                // null from each creating one.
                if (instance == null) {
                    synchronized(androidx.core.view.SoftwareKeyboardControllerCompat::class.java) {
                        instance = androidx.core.view.SoftwareKeyboardControllerCompat.b
                        if (instance == null) {
                            // The instance is stored in the static field b, so later kind 9 calls
                            // on any handler reuse it.
                            instance = androidx.core.view.SoftwareKeyboardControllerCompat(0, false)
                            androidx.core.view.SoftwareKeyboardControllerCompat.b = instance
                        }
                    }
                }
                return rc.b_2(set, instance)
            }
            13 -> return FirebaseSessionsRegistrar.b(container)
            else -> return FirebaseSessionsRegistrar.a(container)
        }
    }

    override fun k(result: Any) {
        // The activity result is not used.
    }

    /**
     * Kinds 2 and 3 run identical code: the top padding becomes the b value of insets.a.f(1), and
     * the other three sides are kept. Every other kind sets only the bottom padding, from the d
     * value of insets.a.f(2).
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (kind) {
            2 -> {
                val statusBars: N.c_2 = insets.a.f(1)
                val paddingLeft = view.getPaddingLeft()
                val paddingRight = view.getPaddingRight()
                val paddingBottom = view.getPaddingBottom()
                // Example: padding (8, 0, 8, 4) with statusBars.b of 24 becomes (8, 24, 8, 4).
                view.setPadding(paddingLeft, statusBars.b, paddingRight, paddingBottom)
            }
            3 -> {
                val statusBars: N.c_2 = insets.a.f(1)
                val paddingLeft = view.getPaddingLeft()
                val paddingRight = view.getPaddingRight()
                val paddingBottom = view.getPaddingBottom()
                view.setPadding(paddingLeft, statusBars.b, paddingRight, paddingBottom)
            }
            else -> {
                val paddingBottom = insets.a.f(2).d
                // Example: padding (8, 24, 8, 0) with a d value of 48 becomes (8, 24, 8, 48).
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), paddingBottom)
            }
        }
        // The insets are returned as received, so only the view's padding changes.
        return insets
    }

    override fun v(e: Exception) {
        // Failures are ignored.
    }
}
