/*
 * Handles clicks for two row types. One constructor binds a shop item holder and item, the other a
 * relation user holder and row; the constructor used sets kind, which picks the branch in onClick.
 * For shop items, flag picks SEND over BUY. For relation rows, flag chooses between the holder's
 * general item click and joining the user's current room.
 */
package app.profile.relations

import android.view.View
import app.coroutine.CpCatalogItemModel
import app.dispatch3.VoiceBubbleManager
import app.shop.ShopAction
import app.shop.ActionViewHolder
import androidx.recyclerview.widget.RecyclerView.ViewHolder

class RelationItemClickListener : View.OnClickListener {
    constructor(holder: ActionViewHolder, item: CpCatalogItemModel, flag: Boolean) {
        this.kind = 1
        this.holder = holder
        this.item = item
        this.flag = flag
    }

    constructor(flag: Boolean, holder: UserViewHolder, item: ProfileRelationUserModel) {
        this.kind = 0
        this.flag = flag
        this.holder = holder
        this.item = item
    }

    override fun onClick(view: View?) {
        when (kind) {
            1 -> (holder as ActionViewHolder).onAction.invoke(
                item as CpCatalogItemModel,
                if (this.flag) ShopAction.SEND else ShopAction.BUY
            )
            else -> {
                val userHolder = holder as UserViewHolder
                val relationItem = item as ProfileRelationUserModel
                if (!this.flag) {
                    userHolder.onItemClick.invoke(relationItem, userHolder.avatarImage.drawable)
                    return
                }
                // When userActions is set, it gets the room id, the row's name and avatar (null
                // unless the user is in their own room) and the user id. Otherwise the room is
                // opened directly.
                val targetRoomId = relationItem.currentLantaRenId
                val action = userHolder.userActions
                if (action != null) {
                    val ownName = if (relationItem.isInOwnLantaRen) relationItem.nickName else null
                    val ownImage =
                        if (relationItem.isInOwnLantaRen) relationItem.headImage else null
                    action.invoke(targetRoomId, ownName, ownImage, relationItem.userId)
                } else {
                    VoiceBubbleManager.openRoom(userHolder.itemView.context, targetRoomId, null, 0)
                }
            }
        }
    }

    // 1 for a shop item holder, 0 for a relation user holder
    private val kind: Int
    private val flag: Boolean
    private val holder: ViewHolder
    private val item: Any
}
