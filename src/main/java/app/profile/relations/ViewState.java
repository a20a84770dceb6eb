/*
 * Empty abstract base extended by LoadingState and ErrorState.
 */
package app.profile.relations;

public abstract class ViewState {
}
