package app.callbacks2

/** The icon at the head of a notification: a picture, faces or a glyph. */
interface IconItem
