/*
 * Refreshes the streamer sections once for the activity each time it is invoked.
 */
package app.main.work

import app.section.SectionParse
import com.solvifen.app.ui.MainActivity

internal class LaunchRefreshCoroutine(private val activity: MainActivity) {

    suspend operator fun invoke() {
        SectionParse.updateStreamers(activity)
    }
}
