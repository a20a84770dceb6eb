/*
 * Loads the user's rewards into the UI state and holds refreshPending and the loading flag for the
 * duration of the call. The Loading placeholder and any ErrorEvent replace the state only when
 * nothing is loaded yet, so a list that is already loaded stays visible after a failed reload.
 */
package app.reward.upload

import app.shake.Analytics
import com.solvifen.app.R
import retrofit2.HttpException
import java.io.IOException

internal suspend fun RewardsViewModel.load() {
    refreshPending = true
    mutableLoading.value = true
    if (mutableUiState.value !is LoadedRewardsState) {
        mutableUiState.value = LoadingRewardsState
    }

    try {
        // The state is set before refreshRewards(), so a failure there leaves the loaded list in
        // place.
        mutableUiState.value = LoadedRewardsState(
            mine = repository.getMine().markOpenedRewards(),
        )
        refreshRewards()
    } catch (error: HttpException) {
        Analytics.logError("CenterVM", "load_http_error", error, "code" to error.code())
        if (mutableUiState.value !is LoadedRewardsState) {
            // Codes of 500 and up are retryable, so 503 is retryable while 404 is not.
            mutableUiState.value = ErrorEvent(errorMessage(error.code()), error.code() >= 500)
        }
    } catch (error: IOException) {
        Analytics.logError("CenterVM", "load_io_error", error)
        if (mutableUiState.value !is LoadedRewardsState) {
            mutableUiState.value = ErrorEvent(resolveString(R.string.err_network), isRetryable = true)
        }
    } catch (error: Exception) {
        Analytics.report("load_exception", error)
        if (mutableUiState.value !is LoadedRewardsState) {
            mutableUiState.value = ErrorEvent(resolveString(R.string.err_unexpected), isRetryable = true)
        }
    } finally {
        refreshPending = false
        mutableLoading.value = false
    }
}
