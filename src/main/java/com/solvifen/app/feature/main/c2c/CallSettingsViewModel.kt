package com.solvifen.app.feature.main.c2c

import androidx.lifecycle.ViewModel
import app.network.ApiClient
import com.solvifen.app.core.network.model.CallSettingsResponseDto
import com.solvifen.app.core.network.model.UpdateCallSettingsRequestDto
import kotlinx.coroutines.CancellationException

/**
 * Reads and writes the user's paid call settings (calls/settings) for C2CChatSettingsActivity.
 * save() writes for the user whose settings load() read; before a load, or when a request fails,
 * it yields null.
 */
class CallSettingsViewModel : ViewModel() {

    private var userId: Int? = null

    suspend fun load(userId: Int): CallSettingsResponseDto? {
        this.userId = userId
        return try {
            ApiClient.callApi().getCallSettings(userId)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }

    suspend fun save(
        pricingMode: String,
        isAvailableForCalls: Boolean,
        acceptDirectCalls: Boolean,
        tierOptionDiamondId: Int?,
    ): CallSettingsResponseDto? {
        val user = userId ?: return null
        return try {
            ApiClient.callApi().updateCallSettings(
                user,
                UpdateCallSettingsRequestDto(
                    pricing_mode = pricingMode,
                    selected_tier_option_id = tierOptionDiamondId,
                    is_available_for_calls = isAvailableForCalls,
                    accept_direct_calls = acceptDirectCalls,
                ),
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }
}
