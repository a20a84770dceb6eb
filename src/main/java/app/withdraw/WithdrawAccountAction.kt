/*
 * A two-argument callback whose arguments are read according to op. In op 0 they are a real name
 * and a result callback, and a withdraw account is updated through AccountUpdateTask in the
 * view-model scope. Any other op reads them as variant and mode strings and joins a card game seat
 * through TableJoinTask. The casts throw if ui, data or the arguments do not match the chosen op.
 */
package app.withdraw

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.viewModelScope
import app.games.room.CardGameTable
import app.cardgame.TableJoinTask
import app.cardgame.model.CardGameSeat2
import com.solvifen.app.core.network.model.WithdrawAccountCreateRequestDto
import kotlinx.coroutines.launch

class WithdrawAccountAction(
    private val ui: Any,
    private val id: Int,
    private val data: Any,
    private val op: Int,
) : Function2<Any?, Any?, Unit> {

    override fun invoke(p1: Any?, p2: Any?) {
        when(op){
            0->{
                val name: String = p1 as String
                val callback: (Result<UserDetailDto>.()->Unit) = p2 as (Result<UserDetailDto>.()->Unit)
                val currentUi: WithdrawFlowSheet = ui as WithdrawFlowSheet
                val viewModel = currentUi.viewModel
                val method: WithdrawAccountCreateRequestDto = data as WithdrawAccountCreateRequestDto
                // copy replaces only realName and keeps every other request field.
                val request = method.copy(realName = name)
                // A non-positive id fails at once through the callback, and no coroutine is
                // launched.
                if (id <= 0) {
                    callback(Result.failure(IllegalArgumentException("invalid_account_id")))
                } else {
                    viewModel.viewModelScope.launch { AccountUpdateTask(viewModel, callback, id, request)() }
                }
            }
            else->{
                val variant = p1 as String
                val mode = p2 as String
                val table: CardGameTable = ui as CardGameTable
                val seat: CardGameSeat2 = data as CardGameSeat2
                // pending is set before the join coroutine starts, so the table is already marked
                // when TableJoinTask runs.
                table.pending = true
                (table.host.scope as LifecycleCoroutineScope).launch {
                    TableJoinTask(id, seat, mode, variant, table)()
                }
            }
        }
    }
}
