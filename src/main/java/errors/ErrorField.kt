package errors

/**
 * The input a failed request's error belongs to (ApiErrors.fieldOf); the settings forms show it
 * beside that input, and a toast for NONE.
 */
enum class ErrorField {
    NONE,
    PHONE,
    CODE,
    PASSWORD,
}
