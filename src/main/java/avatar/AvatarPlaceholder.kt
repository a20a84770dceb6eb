package avatar

import android.app.Activity
import android.content.Intent
import com.solvifen.app.feature.support.SupportChatActivity

/**
 * The event promo inbox's compose action (EventPromoActivity's header button): the promos come from the
 * officials, so writing opens the official support chat.
 */
object AvatarPlaceholder : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        activity.startActivity(Intent(activity, SupportChatActivity::class.java))
    }
}
