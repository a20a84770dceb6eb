/*
 * Failure result carrying the caught exception and the parsed API error, which is null for
 * non-HTTP errors.
 */
package lanrerel.data

import app.network.BanStatus

data class Failed(val error: Exception, val gatewayError: BanStatus?) : RepositoryResult
