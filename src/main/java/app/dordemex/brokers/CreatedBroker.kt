package app.dordemex.brokers

// The created broker's identity; note is an optional line shown under the code (hidden when null).
data class Created(val brokerId: Int, val code: String, val percent: Int, val name: String, val note: String? = null)
