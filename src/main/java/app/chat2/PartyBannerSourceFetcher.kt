/*
 * Requests the party banner list from the voice API and returns it unchanged.
 */
package app.chat2

import com.solvifen.app.core.network.model.PartyBannerDto
import app.network.ApiClient

class PartyBannerSourceFetcher {
    suspend fun run(): List<PartyBannerDto> {
        return ApiClient.voiceApi().getPartyBanners()
    }
}
