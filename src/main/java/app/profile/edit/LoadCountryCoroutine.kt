/*
 * Fetches the country list for the current user and shows the user's region in the profile editor.
 * The region appears as flag and name when the list contains regionId, and as the bare id
 * otherwise, including when the request fails. It also records the backend's suggested country,
 * which the country picker later receives.
 */
package app.profile.edit

import app.session2.UserSession2
import app.util3.AppUtils
import com.solvifen.app.R
import com.solvifen.app.core.network.model.CountryInfoDto
import com.solvifen.app.feature.profile.edit.EditProfileActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 加载用户国家信息并刷新 UI 显示。
 */
suspend fun EditProfileActivity.loadCountry() {
    try {
        // Without a user id the function returns and leaves the label untouched.
        val userId = UserSession2.getUserId(this) ?: run {
            return
        }

        val response = withContext(Dispatchers.IO) {
            profileApi.getCountries("profile", userId, null, null, null)
        }

        // 后端返回 suggested_country_id 时记录，0/null 视为无建议
        val suggestedCountryIdValue = response.suggested_country_id
        // Zero or negative ids mean no suggestion, so 0 becomes null while 12 is kept.
        suggestedCountryId = if (suggestedCountryIdValue != null && suggestedCountryIdValue <= 0) null else suggestedCountryIdValue

        // 尝试用返回的国家列表匹配当前用户国家（按 id）
        var found: CountryInfoDto? = null
        for (c in response.countries) {
            if (c.id == regionId) { found = c; break }
        }
        val match = found?.let { with(AppUtils) { it.toCountryInfo() } }

        if (match != null) {
            binding.regionText.text = getString(R.string.country_format, match.getFlag(this), match.getDisplayName(this))
            binding.regionText.setTextColor(getColor(R.color.kyc_call_accent))
        } else {
            binding.regionText.text = getString(R.string.country_display_with_id, regionId.toString())
            binding.regionText.setTextColor(getColor(R.color.kyc_call_accent))
        }
    } catch (e: Exception) {
        // 回退显示 ID
        binding.regionText.text = getString(R.string.country_display_with_id, regionId.toString())
        binding.regionText.setTextColor(getColor(R.color.kyc_call_accent))
    }
}
