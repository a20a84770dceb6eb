package app.host

/** Marker type for the screen that hosts a card presenter; it declares no members. */
interface CardGameHost
