package app.recharge.agency

/** A quote-change hook of the convert sheet (MoneyViewModel sets it to do nothing). */
class QuoteListener {
    var onUpdate: () -> Unit = {}
}
