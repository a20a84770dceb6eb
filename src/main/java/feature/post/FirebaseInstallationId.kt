package feature.post

/**
 * Holds two nullable strings, fid and authToken, with value-based equality and copy.
 */
data class FirebaseInstallationId(val fid: String?, val authToken: String?)
