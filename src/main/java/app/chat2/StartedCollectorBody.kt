/*
 * Collects SectionSource.sections and passes each emission to a ResumeLambda bound to the feed
 * fragment with kind 26.
 */
package app.chat2

import app.voice.room.ResumeLambda
import section.SectionSource

class StartedCollectorBody(private val host: FeedFragment) {
    suspend operator fun invoke() {
        SectionSource.sections.collect(ResumeLambda(host, 26))
    }
}
