/*
 * Suspends collecting every follow change, handing each to a ResumeLambda over the controller.
 */
package app.ui.follow

internal suspend fun ObserveCoroutine(controller: app.ui.follow.FollowPromptController) { app.badge.FollowEvents.changeFlowShared.collect(app.voice.room.ResumeLambda(controller, 2)) }
