/*
 * Calls the repository's verifyAccount with null and returns its result untyped.
 */
package app.withdraw

internal class WithdrawMethodsLoader2(private val viewModel: WithdrawViewModel) {
    suspend operator fun invoke(): Any {
        return viewModel.repository.verifyAccount(null)
    }
}
