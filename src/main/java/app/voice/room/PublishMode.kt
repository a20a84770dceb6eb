package app.voice.room

/**
 * What a room state change leaves of local media: NONE keeps it, LOCAL_MEDIA_ONLY tears down local
 * playback, publishing and the media players.
 */
enum class PublishMode {
    NONE,
    LOCAL_MEDIA_ONLY,
}
