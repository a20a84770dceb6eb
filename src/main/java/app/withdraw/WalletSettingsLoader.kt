/*
 * Fetches withdraw settings directly from the repository's API and returns them untyped.
 */
package app.withdraw

internal class WalletSettingsLoader(private val viewModel: WithdrawViewModel) {
    suspend operator fun invoke(): Any {
        return viewModel.repository.api.getWithdrawSettings()
    }
}
