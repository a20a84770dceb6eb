/*
 * Content item pairing an amount string with unit, sign and lines.
 */
package app.callbacks2

data class Amount(val value: String, val measure: AmountUnit = AmountUnit.FUD, val sign: AmountSign = AmountSign.NEUTRAL, val lines: List<String> = emptyList()) : ContentItem
