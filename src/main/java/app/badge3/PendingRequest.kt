package app.badge3

/** One SVGA load in flight: when it started and the views waiting for its result. */
class PendingRequest(val startedAtMs: Long, val callbacks: MutableList<DecodeWaiter>)
