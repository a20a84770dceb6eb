package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** 단일 플레이어의 게임 종료 순위. */
@JsonClass(generateAdapter = true)
data class CardGameRank(
    val seat: Int = 0,
    /** 팀 id. 팀이 없으면 null. */
    val team: Int? = null,
    val score: Int = 0,
    /** 순위. */
    val rank: Int = 0,
    /** 승리 여부. */
    @Json(name = "is_winner") val isWinner: Boolean = false,
)
