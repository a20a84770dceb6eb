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
 * PaddingListener's roles of another version: a message encoder, module and
 * handler registries, a Firebase component factory, an error mapper and media3 cue bundling, over
 * classes that stand in no file (`transform.Transformer`, `module.ModuleProvider`, `app.event.EventHandler`,
 * `errors.ErrorMapper` …). No file builds these roles. Kept out of the build, under its own name so
 * the two never meet.
 */
class PaddingListener2(@JvmField val mode: Int) : Transformer, ModuleProvider, EventHandler, ComponentFactory<Any?>, ErrorMapper {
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
}
