/*
 * Suspending shortcut that returns the repository's privacy settings for the given user id.
 */
package app.settings.ui

import app.account.remote.AccountRepository

suspend fun loadConsentStatus(repo: AccountRepository, id: Int) = repo.fetchPrivacySettings(id)
