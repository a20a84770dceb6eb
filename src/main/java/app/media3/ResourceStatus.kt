package app.media3

/** How much of a gift's visual the device can afford: full animation, a lite one, the icon alone, or nothing. */
enum class ResourceStatus { FULL, LITE, ICON_ONLY, DROPPED }
