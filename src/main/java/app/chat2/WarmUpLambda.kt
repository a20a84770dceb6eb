package app.chat2

import app.wallet.FcmTokenSync

suspend fun WarmUpLambda(host: ChatListFragment) {
  FcmTokenSync.syncToken(host.requireContext(), false)
}
