/*
 * Suspending shortcut, the same repository call as loadRoomStatus: updates leaderboard consent for
 * the user id.
 */
package app.settings.ui

import app.account.model.ConsentRequest
import app.account.remote.AccountRepository

suspend fun loadSharedPostStatus(repo: AccountRepository, id: Int, r: ConsentRequest) = repo.updateLeaderboardConsent(id, r)
