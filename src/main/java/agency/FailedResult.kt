package agency

/** A request that failed; [error] says how (no network, refused, server error …). */
data class FailedResult(val error: ConnectivityState) : RequestCallback<Nothing>
