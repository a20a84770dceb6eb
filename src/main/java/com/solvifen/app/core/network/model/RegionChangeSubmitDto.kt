package com.solvifen.app.core.network.model

/** A region change request: the region asked for and the user's reason. */
data class RegionChangeSubmitDto(
    val to_region_id: Int,
    val reason: String? = null,
)
