package display

import displayid.resolveDisplayId

/** The id a party card shows: the special id, else the shown id, else the numeric id; "" when none. */
fun formatUserId(id: Int?, specialId: String?, showId: String?): String =
    specialId.resolveDisplayId(showId, id?.toString()) ?: ""
