package app.dordemex

/**
 * Why the members page shows no rows, in the order the page renders them: none missing, no
 * members at all, a search by id or by name that found nothing, or a filter that left none.
 */
enum class DordeMexMembersEmptyState {
    NONE,
    NO_MEMBERS,
    NO_ID,
    NO_NAME,
    FILTER,
}
