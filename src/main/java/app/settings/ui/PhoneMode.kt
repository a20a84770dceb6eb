package app.settings.ui

/**
 * Phone binding step: proving the current number first, or binding the new one.
 */
enum class PhoneMode { VERIFY_CURRENT, NEW_NUMBER }
