package overlay

import android.view.View
import app.effects.ParticleDrawable
import app.effects.ParticlePreset

/**
 * Keeps one [ParticleDrawable] for a [ParticlePreset] in [host]'s overlay: a new preset replaces
 * the drawable, null removes it. The host places it by its bounds.
 */
class ParticleOverlay<V : View>(private val host: V) {

    var drawable: ParticleDrawable<V>? = null
        private set

    fun setPreset(preset: ParticlePreset?) {
        val current = drawable
        // A preset parsed again from the same style (same preset, colour and SVGA) keeps the
        // running drawable.
        val old = current?.preset
        if (old === preset || (old != null && preset != null && old.config === preset.config &&
                old.order == preset.order && old.key == preset.key)) return
        if (current != null) host.overlay.remove(current)
        drawable = preset?.let { ParticleDrawable(host, it) }?.also {
            it.setBounds(0, 0, host.width, host.height)
            host.overlay.add(it)
        }
    }
}
