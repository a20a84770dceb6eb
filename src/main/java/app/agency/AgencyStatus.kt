package app.agency

/** True for an agency or wallet status of "active", in any case. */
fun isStatusActive(status: String): Boolean = status.equals("active", ignoreCase = true)

/** The key of one cached value of one user: the user id, then the field. */
fun prefKey(userId: Int, field: String): String = "${userId}_$field"
