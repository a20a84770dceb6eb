/*
 * Requests the voice banners from the home voice API and returns the call's result unchanged.
 */
package app.reward.upload

import app.network.ApiClient

internal class LoadSessionCoroutine {
    internal suspend fun run() =
        ApiClient.homeVoiceApi().getVoiceBanners()
}
