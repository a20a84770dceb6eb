package app.effects

/** The figure each particle of a [ParticlePreset] is drawn as (ParticleDrawable draws them). */
enum class ParticleShape {
    DOT, GLOW, RING, RECT, RHOMBUS, GEM, HEXAGON, TRIANGLE,
    STAR4, STAR5, STAR6, STAR8, HEART, PETAL, LEAF, FLOWER, CLOVER, ROSEBUD,
    NOTE, CROWN, MOON, DROP, STREAK, BUTTERFLY, BOLT, FLAME, LIPS, BALLOON, GLYPH,
}

/** How the particles of a [ParticlePreset] move over one period (ParticleDrawable moves them). */
enum class MotionType {
    TWINKLE, GLITTER, RISE, FALL, RAIN, DRIFT, WANDER, ORBIT, COMET, PULSE, BURST, SWIRL, BOUNCE,
}
