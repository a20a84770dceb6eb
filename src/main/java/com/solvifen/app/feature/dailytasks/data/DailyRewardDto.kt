/*
 * Describes one reward entry. Only type is required. The includes field nests further entries of
 * the same shape, so a reward can contain sub-rewards.
 */
package com.solvifen.app.feature.dailytasks.data

import com.solvifen.app.core.network.model.NameStyleDto
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DailyRewardDto(
    val type: String,
    val amount: Int = 0,
    val item_id: Int = 0,
    val duration_days: Int = 0,
    val name: String? = null,
    val image_url: String? = null,
    val svga_url: String? = null,
    val style: NameStyleDto? = null,
    val includes: List<DailyRewardDto> = emptyList(),
    val activated_now: Boolean = true,
    val worn: Boolean = false,
    val ends_at: Long = 0,
)
