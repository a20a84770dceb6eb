package com.solvifen.app.feature.main.c2c

import androidx.lifecycle.ViewModel
import app.network.ApiClient
import com.solvifen.app.core.network.model.C2CPrivateChatSettingsResponseDto
import com.solvifen.app.core.network.model.UpdateC2CPrivateChatSettingsRequestDto
import kotlinx.coroutines.CancellationException

/**
 * Reads and writes the user's paid private chat settings (chat/c2c/settings) for
 * C2CChatSettingsActivity. A failed request yields null, so the screen keeps what it last bound.
 */
class C2CPrivateChatSettingsViewModel : ViewModel() {

    suspend fun load(userId: Int): C2CPrivateChatSettingsResponseDto? =
        try {
            ApiClient.c2cChatApi().getC2CSettings(userId)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }

    /** The tier is sent only while paid chat is switched on. */
    suspend fun save(
        userId: Int,
        isEnabled: Boolean,
        pricingMode: String,
        tierOptionDiamondId: Int?,
    ): C2CPrivateChatSettingsResponseDto? =
        try {
            ApiClient.c2cChatApi().updateC2CSettings(
                userId,
                UpdateC2CPrivateChatSettingsRequestDto(
                    pricing_mode = pricingMode,
                    selected_tier_option_id = if (isEnabled) tierOptionDiamondId else null,
                ),
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
}
