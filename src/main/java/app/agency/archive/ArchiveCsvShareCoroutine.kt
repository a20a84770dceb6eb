/*
 * Writes an archive page and all fetched members to a CSV file on the IO dispatcher, then offers
 * the file's content URI through a share chooser. If the member fetch returns null or the export
 * throws, the common error banner is shown instead.
 */
package app.agency.archive

import android.content.Intent
import androidx.core.content.FileProvider
import app.agency.BannerStyle
import com.solvifen.app.R
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

suspend fun DordeMexArchiveDetailActivity.shareArchiveCsv(page: ArchiveSnapshot) {
    val activity = this
    val all = activity.viewModel.fetchAllMembers()
    val file: File? = if (all == null) {
        null
    } else {
        // runCatching turns any export exception into a null file, so it ends in the error banner.
        withContext(Dispatchers.IO) { runCatching { DordeMexArchiveDetailActivity.exportCsv(activity, page, all) }.getOrNull() }
    }
    // Runs before the null check, so both outcomes reset isLoaded and the title alpha.
    activity.isLoaded = false
    activity.binding.title.setAlpha(1.0f)
    if (file == null) {
        activity.statusBarController.showBanner(BannerStyle.FAILED, activity.getString(R.string.common_error), null)
        return
    }
    val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file)
    val intent = Intent(Intent.ACTION_SEND)
        .setType("text/csv")
        .putExtra(Intent.EXTRA_STREAM, uri)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    // A failed chooser launch also falls back to the error banner.
    if (runCatching { activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.my_agency_archive_csv_share_title))) }.isFailure) {
        activity.statusBarController.showBanner(BannerStyle.FAILED, activity.getString(R.string.common_error), null)
    }
}
