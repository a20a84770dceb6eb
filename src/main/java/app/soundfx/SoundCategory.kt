package app.soundfx

/** The groups the room's sound effects are filtered by, in the order their chips are shown. */
enum class SoundCategory {
    FUN,
    HYPE,
    PARTY,
}
