/*
 * Holds one catalog entry for Moshi to decode: catalog_id, code, relationship_type and title have
 * no defaults, while every other key falls back to its declared value, such as next_action "none",
 * zero counts and status true.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CpCatalogItemDto(
    val catalog_id: Int,
    val code: String,
    val relationship_type: String,
    val title: String,
    val description: String = "",
    val price_diamonds: Int = 0,
    val image_url: String? = null,
    val icon_url: String? = null,
    val is_shop: Boolean = false,
    val status: Boolean = true,
    val lifetime_limit: Int = 0,
    val owned_inventory_count: Int = 0,
    val owned_pending_count: Int = 0,
    val owned_active_count: Int = 0,
    val can_purchase: Boolean = false,
    val next_action: String = "none",
    val inventory_card_id: Int? = null,
)
