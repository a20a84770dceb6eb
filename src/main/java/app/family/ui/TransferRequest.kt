package app.family.ui

/** What the transfer confirm sheet calls when the owner confirms the transfer to [userId]. */
fun interface TransferRequest {
    fun onTransferClick(userId: Int)
}
