/*
 * Registers the push token with the fragment's context. requireContext throws when the fragment is
 * detached.
 */
package app.chat2

import app.chat.model.FcmRegistrar

suspend fun WarmUpLambda(host: ChatListFragment) {
  FcmRegistrar.registerToken(host.requireContext())
}
