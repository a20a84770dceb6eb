package app.obvotor

/**
 * True once an approved background's time is over: [ObvoTorSubmission.approvedUntil] (epoch seconds) is at or
 * before [nowSec]. A submission without an end time (still in review, or rejected) never expires here.
 */
fun ObvoTorSubmission.isExpired(nowSec: Long): Boolean {
    val until = approvedUntil ?: return false
    return until <= nowSec
}
