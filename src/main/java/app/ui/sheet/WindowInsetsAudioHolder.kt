package app.ui.sheet

import A0.H_2
import O0.i_2
import W.n0_2
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import android.media.AudioAttributes
import android.view.View
import app.data.Repository
import app.data.RepositoryUseCase
import v3.u_2
import vc.b_2
import xa.f_2

/**
 * Each constructor stores a different kind of object in value; every method casts value back to
 * the type its constructor put there.
 */
internal class WindowInsetsAudioHolder : OnApplyWindowInsetsListener, b_2<Any>, f_2<Any> {
    @JvmField
    val value: Any?

    constructor(
        value: Any?,
    ) {
        this.value = value
    }

    override fun get(): Any {
        // Only valid when value holds a provider whose result is a Repository.
        val repository = (value as vc.c_2<*>).get() as Repository
        return RepositoryUseCase(repository)
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val dialog = value as InsetsBottomSheetDialog
        // Removes the callback from the previous insets pass so that callbacks don't pile up on
        // the behaviour.
        val previous = dialog.insetsCallback
        if (previous != null) {
            dialog.behavior.W_3.remove(previous)
        }
        val callback = InsetsSheetCallback(dialog.bottomSheet, insets)
        dialog.insetsCallback = callback
        callback.attachWindow(dialog.window)
        val callbacks = dialog.behavior.W_3
        // Guards against adding the same callback twice.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
        return insets
    }

    constructor() {
        this.value = u_2.getApplicationContext()
            .getSharedPreferences("com.facebook.AuthenticationTokenManager.SharedPreferences", 0)
    }

    constructor(
        attributes: x0.c_2,
    ) {
        // Content type comes from the given attributes; usage 1 is the media usage constant of
        // AudioAttributes.
        val builder = AudioAttributes.Builder().setContentType(attributes.a).setFlags(0).setUsage(1)
        val sdkInt = H_2.a
        // The extra builder settings are only applied on API 29 and later, and on API 32 and
        // later, where they exist.
        if (sdkInt >= 29) {
            n0_2.n(builder)
        }
        if (sdkInt >= 32) {
            i_2.d(builder)
        }
        this.value = builder.build()
    }
}
