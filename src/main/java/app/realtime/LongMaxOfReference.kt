package app.realtime

/** Keeps the larger of two timestamps when merging last-seen values. */
internal val LongMaxOfReference: (Long, Long) -> Long = ::maxOf
