package app.mirolix

/** One-off results of the host center's join and cancel actions (MiroLixViewModel.events). */
sealed interface MiroLixActionResult {
    /** The server refused the join because the user owns an agency ("user_is_owner_cannot_join"). */
    data object JoinBlocked : MiroLixActionResult
}

/** Cancelling the pending join request failed; the status is refreshed anyway. */
data object CancelPendingFailed : MiroLixActionResult

/** A status refresh failed while an earlier status was on screen (refreshStatusCoroutine); it stays shown. */
data object BooleanProvider : MiroLixActionResult
