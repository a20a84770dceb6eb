/*
 * Forwards each frameState value to the fragment's handleState while collection runs.
 */
package app.caldelia

internal suspend fun observeState(fragment: LookFragment) {
    val viewModel = fragment.viewModel
    viewModel.frameState.collect { state -> fragment.handleState(state) }
}
