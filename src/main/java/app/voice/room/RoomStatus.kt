package app.voice.room

/**
 * What audio focus leaves the voice room ([ZegoAudioManager.audioFocusState]): NORMAL plays and publishes,
 * SUPPRESSED_CAPTURE_ONLY stops publishing the microphone (another app records or rings), SUPPRESSED_FULL also
 * silences the room (a call has the audio).
 */
enum class RoomStatus {
    NORMAL,
    SUPPRESSED_CAPTURE_ONLY,
    SUPPRESSED_FULL,
}
