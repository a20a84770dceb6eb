/*
 * Fetches the server's version info, picks one of three AgencyLookupState cases from its flags,
 * and then lets the caller continue, starts a Play update check, or blocks with a store dialog.
 * The class is itself a suspend function that takes a CoroutineScope, so callers run it like a
 * lambda inside a coroutine; the scope argument is not used. Play update checks are asynchronous,
 * because their listeners are attached to the info task and fire after invoke returns.
 * Forced-update dialogs are kept per activity in ActivityLinks.dialogs, so running this again does
 * not stack a second dialog.
 */
package app.update

import android.os.Build
import app.voice.room.DispatchLambda
import app.network.ApiClient
import com.solvifen.app.core.network.model.AppVersionDto
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import kotlinx.coroutines.CoroutineScope
import androidx.fragment.app.FragmentActivity

/**
 * Loads the server's version info and acts on it:
 *   - fetch failed or check disabled: run the Play update check, which reports back to [onAllowed];
 *   - NONE: proceed right away;
 *   - SOFT: start the Play update check and proceed;
 *   - FORCE: show a non-cancelable dialog pointing to the store or download page.
 */
internal class UpdateCheckAction(
    private val activity: FragmentActivity,
    private val launcher: ActivityResultLauncher<IntentSenderRequest>,
    private val onAllowed: (() -> Unit)?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A failed fetch leaves the DTO null, which is handled like a disabled check.
        val dto: AppVersionDto? = runCatching { ApiClient.appVersionApi.getAppVersion() }.getOrNull()

        // A DTO with enabled false takes the same else branch below as a failed fetch.
        if (dto != null && dto.enabled) {
            val forceUpdate = dto.forceUpdate
            val updateAvailable = dto.updateAvailable
            val latestBuild = dto.latestBuild

            // forceUpdate wins over updateAvailable, so forceUpdate true with updateAvailable
            // false still gives FORCE; only both false gives NONE.
            when (if (forceUpdate) AgencyLookupState.FORCE else if (!updateAvailable) AgencyLookupState.NONE else AgencyLookupState.SOFT) {
                AgencyLookupState.NONE -> onAllowed?.invoke()
                AgencyLookupState.SOFT -> {
                    val appUpdateManager = AppUpdateManagerFactory.create(activity)
                    val infoTask = appUpdateManager.appUpdateInfo
                    // null is passed instead of onAllowed because this branch calls onAllowed
                    // itself right after attaching the listeners, without waiting for the task.
                    infoTask.addOnSuccessListener { DispatchLambda(null, appUpdateManager, launcher, activity, 1)(it) }
                    infoTask.addOnFailureListener(FailureCallback(null))
                    onAllowed?.invoke()
                }
                AgencyLookupState.FORCE -> {
                    val storeUrl = dto.storeUrl
                    val message = dto.message
                    // A dialog needs a live activity window, so FORCE does nothing on a finishing
                    // or destroyed activity; onAllowed is never called in FORCE.
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        val existing = ActivityLinks.dialogs[activity]
                        // This is skipped while this activity already shows a dialog; a dismissed
                        // entry is replaced.
                        if (existing == null || !existing.isShowing) {
                            val installer = runCatching {
                                val packageManager = activity.packageManager
                                // getInstallSourceInfo exists from API 30 (R), and older releases
                                // use the deprecated getInstallerPackageName. If either call
                                // throws, runCatching leaves installer null, which counts as not
                                // installed from Play.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    packageManager.getInstallSourceInfo(activity.packageName).installingPackageName
                                } else {
                                    @Suppress("DEPRECATION")
                                    packageManager.getInstallerPackageName(activity.packageName)
                                }
                            }.getOrNull()
                            val fromPlayStore = installer == "com.android.vending"
                            val packageName = activity.packageName
                            // Sideloaded installs go to the download page; Play installs use the
                            // server's store URL if it is https/market, else the Play listing.
                            val targetUrl = if (!fromPlayStore) {
                                "https://downloads.example/download"
                            } else {
                                storeUrl?.trim()?.takeIf { it.startsWith("https://") || it.startsWith("market://") }
                                    ?: ("https://play.google.com/store/apps/details?id=" + packageName)
                            }
                            // A null, empty or whitespace-only server message falls back to a
                            // string resource.
                            val dialogMessage = message?.takeIf { !it.isBlank() } ?: activity.getString(2131887176)
                            val dialog = MaterialAlertDialogBuilder(activity)
                                .setTitle(2131887177)
                                .setMessage(dialogMessage)
                                .setCancelable(false)
                                .setPositiveButton(2131887175, null)
                                .create()
                            // The positive button has no listener of its own; the dialog, the
                            // install source and targetUrl go to DialogShowListener when the
                            // dialog is shown.
                            dialog.setOnShowListener(DialogShowListener(dialog, fromPlayStore, activity, launcher, targetUrl))
                            activity.lifecycle.addObserver(DisposableObserver(activity, 0))
                            // The dialog is registered before show() so that the existing-dialog
                            // check above sees it on a later run.
                            ActivityLinks.dialogs[activity] = dialog
                            dialog.show()
                        }
                    }
                }
            }
        } else {
            // Here onAllowed is handed to both listeners instead of being called directly.
            val appUpdateManager = AppUpdateManagerFactory.create(activity)
            val infoTask = appUpdateManager.appUpdateInfo
            infoTask.addOnSuccessListener { DispatchLambda(onAllowed, appUpdateManager, launcher, activity, 1)(it) }
            infoTask.addOnFailureListener(FailureCallback(onAllowed))
        }
    }
}
