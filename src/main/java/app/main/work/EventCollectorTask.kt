/*
 * Feeds each SectionSource.flow value to a kind-0 MainEventCollector, which sets it as a badge
 * count.
 */
package app.main.work

import com.solvifen.app.ui.MainActivity
import section.SectionSource

internal class EventCollectorTask(
    private val activity: MainActivity,
) {

    suspend fun run() {
        SectionSource.flow.collect(MainEventCollector(activity, 0))
    }
}
