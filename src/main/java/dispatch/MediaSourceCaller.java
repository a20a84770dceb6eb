/*
 * Callback a media period reports to: once when it is prepared, and whenever a source asks to keep
 * loading.
 */
package dispatch;

public interface MediaSourceCaller {
    void onContinueLoadingRequested(LoadingCallback source);

    void onPeriodPrepared(MediaPeriod period);
}
