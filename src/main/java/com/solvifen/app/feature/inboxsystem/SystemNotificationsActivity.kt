package com.solvifen.app.feature.inboxsystem

import inbox.ActionCallback
import app.callbacks2.SystemInboxActivity
import model.C2CMessageDeletedEvent

class SystemNotificationsActivity : SystemInboxActivity() {
	/**
	 * The resource ids are kept as numeric literals here.
	 */
	private val inboxConfig = ActionCallback(2131886555, 2131889567, false, C2CMessageDeletedEvent)

	override fun config() = inboxConfig
}
