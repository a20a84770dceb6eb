/*
 * Holds a nested user and three integer fields, all required, none defaulted.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginResponseDto(
    val user: AuthUserDto,
    val first_login: Int,
    val new_level: Int,
    val login_send_score: Int,
)
