package com.solvifen.app.core.network.model

/** A region as the backend names it: numeric id, stable code and display name. */
data class RegionDto(
    val id: Int? = null,
    val code: String? = null,
    val name: String? = null,
)
