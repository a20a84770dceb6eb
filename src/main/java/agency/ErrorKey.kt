package agency

/**
 * Why the agency server refused a request: the `error_key` / `ineligible_reason` of its replies
 * (`not_owner`, `request_expired` …), one entry per key the app tells apart. The message shown
 * for a key is picked by its ordinal (AgeCalculator.getErrorStringResId).
 */
enum class ErrorKey(val code: String) {
    ALREADY_BROKER("already_broker"),
    NOT_ACTIVE_MEMBER("not_active_member"),
    NOT_BROKER("not_broker"),
    NOT_OWNER("not_owner"),
    OWNER_CANNOT_BE_BROKER("owner_cannot_be_broker"),
    OWNS_OTHER_AGENCY("owns_other_agency"),
    REQUEST_EXPIRED("request_expired"),
    REQUEST_NOT_FOUND("request_not_found"),
    REQUEST_NOT_PENDING("request_not_pending"),
    USER_IN_OTHER_AGENCY("user_in_other_agency"),
    USER_NOT_FOUND("user_not_found");

    companion object {
        /** The key for a wire code; null for a missing or unknown code. */
        @JvmStatic
        fun codeOf(code: String?): ErrorKey? = entries.firstOrNull { it.code == code }
    }
}
