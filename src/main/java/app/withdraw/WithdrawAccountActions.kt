package app.withdraw

import com.solvifen.app.core.network.model.WithdrawAccountDto

/** What a tap on a saved withdraw account row does with that account (select it, or open its actions). */
typealias WithdrawAccountActions = (WithdrawAccountDto) -> Unit
