/*
 * Builds a withdrawal request from the stored label, amount, method code and account id, sends it
 * through the repository's API and returns the response's reference, which may be null.
 */
package app.withdraw

import com.solvifen.app.core.network.model.CreateWithdrawalRequestDto

internal class CreateWithdrawalAction(
    private val viewModel: WithdrawViewModel, private val label: String,
    private val methodCode: String, private val amount: Int?,
    private val accountId: String
) : suspend () -> String? {
    override suspend fun invoke(): String? {
        val request = CreateWithdrawalRequestDto(label, amount, null, methodCode, accountId)
        return viewModel.repository.api.createWithdrawal(request).reference
    }
}
