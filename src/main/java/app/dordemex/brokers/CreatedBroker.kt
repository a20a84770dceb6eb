package app.dordemex.brokers

// The created broker's identity.
data class Created(val brokerId: Int, val code: String, val percent: Int, val name: String)
