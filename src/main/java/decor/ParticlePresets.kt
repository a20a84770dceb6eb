package decor

import app.effects.ParticlePreset
import app.effects.ParticleStyle
import app.layout.segment.parseHexColor

/**
 * The particle decor of a style (IdStyleDto / NameStyleDto `decor`, `decor_color`, `decor_svga`):
 * the named preset of [ParticlePreset.presets], with the decor colour (when it parses) as its
 * `order` and the SVGA address as its `key`; null for no decor ("none", blank, an unknown name).
 */
fun parseParticlePreset(decor: String?, decorColor: String?, decorSvga: String?): ParticlePreset? {
    val name = decor?.trim()?.lowercase()?.takeIf { it.isNotEmpty() && it != "none" } ?: return null
    val style = (ParticlePreset.presets as? Map<*, *>)?.get(name) as? ParticleStyle ?: return null
    return ParticlePreset(style, parseHexColor(decorColor), decorSvga?.trim()?.takeIf { it.isNotEmpty() })
}
