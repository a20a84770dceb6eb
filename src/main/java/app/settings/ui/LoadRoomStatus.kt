/*
 * Suspending shortcut that sends a leaderboard consent update for the user id.
 */
package app.settings.ui

import app.account.model.ConsentRequest
import app.account.remote.AccountRepository

suspend fun loadRoomStatus(repo: AccountRepository, id: Int, r: ConsentRequest) = repo.updateLeaderboardConsent(id, r)
