package app.broker.agency

/** Why the members list shows no rows: none at all, or a search by id or by name found nothing. */
enum class EmptyReason {
    NONE,
    NO_MEMBERS,
    NO_ID,
    NO_NAME,
}
