package app.dordemex.brokers

/** The state of a broker candidate lookup: searching, found, missing or failed. */
sealed interface LookupResult
