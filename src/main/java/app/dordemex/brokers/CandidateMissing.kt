package app.dordemex.brokers

import agency.ConnectivityState

// The lookup failed with [error].
internal data class Missing(val error: ConnectivityState) : LookupResult
