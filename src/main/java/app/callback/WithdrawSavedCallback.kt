package app.callback

/** Told the id of the withdraw account the account sheet saved (WithdrawAccountDialog's onSaved). */
typealias WithdrawSavedCallback = (String) -> Unit
