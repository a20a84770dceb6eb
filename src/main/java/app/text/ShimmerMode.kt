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
    /** A still zero-offset shadow around the name: AgencyRowBinder sets it, TextShimmerHelper draws nothing more. */
    GLOW,
}
