/*
 * Lists withdrawals through the repository, with both filter arguments null.
 */
package app.withdraw

import com.solvifen.app.core.network.model.WithdrawalsListDto

internal suspend fun fetchWithdrawals(viewModel: WithdrawViewModel): WithdrawalsListDto =
    viewModel.repository.listAccountsFiltered(null, null)
