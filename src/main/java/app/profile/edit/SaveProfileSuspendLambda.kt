/*
 * Saves the edit-profile form from a coroutine. It collects only the changed fields, uploads the
 * cover and album photos, sends one updateProfile call, stores the result and finishes the
 * activity with RESULT_OK. An incomplete upload shows a toast and returns early, and any other
 * exception shows its message. Cancellation is rethrown. The finally block calls setSaving(false)
 * unless the activity is finishing, in which case it only hides the overlay.
 */
package app.profile.edit

import android.app.Activity
import android.widget.Toast
import app.badge.ProfileRepository
import app.ui.loading.LoadingOverlayHelper
import com.solvifen.app.R
import com.solvifen.app.core.ui.loading.LoadingOverlayView
import com.solvifen.app.feature.profile.edit.EditProfileActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.coroutineScope

internal suspend fun EditProfileActivity.saveProfile(nickname: String?, userId: Int) {
        // Set right before the activity finishes; decides how the loading state is cleared.
        var finished = false
        try {
            setSaving(true)
            val fields = LinkedHashMap<String, Any?>()

            // A null nickname sends nothing, and a value equal to nickName is skipped as well.
            nickname?.let { nn ->
                if (nn != nickName) fields["nick_name"] = nn
            }

            // Kiểm tra bio có thay đổi không
            val originalBio = signature
            val currentBio = binding.signatureEdit.text?.toString()
            // The bio is compared after trimming, and only when an original exists. For example,
            // an original "hi" against an edit of " hi " sends nothing.
            if (originalBio != null && (currentBio?.trim() ?: "") != originalBio) {
                fields["signature"] = currentBio?.trim() ?: ""
            }

            // Upload cover và album
            val coverBytes = avatarBytes
            // The upload works on this copy, while the loop after a successful save clears
            // avatarSlots itself.
            val albumBytes = avatarSlots.copyOf()
            val pair = coroutineScope {
                UploadAlbumPhotos(coverBytes, albumBytes, this@saveProfile, userId).upload()
            }

            val uploadedCover = pair.first
            val uploadedAlbums = pair.second

            // Kiểm tra upload có đủ không
            val coverOk = coverBytes == null || !uploadedCover.isNullOrBlank()
            // A slot passes when it had no bytes or when it got a non-blank URL. uploadedAlbums is
            // read at the same indices as albumBytes.
            val albumOk = albumBytes.indices.all { i ->
                albumBytes[i] == null || !uploadedAlbums[i].isNullOrBlank()
            }

            if (!coverOk || !albumOk) {
                Toast.makeText(this@saveProfile, R.string.photo_upload_failed_retry, Toast.LENGTH_LONG).show()
                // Returning here still runs finally with finished false, so setSaving(false) is
                // called.
                return
            }

            uploadedCover?.let { fields["head_image"] = it }
            uploadedAlbums.forEachIndexed { i, url ->
                url?.let { fields["album_image_$i"] = it }
            }

            // Album slots marked as picked but holding no photo are sent as empty.
            for (i in 0 until 3) {
                if (slotCleared[i] && avatarSlots[i] == null) {
                    fields["album_image_$i"] = ""
                }
            }

            val birthday = binding.birthdayText.tag as? String
            if (!birthday.isNullOrBlank()) fields["birthday"] = birthday

            // The country is sent only for a positive id that differs from regionId.
            country?.id?.takeIf { it > 0 && it != regionId }
                ?.let { fields["country_id"] = it }

            val interestsStr = interests.joinToString(", ").trim()
            if (interestsText != null && interestsStr != interestsText) fields["interests"] = interestsStr

            val updated = profileApi.updateProfile(userId, fields)
            profileRepository.persistProfile(updated)
            ProfileRepository.clear()
            Toast.makeText(this@saveProfile, getString(R.string.profile_updated), Toast.LENGTH_SHORT).show()
            this@saveProfile.avatarBytes = null
            this@saveProfile.imageFormat = ImageFormat.JPEG
            for (i in avatarSlots.indices) {
                avatarSlots[i] = null
                slotCleared[i] = false
            }
            hasChanges = false
            refreshPhotoUi()

            finished = true
            setResult(Activity.RESULT_OK)
            finish()
        } catch (e: CancellationException) {
            // The catch-all below would otherwise swallow coroutine cancellation; kotlinx's
            // CancellationException is this same class on the JVM.
            throw e
        } catch (e: Exception) {
            Toast.makeText(
                this@saveProfile,
                e.message ?: getString(R.string.profile_update_failed),
                Toast.LENGTH_SHORT
            ).show()
        } finally {
            // finished is true only after finish() has been called. In that case the overlay is
            // hidden directly instead of going through setSaving(false).
            if (finished) {
                LoadingOverlayHelper.hideLoading(binding.loadingOverlay.overlay as LoadingOverlayView)
            } else {
                setSaving(false)
            }
        }
}
