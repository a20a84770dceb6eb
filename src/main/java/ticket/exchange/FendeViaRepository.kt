package ticket.exchange

import android.content.Context
import app.network.ApiClient
import app.network.WalletApi
import com.solvifen.app.core.network.model.ExchangeTicketRequestDto

/**
 * Ticket exchange ("FendeVia") data: the wallet API, its exchange rules and the exchange itself.
 */
class FendeViaRepository(context: Context) {
    val appContext: Context = context.applicationContext
    val api: WalletApi = ApiClient.retrofit(appContext).create(WalletApi::class.java)

    /** What an exchange left: the user's new ticket and diamond balances. */
    data class ExchangeResult(
        val userId: Int,
        val orderId: String,
        val ticketBalance: Int,
        val diamondsBalance: Int,
    )

    suspend fun fetchRules(): List<FendeViaRuleModel> =
        api.getFendeViaRules().items.map { FendeViaRuleModel(it.id, it.ticket_cost, it.diamonds_gain) }

    suspend fun exchangeTicket(ruleId: Int, requestId: String?): ExchangeResult {
        val response = api.exchangeTicket(ExchangeTicketRequestDto(rule_id = ruleId, order_id = requestId.orEmpty()))
        return ExchangeResult(response.user_id, response.order_id, response.ticket_balance, response.diamonds_balance)
    }
}
