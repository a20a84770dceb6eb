package app.recharge.agency

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.events.ConvertEvents
import com.solvifen.app.R
import com.solvifen.app.core.network.model.RechargeAgencyStockConvertRequestDto
import com.solvifen.app.core.network.model.RechargeAgencyStockConvertResponseDto
import com.solvifen.app.core.network.model.RechargeAgencyStockQuoteDto
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The convert sheet's stock (MoneyViewModel, scoped to the agency wallet fragment): the FUD-to-diamonds quote,
 * loaded once, and the conversion, whose outcome goes to ConvertEvents (the agency wallet shows it and reloads)
 * and to [converted] (the sheet's result step), after which the quote is loaded again for the new balance.
 */
class AgencyStockViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = RechargeAgencyRepository(application)
    private val _quote = MutableStateFlow<RechargeAgencyStockQuoteDto?>(null)
    val quote = _quote.asStateFlow()

    init { loadQuote() }

    private fun loadQuote() {
        viewModelScope.launch {
            runCatching { repository.api.getStockQuote(0L) }.onSuccess { _quote.value = it }
        }
    }

    /** Each conversion's result (null when it failed), for the open sheet to leave its confirm step on. */
    private val _converted = MutableSharedFlow<RechargeAgencyStockConvertResponseDto?>(extraBufferCapacity = 1)
    val converted = _converted.asSharedFlow()

    fun convert(amountCents: Long) {
        viewModelScope.launch {
            val result = runCatching { repository.api.convertStock(RechargeAgencyStockConvertRequestDto(amount_cents = amountCents)) }
                .onSuccess { ConvertEvents.state.value = ConvertEvents.Outcome(success = it) }
                .onFailure {
                    val message = it.message ?: getApplication<Application>().getString(R.string.convert_sheet_failed)
                    ConvertEvents.state.value = ConvertEvents.Outcome(error = message)
                }
            _converted.tryEmit(result.getOrNull())
            loadQuote()
        }
    }
}
