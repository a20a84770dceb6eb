package com.solvifen.app.feature.inboxsystem

import inbox.ActionCallback
import app.callbacks2.SystemInboxActivity

class SystemNotificationsActivity : SystemInboxActivity() {
	/**
	 * The resource ids are kept as numeric literals here. The compose action stays hidden on the
	 * system inbox (showComposeAction false), so it has none.
	 */
	private val inboxConfig = ActionCallback(2131886555, 2131889567, false, null)

	override fun config() = inboxConfig
}
