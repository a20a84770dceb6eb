/*
 * Runnable that, by mode, shows the random greeting sheet or asks the fragment to load its next
 * page.
 */
package app.chat2

import app.greeting.RandomGreetingBottomSheet
import ui.sheet.DialogShowHelper

class DeferredFragmentAction(val fragment: ChatListFragment, val getSuccessMessage: Int) : Runnable {
    override fun run() {
        when (getSuccessMessage) {
            0 -> {
                // The sheet is shown only while the fragment is added and not on the calls tab.
                with(fragment) { if (isAdded && !isCallsTab) DialogShowHelper.show(RandomGreetingBottomSheet(), childFragmentManager, "random_greeting_sayhi") }
            }

            1 -> {
                fragment.maybeLoadNextPage()
            }

            else -> {
                fragment.maybeLoadNextPage()
            }
        }
    }
}
