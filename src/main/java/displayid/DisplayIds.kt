package displayid

/**
 * The id a badge shows: the receiver (a special or display id, of any type) when it reads as a
 * non-blank, non-zero value, else [id], else [uid].
 */
fun Any?.resolveDisplayId(id: String?, uid: String?): String? =
    sequenceOf(this?.toString(), id, uid)
        .map { it?.trim() }
        .firstOrNull { !it.isNullOrEmpty() && it != "0" }
