package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 카드 게임 플레이어 정보 (seat·카드 수·점수·라운드 포인트·공개 카드 등).
 *
 * @property seat 좌석 번호
 * @property cardCount 손패 장수
 * @property trickCount 이번 라운드 잡은 트릭 수
 * @property score 누적 점수
 * @property roundPoints 이번 라운드 획득 포인트
 * @property capturedPenaltyCards 잡은 벌점 카드 목록
 * @property finishRank 종료 순위. 없으면 null
 * @property doubledCards 더블된 카드 목록
 * @property doubledHiddenCount 비공개 더블 카드 수
 * @property revealedTwos 공개된 2 카드 목록. 없으면 null
 * @property bid 입찰값. null=미입찰
 * @property passed 입찰 패스 여부
 * @property minBid 최소 입찰값. 없으면 null
 */
@JsonClass(generateAdapter = true)
data class CardGamePlayer(
    val seat: Int = 0,
    @Json(name = "card_count") val cardCount: Int = 0,
    @Json(name = "trick_count") val trickCount: Int = 0,
    val score: Int = 0,
    @Json(name = "round_points") val roundPoints: Int = 0,
    @Json(name = "captured_penalty_cards") val capturedPenaltyCards: List<String> = emptyList(),
    @Json(name = "finish_rank") val finishRank: Int? = null,
    @Json(name = "doubled_cards") val doubledCards: List<String> = emptyList(),
    @Json(name = "doubled_hidden_count") val doubledHiddenCount: Int = 0,
    @Json(name = "revealed_twos") val revealedTwos: List<String>? = null,
    val bid: Int? = null,
    val passed: Boolean = false,
    @Json(name = "min_bid") val minBid: Int? = null,
)
