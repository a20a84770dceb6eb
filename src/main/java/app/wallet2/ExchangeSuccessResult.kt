/*
 * Wraps an exchange outcome as the successful variant of WalletResult.
 */
package app.wallet2

data class ExchangeSuccessResult(val result: ExchangeSilverResultModel) : WalletResult() {
    override fun toString(): String = "Success(result=$result)"
}
