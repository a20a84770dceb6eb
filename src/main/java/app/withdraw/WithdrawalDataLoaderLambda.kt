/*
 * Loads all withdraw screen data in two rounds in the given scope. Six independent requests run at
 * once; then the country configurations are fetched concurrently, but only for methods the user
 * holds accounts with. Everything is combined into one LoadedWithdrawPayload, and an exception
 * from any request is rethrown by its await.
 */
package app.withdraw

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import java.util.Locale

internal suspend fun loadWithdrawalData(
    viewModel: WithdrawViewModel,
    scope: CoroutineScope,
): LoadedWithdrawPayload {
    val wallet = scope.async { fetchWallet(viewModel) }
    val settings = scope.async { fetchSettings(viewModel) }
    val accounts = scope.async { fetchAccounts(viewModel) }
    val countries = scope.async { fetchCountries(viewModel) }
    val methods = scope.async { fetchMethods(viewModel) }
    val recentOrders = scope.async { fetchWithdrawals(viewModel) }
    // All six requests are already running, so the total wait is about the slowest one.
    val walletValue = wallet.await()
    val settingsValue = settings.await()
    val accountsValue = accounts.await()
    val countriesValue = countries.await()
    val methodsValue = methods.await()
    val recentOrdersValue = recentOrders.await()
    // Codes are trimmed and uppercased with Locale.US, so " ab" matches "AB"; if two methods share
    // a code, the last one wins.
    val methodsByCode = methodsValue.items.associateBy { it.methodCode.trim().uppercase(Locale.US) }
    // Accounts with an unknown method code are skipped; distinct means three accounts on two
    // methods give two requests.
    val methodIds = accountsValue.items
        .mapNotNull { methodsByCode[it.methodCode.trim().uppercase(Locale.US)] }
        .map { it.id }
        .distinct()
    val paymentValueBlocks = methodIds.map { methodId ->
        scope.async { fetchMethodCountry(viewModel, methodId) }
    }
    val paymentValueLists = paymentValueBlocks.awaitAll()
    val paymentValues = paymentValueLists.flatMap { it }
    return LoadedWithdrawPayload(
        balance = walletValue,
        settings = settingsValue,
        accounts = accountsValue.items,
        countries = countriesValue.items,
        methods = methodsValue.items,
        methodCountryConfigs = ArrayList(paymentValues.distinctBy { it.id }),
        withdrawals = recentOrdersValue.items,
    )
}

private suspend fun fetchWallet(viewModel: WithdrawViewModel) = viewModel.repository.api.getWalletBalance()

private suspend fun fetchSettings(viewModel: WithdrawViewModel) = viewModel.repository.api.getWithdrawSettings()

private suspend fun fetchAccounts(viewModel: WithdrawViewModel) = viewModel.repository.api.getWithdrawAccounts()

private suspend fun fetchCountries(viewModel: WithdrawViewModel) = viewModel.repository.api.getWithdrawCountries()

private suspend fun fetchMethods(viewModel: WithdrawViewModel) = viewModel.repository.api.getWithdrawMethods(null)

private suspend fun fetchMethodCountry(viewModel: WithdrawViewModel, methodId: Int) =
    WithdrawMethodCountryLoader(viewModel, methodId)()
