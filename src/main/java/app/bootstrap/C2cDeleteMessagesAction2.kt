package app.bootstrap

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.search.SearchUserModel
import app.shop.BuyBubbleTask
import app.shop.BuyVehicleCoroutine
import app.shop.ShopFragment
import app.shop.StoreFragment
import app.store.model.StoreBubbleModel
import app.store.model.StoreVehicleModel
import app.ui.BaseFragment

/**
 * C2cDeleteMessagesAction's modes 1 and 2: a bubble or vehicle purchase for a
 * picked user, of another version (ShopFragment, StoreFragment, their `viewModel`, BuyBubbleTask and the ShopViewModel
 * that BuyVehicleCoroutine reads stand nowhere). Only the kept-out ActionDispatcher22 builds them. Kept out of the build,
 * under its own name so the two never meet.
 */
class C2cDeleteMessagesAction2 private constructor(
    private val mode: Int,
    private val peerUserId: Int,
    private val resolvedTarget: Any?,
    private val resolvedPayload: Any?
) : (Any?) -> Any? {

    /**
     * position becomes the mode and index becomes peerUserId; position 1 expects a ShopFragment
     * with a StoreBubbleModel, any other value a StoreFragment with a StoreVehicleModel.
     */
    constructor(fragment: BaseFragment, model: Any?, index: Int, position: Int) : this(position, index, fragment, model)

    override fun invoke(arg: Any?): Any? {
        return when (mode) {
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
