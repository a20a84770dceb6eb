/*
 * Pairs a label's text with its tone, which is plain unless given.
 */
package app.cardgame.core

data class CardPodLabel(val text: String, val tone: ScoreSign = ScoreSign.PLAIN)
