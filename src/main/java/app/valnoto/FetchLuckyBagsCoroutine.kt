/*
 * Requests the dialog room's active lucky bags, 50 per page from the given offset.
 */
package app.valnoto

import app.network.ApiClient

internal suspend fun fetchLuckyBags(controller: ValnoToDialogFragment, offset: Int) =
    ApiClient.getTargetRepository().getActiveLuckyBags(controller.roomId, offset, 50)
