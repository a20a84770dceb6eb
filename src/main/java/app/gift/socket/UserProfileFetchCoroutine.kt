package app.gift.socket

import app.effects.ProfileEntry

// Plays the received sound effect locally.
internal suspend fun userProfileFetchCoroutine(deps: Deps, entry: ProfileEntry) {
    // Effect id and data are forwarded unchanged; nothing about profiles is fetched here.
    deps.playSoundEffectLocally(entry.effectId, entry.effectData)
}
