package app.voice.room

/**
 * An Android audio focus change as AudioFocusChangeContinuation maps it (AUDIOFOCUS_GAIN, _LOSS,
 * _LOSS_TRANSIENT, _LOSS_TRANSIENT_CAN_DUCK, anything else); the order is the one its switch reads.
 */
enum class ImageRequest {
    GAIN,
    LOSS,
    LOSS_TRANSIENT,
    LOSS_TRANSIENT_CAN_DUCK,
    OTHER,
}
