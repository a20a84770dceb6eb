package app.chat2

/** The colour scheme of [PageIndicatorView]'s dots: light dots over a photo, or the dark set. */
enum class Palette {
    LIGHT,
    DARK,
}
