/*
 * Feeds each profile state from the fragment's view model into a branch-0 collector.
 */
package app.profile.ui

suspend fun collectStateSuspendLambda(fragment: GiftsFragment) {
    fragment.viewModel.loadStateView.collect(
        SectionStateCollector(fragment = fragment, branch = 0),
    )
}
