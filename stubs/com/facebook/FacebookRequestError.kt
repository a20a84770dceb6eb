// Stand-in for the Facebook SDK (facebook-core), which no registry here serves: the error of one Graph
// API response, as the server reported it or as a local exception.
package com.facebook

class FacebookRequestError(
    val requestStatusCode: Int,
    val errorCode: Int,
    val subErrorCode: Int,
    val errorType: String?,
    val errorMessage: String?,
    val errorUserTitle: String?,
    val errorUserMessage: String?,
    val batchRequestResult: Any?,
    val exception: Exception?,
    val isTransient: Boolean,
) {
    /** An error that happened here, before or while reading the response. */
    constructor(exception: Exception?) :
        this(-1, -1, -1, null, exception?.message, null, null, null, exception, false)

    override fun toString(): String =
        "{HttpStatus: $requestStatusCode, errorCode: $errorCode, subErrorCode: $subErrorCode, " +
            "errorType: $errorType, errorMessage: ${errorMessage ?: exception?.message}}"
}
