package app.mirolix

import mirolix.LoadingState

/** One step of the transfer page's timeline (MiroLixViewModelBase.history): its state, title and subtitle. */
data class TransferStep(val state: LoadingState, val title: String, val subtitle: String)
