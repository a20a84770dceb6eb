package app.dordemex.brokers

import agency.ConnectivityState

// A failure carrying its [error].
data class Failed(val error: ConnectivityState)
