/*
 * Runs PermissionChecker on the host fragment's activity; requireActivity throws if the fragment
 * is detached.
 */
package app.chat2

import app.callbacks2.PermissionChecker

class ContextPermissionAction(private val host: ChatListFragment) {
    suspend fun run() {
        PermissionChecker.check(host.requireActivity(), false)
    }
}
