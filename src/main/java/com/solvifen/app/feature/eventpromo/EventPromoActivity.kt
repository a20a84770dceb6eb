/*
 * Configures the inherited inbox screen for event promotions by returning one fixed ActionCallback
 * with promo title, empty-state message and the compose action turned on.
 */
package com.solvifen.app.feature.eventpromo

import avatar.AvatarPlaceholder
import com.solvifen.app.R
import inbox.ActionCallback
import app.callbacks2.SystemInboxActivity

class EventPromoActivity : SystemInboxActivity() {
    companion object {
        const val initialFlag: Int = 0
    }

    private val promoConfig = ActionCallback(
        titleRes = R.string.event_promo_title,
        emptyMessageRes = R.string.event_promo_empty_message,
        showComposeAction = true,
        composeAction = AvatarPlaceholder
    )

    override fun config(): ActionCallback {
        return promoConfig
    }
}
