package ticket.exchange

/**
 * One-off events of the ticket exchange screen: a message to toast, or a finished exchange.
 */
sealed class FendeViaEvent {
    data class Toast(val message: String) : FendeViaEvent()
    data class Exchanged(val result: FendeViaRepository.ExchangeResult) : FendeViaEvent()
}
