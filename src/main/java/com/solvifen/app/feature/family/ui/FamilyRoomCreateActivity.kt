package com.solvifen.app.feature.family.ui

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.core.refresh.BaseActivity
import app.dispatch3.VoiceBubbleManager
import app.input.validation.FamilyField
import app.input.validation.InvalidResult
import app.input.validation.TextValidator
import app.input.validation.ValidResult
import app.network.ApiClient
import app.session2.UserSession2
import app.ui.loading.LoadingOverlayHelper
import app.util3.AppUtils
import com.solvifen.app.R
import com.solvifen.app.core.network.model.CreateLantaRenRequestDto
import com.solvifen.app.core.network.model.VoiceCategoryDto
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Creates a voice room for the family given by the "family_id" extra (the detail page's create-room
 * action): a title checked as room titles are, and a voice category. The room is the creator's own voice
 * room (POST voice/rooms, which takes no family: the family's rooms list it as a member's); a creator who
 * has a room already is taken to it instead. Once it is made the creator joins it, and the screen answers
 * RESULT_OK so the detail page reloads its rooms.
 */
class FamilyRoomCreateActivity : BaseActivity() {
    private var familyId = 0
    private var categories: List<VoiceCategoryDto> = emptyList()
    private lateinit var titleInput: EditText
    private lateinit var categorySpinner: Spinner
    private lateinit var createButton: Button
    private lateinit var loadingView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_room_create)
        familyId = intent.getIntExtra("family_id", 0)
        if (familyId <= 0) {
            finish()
            return
        }
        titleInput = findViewById(R.id.room_title)
        categorySpinner = findViewById(R.id.family_room_category)
        createButton = findViewById(R.id.family_room_create)
        loadingView = findViewById(R.id.loadingView)
        findViewById<View>(R.id.family_room_back).setOnClickListener { finish() }
        // Nothing can be created before a category is known.
        createButton.isEnabled = false
        createButton.setOnClickListener { create() }
        lifecycleScope.launch {
            LoadingOverlayHelper.showLoading(loadingView)
            val loaded = try {
                ApiClient.lantaRenApi.getVoiceCategories()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                null
            }
            LoadingOverlayHelper.hideLoading(loadingView)
            if (loaded.isNullOrEmpty()) {
                Toast.makeText(this@FamilyRoomCreateActivity, R.string.voice_room_create_failed, Toast.LENGTH_SHORT).show()
                return@launch
            }
            categories = loaded
            categorySpinner.adapter = ArrayAdapter(
                this@FamilyRoomCreateActivity,
                android.R.layout.simple_spinner_dropdown_item,
                loaded.map { it.title },
            )
            createButton.isEnabled = true
        }
    }

    private fun create() {
        val title = when (val result = TextValidator.validate(titleInput.text, FamilyField.ROOM_TITLE, this)) {
            is InvalidResult -> {
                Toast.makeText(this, result.message, Toast.LENGTH_SHORT).show()
                return
            }
            is ValidResult -> result.value
            else -> return
        }
        val category = categories.getOrNull(categorySpinner.selectedItemPosition) ?: return
        val userId = UserSession2.getUserId(this) ?: return
        createButton.isEnabled = false
        lifecycleScope.launch {
            LoadingOverlayHelper.showLoading(loadingView)
            val roomId = try {
                // A user with a room already is told so and taken to it, as room creation elsewhere (JoinLantaRenSuspend) does.
                val existing = ApiClient.lantaRenApi.getMyLantaRen(userId)
                val existingRoom = existing.room
                if (existing.has_room && existingRoom != null) {
                    Toast.makeText(this@FamilyRoomCreateActivity, R.string.voice_room_toast_already_in_room, Toast.LENGTH_SHORT).show()
                    existingRoom.room_id
                } else {
                    ApiClient.lantaRenApi.createLantaRen(CreateLantaRenRequestDto(title = title, classified_id = category.id), userId).room_id
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                LoadingOverlayHelper.hideLoading(loadingView)
                createButton.isEnabled = true
                Toast.makeText(this@FamilyRoomCreateActivity, AppUtils.getFamilyErrorMessage(this@FamilyRoomCreateActivity, e.message), Toast.LENGTH_SHORT).show()
                return@launch
            }
            LoadingOverlayHelper.hideLoading(loadingView)
            VoiceBubbleManager.openRoom(this@FamilyRoomCreateActivity, roomId, null, 12)
            setResult(RESULT_OK)
            finish()
        }
    }
}
