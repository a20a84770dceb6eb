package app.chat2

import android.os.Bundle
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.media3.common.text.Cue
import app.buffer.DrawKey
import app.event.EventHandler
import app.handlers.HandlerRegistry
import androidx.activity.result.ActivityResultCallback
import chat.ChatEvent
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import defaults.DefaultModule
import encoding.MessageEncoding
import errors.ErrorInfo
import errors.ErrorMapper
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlin.math.max
import mapping.ModuleDescriptor
import mapping.ValueMapper
import message.MessageDto
import module.ModuleProvider
import module.ResourceHolder
import transform.Transformer

/**
 * Each instance plays one role, chosen by mode. Every interface method switches on that value, so
 * a mode only makes sense for the method that handles it.
 */
class PaddingListener(@JvmField val mode: Int) : Transformer, ModuleProvider, OnApplyWindowInsetsListener, EventHandler, ComponentFactory<Any?>, ErrorMapper, ActivityResultCallback<Any?> {
    override fun apply(s: Any?): Any? = when (mode) {
        // The cast sits outside the try, so a non-MessageDto input throws ClassCastException
        // instead of returning partial bytes.
        27 -> ByteArrayOutputStream().also {
            try {
                MessageEncoding.ENCODER.encode(s as MessageDto, it)
            } catch (e: IOException) {
                // Ignored; whatever was written so far is returned.
            }
        }.toByteArray()
        7 -> s as ValueMapper
        28 -> Cue.fromBundle(s as Bundle)
        else -> (s as Cue).toSerializableBundle()
    }

    override fun getModules(): Array<ResourceHolder> = when (mode) {
        8 -> arrayOf(ModuleDescriptor(HandlerRegistry.DEFAULT, 16))
        else -> arrayOf(DefaultModule())
    }

    /**
     * Delegates the same way for every mode.
     */
    override fun create(container: ComponentContainer) = FirebaseInstallationsRegistrar.a(container)

    override fun onEvent(e: Any?) {
        // This only checks the type. A null or non-ChatEvent argument throws.
        e as ChatEvent
    }

    companion object {
        // Accepts a key and a value and does nothing with them.
        @JvmStatic
        fun ignore(key: DrawKey, value: String) {
        }
    }

    /**
     * The error argument is never read; only mode decides the result.
     */
    override fun mapError(error: ErrorInfo?) = when (mode) {
        24 -> 403
        else -> -1
    }

    /**
     * Returns the insets unconsumed, so child views still receive them. Padding is set rather than
     * added, so repeated dispatches do not accumulate.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat) = insets.also {
        when (mode) {
            11 -> {
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).also { systemBars ->
                    view.setPadding(view.paddingLeft, systemBars.top, view.paddingRight, view.paddingBottom)
                }
            }
            2 -> {
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).also { systemBars ->
                    view.setPadding(view.paddingLeft, systemBars.top, view.paddingRight, view.paddingBottom)
                }
            }
            3 -> {
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).also { systemBars ->
                    view.setPadding(view.paddingLeft, systemBars.top, view.paddingRight, view.paddingBottom)
                }
            }
            6 -> {
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).also { systemBars ->
                    view.setPadding(view.paddingLeft, systemBars.top, view.paddingRight, view.paddingBottom)
                }
            }
            // Bottom padding becomes the larger of the keyboard and system-bar insets, so the
            // keyboard never stacks on top of the navigation bar. For example, keyboard 800 and
            // bar 48 give 800; with the keyboard hidden (0) it gives 48.
            18 -> {
                with(insets.getInsets(WindowInsetsCompat.Type.ime())) {
                    val imeBottom = bottom
                    with(
                        insets.getInsets(
                            WindowInsetsCompat.Type.systemBars()
                        )
                    ) {
                        max(imeBottom, bottom)
                    }
                }.let { viewBottom ->
                    view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, viewBottom)
                }
            }
            17 -> {
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).top.let { systemBars ->
                    view.setPadding(view.paddingLeft, systemBars, view.paddingRight, view.paddingBottom)
                }
            }
            15 -> {
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).top.let { systemBars ->
                    view.setPadding(view.paddingLeft, systemBars, view.paddingRight, view.paddingBottom)
                }
            }
            16 -> {
                with(insets.getInsets(WindowInsetsCompat.Type.ime())) {
                    val imeBottom = bottom
                    with(
                        insets.getInsets(
                            WindowInsetsCompat.Type.systemBars()
                        )
                    ) {
                        max(imeBottom, bottom)
                    }
                }.let { viewBottom ->
                    view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, viewBottom)
                }
            }
            19 -> {
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).also { systemBars ->
                    view.setPadding(view.paddingLeft, systemBars.top, view.paddingRight, view.paddingBottom)
                }
            }
            // Left and right padding are forced to 0, which drops any horizontal padding set in
            // the layout. Top and bottom take the system-bar insets.
            0 -> {
                insets.getInsets(WindowInsetsCompat.Type.systemBars()).also { systemBars ->
                    view.setPadding(0, systemBars.top, 0, systemBars.bottom)
                }
            }
            20 -> {
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).also { systemBars ->
                    view.setPadding(view.paddingLeft, systemBars.top, view.paddingRight, view.paddingBottom)
                }
            }
            21 -> {
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).also { systemBars ->
                    view.setPadding(view.paddingLeft, systemBars.top, view.paddingRight, view.paddingBottom)
                }
            }
            13 -> {
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).also { systemBars ->
                    view.setPadding(view.paddingLeft, systemBars.top, view.paddingRight, view.paddingBottom)
                }
            }
            14 -> {
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).also { systemBars ->
                    view.setPadding(view.paddingLeft, systemBars.top, view.paddingRight, view.paddingBottom)
                }
            }
            22 -> {
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).also { systemBars ->
                    view.setPadding(view.paddingLeft, systemBars.top, view.paddingRight, view.paddingBottom)
                }
            }
            else -> {
                // Top padding is replaced by the status-bar inset, which overwrites any top
                // padding from the layout. Most listed modes do exactly this.
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).also { systemBars ->
                    view.setPadding(view.paddingLeft, systemBars.top, view.paddingRight, view.paddingBottom)
                }
            }
        }
    }
}
