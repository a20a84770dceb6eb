/*
 * Groups static Android and byte-level helpers on the companion of an abstract class whose
 * subclasses supply a set of layout, view and input-filter operations. The helpers share no state
 * and read nothing but their arguments, so they can be called in any order. The reflection helpers
 * walk up the class hierarchy to reach non-public fields or a method. The resource helpers resolve
 * values through the context's theme, and one helper writes or clears a family-membership snapshot
 * in shared preferences. Others normalize display text and read little-endian integers from byte
 * arrays, while the constructor value decides how hashCode and toString behave.
 */
package h2

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.text.InputFilter
import android.text.method.TransformationMethod
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.solvifen.app.core.network.model.FamilyMyStateResponseDto
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.Arrays
import java.util.Collections

/**
 * Within this class, the constructor value a is read only by hashCode and toString.
 */
abstract class p_2(@JvmField val a: Int) {

    companion object {
        @JvmField
        var b = true

        @JvmStatic
        fun dpToPx(context: Context, dp: Int): Int {
            // Adding 0.5 before truncation rounds non-negative results to the nearest pixel, e.g.
            // 3 dp at density 2.625 gives 7.875 + 0.5 = 8.375, so 8; negative inputs truncate
            // toward zero instead.
            return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
        }

        @JvmStatic
        @Throws(NoSuchFieldException::class)
        fun findField(instance: Any, name: String): Field {
            // The search starts at the runtime class, so a field declared in a subclass shadows a
            // same-named one in a superclass; interfaces are never searched.
            var type: Class<*>? = instance.javaClass
            while (type != null) {
                try {
                    // getDeclaredField sees private members but only those of this exact class,
                    // which is why the loop climbs superclasses on each miss.
                    val declaredField = type.getDeclaredField(name)
                    if (!declaredField.isAccessible) {
                        declaredField.isAccessible = true
                    }
                    return declaredField
                } catch (e: NoSuchFieldException) {
                    type = type.superclass
                }
            }
            throw NoSuchFieldException("Field " + name + " not found in " + instance.javaClass)
        }

        /**
         * Same hierarchy search as findField, but the method name is always makePathElements; only the
         * parameter types vary.
         */
        @JvmStatic
        @Throws(NoSuchMethodException::class)
        fun findMakePathElements(instance: Any, vararg parameterTypes: Class<*>): Method {
            var type: Class<*>? = instance.javaClass
            while (type != null) {
                try {
                    // Parameter types must match the declared signature exactly; a subtype or
                    // boxed type counts as a miss and the search moves up.
                    val declaredMethod = type.getDeclaredMethod("makePathElements", *parameterTypes)
                    if (!declaredMethod.isAccessible) {
                        declaredMethod.isAccessible = true
                    }
                    return declaredMethod
                } catch (e: NoSuchMethodException) {
                    type = type.superclass
                }
            }
            throw NoSuchMethodException(
                "Method makePathElements with parameters " + Arrays.asList(*parameterTypes).toString() +
                    " not found in " + instance.javaClass.toString()
            )
        }

        @JvmStatic
        fun getColorStateList(context: Context, attributes: TypedArray, index: Int): ColorStateList? {
            // The resource-id path goes first so the result is resolved against the given
            // context's theme; an absent value, id 0 or a null lookup falls back to the
            // TypedArray's own conversion.
            if (attributes.hasValue(index)) {
                val resourceId = attributes.getResourceId(index, 0)
                if (resourceId != 0) {
                    val colors = androidx.core.content.ContextCompat.getColorStateList(context, resourceId)
                    if (colors != null) {
                        return colors
                    }
                }
            }
            return attributes.getColorStateList(index)
        }

        @JvmStatic
        fun getDimensionPixelSize(context: Context, attributes: TypedArray, index: Int, defaultValue: Int): Int {
            val value = TypedValue()
            // A value of this type holds an attribute id in data rather than a dimension, so it is
            // resolved through the context's theme; any other value is read directly from
            // attributes.
            if (attributes.getValue(index, value) && value.type == 2) {
                val themed = context.theme.obtainStyledAttributes(intArrayOf(value.data))
                val dimensionPixelSize = themed.getDimensionPixelSize(0, defaultValue)
                // The styled-attributes array must be recycled after reading, and the size is
                // copied out first because the array cannot be used afterwards.
                themed.recycle()
                return dimensionPixelSize
            }
            return attributes.getDimensionPixelSize(index, defaultValue)
        }

        @JvmStatic
        fun isFontScaleAtLeast1_3(context: Context): Boolean {
            return context.resources.configuration.fontScale >= 1.3f
        }

        @JvmStatic
        fun isNotTrailingByte(value: Byte): Boolean {
            // Signed bytes from -64 to 127 pass, i.e. unsigned 0 to 127 and 192 to 255; unsigned
            // 128 to 191 are rejected.
            return value > -65
        }

        // False only when the view's activity is destroyed or finishing.
        @JvmStatic
        fun isHostActivityAlive(view: ImageView): Boolean {
            // The loop unwraps ContextWrapper layers until it meets an Activity; an application
            // context or a chain ending in null yields true.
            var context: Context? = view.context
            while (context != null) {
                if (context is Activity) {
                    if (context.isDestroyed || context.isFinishing) {
                        return false
                    }
                    break
                }
                val wrapper = (context as? ContextWrapper) ?: break
                context = wrapper.baseContext
                if (context == null) {
                    break
                }
            }
            return true
        }

        @JvmStatic
        fun levelAssetName(level: Int, suffix: String): String {
            // For example, level 3 with suffix "bg" gives "levels_3_bg".
            return "levels_" + level + "_" + suffix
        }

        @JvmStatic
        fun <T> j0(element: T): Set<T> {
            // The returned set is immutable, and any add or remove throws
            // UnsupportedOperationException.
            return Collections.singleton(element)
        }

        @JvmStatic
        fun saveFamilyEntry(context: Context, userId: Int, dto: FamilyMyStateResponseDto?) {
            // A non-positive userId or a null dto clears every key below instead of writing, so no
            // stale entry from an earlier user survives.
            if (userId > 0 && dto != null) {
                var familyId = dto.family_id
                // The family id is kept only for states beginning with "active_" and a
                // non-negative id, e.g. state "pending_join" with family_id 12 stores 0.
                if (!dto.membership_state.startsWith("active_") || familyId < 0) {
                    familyId = 0
                }
                val sharedPreferences = context.getSharedPreferences("family_entry", Context.MODE_PRIVATE)
                val editor = sharedPreferences.edit()
                editor.putInt("user_id", userId)
                editor.putInt("my_family_id", familyId)
                val membershipState = dto.membership_state
                editor.putString("membership_state", if (membershipState.isBlank()) "no_family" else membershipState)
                val pendingCreateFamilyId = dto.pending_create_family_id
                // Each pending id is removed when null, so a value from an earlier snapshot cannot
                // outlive a response that no longer carries it.
                if (pendingCreateFamilyId != null) {
                    editor.putInt("pending_create_family_id", pendingCreateFamilyId)
                } else {
                    editor.remove("pending_create_family_id")
                }
                val pendingJoinFamilyId = dto.pending_join_family_id
                if (pendingJoinFamilyId != null) {
                    editor.putInt("pending_join_family_id", pendingJoinFamilyId)
                } else {
                    editor.remove("pending_join_family_id")
                }
                val pendingJoinRequestId = dto.pending_join_request_id
                if (pendingJoinRequestId != null) {
                    editor.putInt("pending_join_request_id", pendingJoinRequestId)
                } else {
                    editor.remove("pending_join_request_id")
                }
                editor.putLong("checked_at_ms", System.currentTimeMillis())
                // apply writes asynchronously, so a reader in the same process sees the new values
                // at once but disk persistence may lag.
                editor.apply()
                return
            }
            val sharedPreferences = context.getSharedPreferences("family_entry", Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.remove("user_id")
            editor.remove("my_family_id")
            editor.remove("membership_state")
            editor.remove("pending_create_family_id")
            editor.remove("pending_join_family_id")
            editor.remove("pending_join_request_id")
            editor.remove("checked_at_ms")
            editor.apply()
        }

        // Collapses whitespace runs to single spaces, drops invisible format characters
        // and keeps at most three combining marks after each visible character.
        @JvmStatic
        fun normalizeDisplayText(sequence: CharSequence?): String {
            // Null and empty input both return the empty string without allocating a builder.
            if (sequence != null && sequence.length != 0) {
                val builder = StringBuilder(sequence.length)
                var index = 0
                var pendingSpace = false
                // Each continue to outer resets the mark count to zero, so the limit of three
                // applies per visible character.
                outer@ while (true) {
                    var marks = 0
                    while (index < sequence.length) {
                        // codePointAt plus charCount keeps a surrogate pair together as one code
                        // point.
                        val codePoint = Character.codePointAt(sequence, index)
                        index += Character.charCount(codePoint)
                        if (!Character.isWhitespace(codePoint) && !Character.isSpaceChar(codePoint)) {
                            // Code points matching this list, or of the excluded general type, are
                            // dropped silently and change neither pendingSpace nor the mark count.
                            if (codePoint != 173 && codePoint != 6158 && codePoint != 8203 && codePoint != 8206 &&
                                codePoint != 8207 && codePoint != 65279 &&
                                (8234 > codePoint || codePoint >= 8239) &&
                                (8288 > codePoint || codePoint >= 8293) &&
                                (8294 > codePoint || codePoint >= 8298) && Character.getType(codePoint) != 15
                            ) {
                                val type = Character.getType(codePoint)
                                // A fixed range and one single code point count as visible even
                                // when typed as marks, so they are never capped; every type other
                                // than the two mark types is visible as well.
                                if (65024 <= codePoint && codePoint < 65040 || codePoint == 8419 ||
                                    type != 6 && type != 7
                                ) {
                                    // The space is written only before a visible character, so
                                    // trailing whitespace vanishes; e.g. "  a \t b  " becomes "a
                                    // b".
                                    if (pendingSpace) {
                                        builder.append(' ')
                                    }
                                    builder.appendCodePoint(codePoint)
                                    pendingSpace = false
                                    continue@outer
                                }
                                // Marks with nothing before them are dropped, as are any past the
                                // third, e.g. "e" with five marks keeps the first three.
                                if (builder.length == 0 || marks >= 3) {
                                    continue
                                }
                                marks++
                                builder.appendCodePoint(codePoint)
                            }
                            continue
                        }
                        // Leading whitespace never sets pendingSpace because the builder is still
                        // empty; whitespace also resets the mark count.
                        pendingSpace = builder.length > 0
                        marks = 0
                    }
                    return builder.toString()
                }
            }
            return ""
        }

        @JvmStatic
        fun decodeFixed32(offset: Int, bytes: ByteArray): Int {
            // Each byte is masked with 0xff before shifting so a negative byte does not
            // sign-extend over the higher bits, e.g. bytes 1, 0, 0, 0 give 1 and four bytes of -1
            // give -1.
            val low = (bytes[offset].toInt() and 0xff) or
                ((bytes[offset + 1].toInt() and 0xff) shl 8) or
                ((bytes[offset + 2].toInt() and 0xff) shl 16)
            // Bytes offset through offset + 3 must exist, otherwise the array access throws.
            return ((bytes[offset + 3].toInt() and 0xff) shl 24) or low
        }

        /**
         * Little-endian 64-bit read, masked byte by byte for the same sign-extension reason as decodeFixed32.
         */
        @JvmStatic
        fun decodeFixed64(offset: Int, bytes: ByteArray): Long {
            // Bytes offset through offset + 7 must exist; the topmost byte is shifted into bit 56
            // upward and carries the sign of the result.
            val low = (bytes[offset].toLong() and 0xffL) or
                ((bytes[offset + 1].toLong() and 0xffL) shl 8) or
                ((bytes[offset + 2].toLong() and 0xffL) shl 16) or
                ((bytes[offset + 3].toLong() and 0xffL) shl 24) or
                ((bytes[offset + 4].toLong() and 0xffL) shl 32) or
                ((bytes[offset + 5].toLong() and 0xffL) shl 40) or
                ((bytes[offset + 6].toLong() and 0xffL) shl 48)
            return ((bytes[offset + 7].toLong() and 0xffL) shl 56) or low
        }

    }

    override fun hashCode(): Int {
        return when (a) {
            // With a equal to 22, equal simple names give equal hashes, which keeps hashCode
            // consistent with the name-based toString below.
            22 -> toString().hashCode()
            else -> super.hashCode()
        }
    }

    override fun toString(): String {
        return when (a) {
            // The non-null assertion throws for anonymous subclasses, whose simpleName is null in
            // Kotlin reflection.
            22 -> this::class.simpleName!!
            else -> super.toString()
        }
    }

    abstract fun L(layoutParams: ViewGroup.MarginLayoutParams): Int

    abstract fun O(): Int

    abstract fun P(filters: Array<InputFilter>): Array<InputFilter>

    abstract fun Q(): Int

    abstract fun R(): Int

    abstract fun S(): Int

    abstract fun T(view: View): Int

    abstract fun U(coordinatorLayout: CoordinatorLayout): Int

    abstract fun V(): Int

    abstract fun W(): Boolean

    abstract fun X(value: Float): Boolean

    abstract fun b0(view: View): Boolean

    abstract fun c0(first: Float, second: Float): Boolean

    abstract fun h0(enabled: Boolean)

    abstract fun i0(enabled: Boolean)

    abstract fun l0(view: View, value: Float): Boolean

    abstract fun m(layoutParams: ViewGroup.MarginLayoutParams): Int

    abstract fun n(value: Int): Float

    abstract fun n0(layoutParams: ViewGroup.MarginLayoutParams, value: Int)

    abstract fun o0(layoutParams: ViewGroup.MarginLayoutParams, first: Int, second: Int)

    abstract fun q0(method: TransformationMethod?): TransformationMethod?
}
