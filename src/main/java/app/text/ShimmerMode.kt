package app.text

/** The animated effect a styled name is drawn with (GradientSpec.style, run by TextShimmerHelper). */
enum class ShimmerMode {
    NONE,
    SIMPLE,
    RAINBOW,
    RAINBOW_RTL,
    PULSE,
    FIRE,
    SHADOW_ADD,
    SWEEP,
}
