/*
 * Holds the single package_id that Moshi writes as a JSON object.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PurchaseObvoTorPackageRequestDto(
    val package_id: Int
)
