/*
 * Phone number and optional telCode; phone keys the resend cooldown.
 */
package app.settings.ui

data class CodeTarget(val phone: String, val telCode: Int?)
