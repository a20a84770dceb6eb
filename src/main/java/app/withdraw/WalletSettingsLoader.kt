package app.withdraw

internal class WalletSettingsLoader(private val repo: WithdrawViewModel) {
    suspend operator fun invoke(): Any {
        // Returns the settings response as Any; errors reach the caller, since nothing catches
        // them here.
        return repo.repository.api.getWithdrawSettings()
    }
}
