/*
 * Single shared loading view state; FragmentRunnable tests for it with instanceof.
 */
package app.profile.relations;

public final class LoadingState extends ViewState {
    public static final LoadingState INSTANCE = new LoadingState();
}
