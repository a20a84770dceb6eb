package app.withdraw

/** The withdraw PIN has not been set yet (gateway code PIN_NOT_SET). */
object NotSet : WithdrawStateListener
