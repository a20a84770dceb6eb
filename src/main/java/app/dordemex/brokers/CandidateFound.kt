package app.dordemex.brokers

import agency.ErrorKey

// The resolved candidate plus, when ineligible, why they can't be added.
internal data class Found(val user: DordeMexCandidate, val reason: ErrorKey?) : LookupResult
