/*
 * Response wrapping the single support message returned after sending.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupportSendMessageResponseDto(
    val message: SupportMessageDto,
)
