/*
 * Runs the countries and methods loads as two async children of the caller's scope and returns
 * both results as a pair, countries first.
 */
package app.withdraw

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/** Loads countries and methods in parallel. */
class ResolveParallelBlock(private val viewModel: WithdrawHistoryViewModel) {
    suspend operator fun invoke(scope: CoroutineScope): Pair<Any?, Any?> {
        val countriesDeferred = scope.async { viewModel.getCountriesUnwrapped() }
        val methodsDeferred = scope.async { viewModel.getMethods() }

        // Both loads are already running, so awaiting them one after the other still lets them
        // overlap.
        val countriesResult = countriesDeferred.await()
        val methodsResult = methodsDeferred.await()

        return Pair(countriesResult, methodsResult)
    }
}
