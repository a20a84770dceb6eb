package app.dispatch4

import android.animation.ValueAnimator
import android.content.Context
import android.os.Build
import androidx.appcompat.app.AlertDialog
import com.solvifen.app.R
import java.lang.reflect.Field

/**
 * Shared helpers of several owners (a merged class): reading and writing a declared field by
 * reflection, whether animators run, a null check with a message, and the cache slots that screens
 * drop when their data changes.
 */
object ReflectUtils {

    /** Cache slots; a screen sets its slot to null to make the next read load afresh. */
    @JvmField @Volatile var cache: Any? = null
    @JvmField @Volatile var cached: Any? = null
    @JvmField @Volatile var cachedSnapshot: Any? = null

    private fun field(owner: Class<*>, name: String): Field =
        owner.getDeclaredField(name).also { it.isAccessible = true }

    /** The value of [owner]'s declared field [name] on [target] (null target for a static field). */
    @JvmStatic
    @Throws(ReflectiveOperationException::class)
    fun getFieldValue(owner: Class<*>, target: Any?, name: String): Any? = field(owner, name).get(target)

    /** Sets [owner]'s declared field [name] on [target] (null target for a static field) to [value]. */
    @JvmStatic
    @Throws(ReflectiveOperationException::class)
    fun setFieldValue(owner: Class<*>, target: Any?, name: String, value: Any?) {
        field(owner, name).set(target, value)
    }

    /**
     * Whether value animators run (the animator duration scale is not 0). SVGA views play with their
     * own animator only then; otherwise the Choreographer pool steps their frames. Before API 26 the
     * scale is read through ValueAnimator's hidden getDurationScale.
     */
    @JvmStatic
    fun isEnabled(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ValueAnimator.areAnimatorsEnabled()
        else runCatching { ValueAnimator::class.java.getMethod("getDurationScale").invoke(null) as Float != 0f }
            .getOrDefault(true)

    /** Starts [animator] and returns it, for a caller that keeps it to cancel it later. */
    @JvmStatic
    fun startAnimator(animator: ValueAnimator): ValueAnimator = animator.also { it.start() }

    /** Returns [value], or throws a NullPointerException with [message] when it is null. */
    @JvmStatic
    fun <T> checkNotNull(value: T?, message: String): T = value ?: throw NullPointerException(message)

    /**
     * A failed chat message's menu (its status label's tap, ActionDispatcher2 9): retry the send
     * ([onRetry]) or discard the message ([onDiscard]).
     */
    @JvmStatic
    fun showActionMenu(context: Context, onRetry: () -> Any?, onDiscard: () -> Any?) {
        val labels = arrayOf(context.getString(R.string.retry), context.getString(R.string.common_delete))
        AlertDialog.Builder(context)
            .setItems(labels) { _, which -> if (which == 0) onRetry() else onDiscard() }
            .show()
    }
}
