package app.mirolix

import com.solvifen.app.feature.host.ui.MiroLixTransferActivity

private class TransferActivityAction(
    private val index: Int,
    private val activity: MiroLixTransferActivity,
) : () -> Any? {
    override fun invoke(): Any? =
        when (index) {
            // Index 0 and 1 pick fixed actions; any other index, including negatives, falls
            // through to b().
            0 -> activity.a()
            1 -> activity.d()
            else -> activity.b()
        }
}
