/*
 * A rewards UI event asking for a toast with the given message.
 */
package app.reward.upload

data class ToastEvent(val message: String) : RewardsUiEvent() {
    override fun toString() = "Toast(message=$message)"
}
