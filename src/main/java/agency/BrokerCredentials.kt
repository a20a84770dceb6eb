package agency

/**
 * A broker's console credentials, created or regenerated; the one-time password is null once the
 * server revoked it.
 */
data class BrokerCredentials(
    val regenerated: Boolean,
    val agencyName: String?,
    val ownerNickName: String?,
    val commissionPercentage: Int?,
    val brokerCode: String?,
    val username: String?,
    val oneTimePassword: String?,
    val consoleUrl: String?,
    val passwordRevoked: Boolean,
) : NetworkStateHolder
