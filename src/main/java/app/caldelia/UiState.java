/*
 * Abstract base that UI states such as LoadingState extend.
 */
package app.caldelia;

public abstract class UiState
{
}
