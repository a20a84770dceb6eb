package app.bootstrap

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import androidx.sqlite.SQLiteConnection
import app.search.SearchUserModel
import app.shop.BuyBubbleTask
import app.shop.BuyVehicleCoroutine
import app.shop.ShopFragment
import app.shop.StoreFragment
import app.store.model.StoreBubbleModel
import app.store.model.StoreVehicleModel
import app.ui.BaseFragment
import kotlin.jvm.functions.Function1

// Mode 0 deletes a batch of messages; modes 1 and 2 start a bubble or vehicle purchase.
class C2cDeleteMessagesAction private constructor(
    private val mode: Int,
    private val peerUserId: Int,
    private val resolvedTarget: Any?,
    private val resolvedPayload: Any?
) : (Any?) -> Any? {

    /**
     * The sql must hold one peer placeholder followed by exactly messageIds.size placeholders, in
     * that order.
     */
    constructor(peerUserId: Int, sql: String, messageIds: List<Long>) : this(0, peerUserId, sql, messageIds)

    /**
     * position becomes the mode and index becomes peerUserId; position 1 expects a ShopFragment
     * with a StoreBubbleModel, any other value a StoreFragment with a StoreVehicleModel.
     */
    constructor(fragment: BaseFragment, model: Any?, index: Int, position: Int) : this(position, index, fragment, model)

    override fun invoke(arg: Any?): Any? {
        return when (mode) {
            0 -> {
                val sql = resolvedTarget as String
                val messageIds = resolvedPayload as List<Long>
                val connection = arg as SQLiteConnection
                val statement = connection.prepare(sql)
                try {
                    statement.bindLong(1, peerUserId.toLong())
                    // Index 1 holds peer_user_id, so message ids bind from 2; e.g. three ids fill
                    // 2, 3 and 4.
                    var index = 2
                    messageIds.forEach { messageId ->
                        statement.bindLong(index, messageId)
                        index++
                    }
                    statement.step()
                    Unit
                } finally {
                    statement.close()
                }
            }
            1 -> {
                val vipId = (arg as SearchUserModel).userId
                val fragment = resolvedTarget as ShopFragment
                val entryName = (resolvedPayload as StoreBubbleModel).id
                val viewModel = fragment.viewModel
                // A purchase starts only when none is pending and both the item id and peerUserId
                // are positive; otherwise the call does nothing.
                if (!viewModel.purchasePending && entryName > 0 && peerUserId > 0) {
                    viewModel.viewModelScope.launch(block = BuyBubbleTask(viewModel, entryName, peerUserId, false, vipId, null))
                }
                Unit
            }
            else -> {
                val vipId = (arg as SearchUserModel).userId
                val fragment = resolvedTarget as StoreFragment
                val entryName = (resolvedPayload as StoreVehicleModel).id
                val viewModel = fragment.viewModel
                // Same guard as the bubble branch: no pending purchase, positive item id and
                // positive peerUserId.
                if (!viewModel.purchasePending && entryName > 0 && peerUserId > 0) {
                    viewModel.viewModelScope.launch(block = BuyVehicleCoroutine(viewModel, entryName, peerUserId, false, vipId, null))
                }
                Unit
            }
        }
    }
}
