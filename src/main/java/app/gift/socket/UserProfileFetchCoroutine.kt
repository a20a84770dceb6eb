package app.gift.socket

import app.effect.SoundEffectPlayed

// Plays the received sound effect locally.
internal suspend fun userProfileFetchCoroutine(deps: RoomDeps3, entry: SoundEffectPlayed) {
    // Effect id and data are forwarded unchanged; nothing about profiles is fetched here.
    deps.playSoundEffectLocally(entry.soundId, entry.soundUrl)
}
