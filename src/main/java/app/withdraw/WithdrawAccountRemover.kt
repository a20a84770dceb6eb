/*
 * Removes a saved withdrawal account through the API for the sheet held in the state's receiver,
 * with the account captured alongside it. On success it clears the sheet's selection if it pointed
 * at that account, shows a toast and starts a refresh. HTTP errors show the server's parsed
 * message, and other failures show a generic one.
 */
package app.withdraw

import com.solvifen.app.R
import app.bootstrap.VoiceChatUtils
import app.media.edit.SwitchLambda
import com.solvifen.app.core.network.model.WithdrawAccountDto
import kotlinx.coroutines.CancellationException
import retrofit2.HttpException

private suspend fun WithdrawViewModel.removeWithdrawAccount(
    accountId: Int,
    state: SwitchLambda<WithdrawFlowSheet,WithdrawAccountDto, *>,
) {
        val sheet = state.receiver
        val account = state.captured
        try {
            repository.api.removeAccount(accountId)
            // The selection is compared with the captured account's id, not with accountId, and
            // only a matching selection is cleared.
            if (sheet.selectedAccountId == account.id) {
                sheet.selectedAccountId = null
            }
            sheet.showToast(R.string.withdraw_account_removed)

            launchRefresh(true)
        } catch (e: HttpException) {
            val errorPair = VoiceChatUtils.extractErrorMessage(e).parseErrorPair()
            // Uses the pair's second element first, then its first element, then the local
            // fallback string.
            val message = errorPair.second
                ?: errorPair.first
                ?: app.getString(R.string.withdraw_remove_account_failed)
            sheet.showMessage(message)

        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation is not swallowed by the generic Exception
            // branch below.
            throw e
        } catch (e: Exception) {
            sheet.showMessage(
                errorMessage(
                    R.string.withdraw_remove_account_failed,
                    e
                )
            )
        }

}
