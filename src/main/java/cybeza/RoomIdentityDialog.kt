/*
 * Shows a room's profile in a tall bottom sheet: its cover, title, tag, announcement and admin
 * list, with editing offered only to the room owner. onCreate reads the room and viewer ids from
 * the arguments. onViewCreated binds every view, paints what the arguments already provide, then
 * calls refreshIdentity. refreshIdentity fetches the identity through LantaRenIdentitySaver and
 * hands it to bindIdentity. bindIdentity works out ownership again from the server's owner id,
 * reapplies the owner-only controls and fills each section. New covers come from the gallery or
 * camera launchers, go through uploadImage to a presigned URL, and then stick over later server
 * data.
 */
package cybeza

import com.solvifen.app.R
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.network.ApiClient
import app.network.UploadApi
import app.ui.sheet.AppBottomSheetFragment
import app.ui.sheet.setSheetHeight
import app.upload.UploadClient
import app.util3.AppUtils
import app.voice.room.CacheKey
import app.voice.room.FollowUserHost
import app.voice.room.RoomCategories
import com.bumptech.glide.Glide
import com.solvifen.app.core.network.model.LantaRenIdentityDto
import kotlinx.coroutines.launch
import ui.sheet.TouchAwareSheetDialog

class RoomIdentityDialog : AppBottomSheetFragment() {


    /**
     * Comes from the "room_id" argument and is 0 when that argument is missing; refreshIdentity
     * does nothing for any id of 0 or below.
     */
    private var roomId = 0
    /**
     * Compared with the identity's owner id in bindIdentity, and sent as the uploader in
     * presignUpload.
     */
    private var viewerUserId = 0
    /**
     * Starts from the "is_owner" argument, and each bindIdentity call overwrites it with the
     * server's answer. Click listeners read it when clicked, so they follow that change without
     * being set again.
     */
    internal var isOwner = false
    private var ownerUserId = 0
    private var roomTitle: String? = null
    private var identity: LantaRenIdentityDto? = null

    private lateinit var titleView: TextView
    private lateinit var reportButton: ImageView
    private lateinit var coverView: ImageView
    private var coverShade: View? = null
    private lateinit var coverCamera: View
    private lateinit var roomNameView: TextView
    private lateinit var roomIdView: TextView
    private lateinit var tagChip: TextView
    private lateinit var nameRow: View
    private lateinit var nameValue: TextView
    private lateinit var nameChevron: View
    private lateinit var tagRow: View
    private lateinit var tagValue: TextView
    private lateinit var tagChevron: View
    private lateinit var noticeRow: View
    private lateinit var noticeValue: TextView
    private lateinit var noticeChevron: View
    private lateinit var adminsCount: TextView
    private lateinit var addAdminRow: View
    private lateinit var addAdminTitle: TextView
    private lateinit var addAdminRemaining: TextView
    private lateinit var addAdminChevron: View
    private lateinit var addAdminDivider: View
    private lateinit var adminsList: RecyclerView
    private lateinit var adminsEmpty: View
    private lateinit var adminsEmptyMessage: TextView
    private lateinit var adminsProgress: View

    /**
     * Created in onViewCreated before the first applyOwnerState call, which reads and sets its
     * mode.
     */
    private lateinit var adminsAdapter: AdminsAdapter

    private lateinit var uploadApi: UploadApi
    /**
     * True only while an upload started by one of the launchers is awaiting uploadImage.
     */
    private var coverPending = false
    /**
     * Set after a successful upload. From then on bindIdentity leaves the cover alone, so a later
     * fetch or update does not put the server's older picture back.
     */
    private var coverChosen = false

    /**
     * Registered as a field initializer, before the fragment is created, as the Activity Result
     * API requires. A cancelled pick delivers null, and nothing happens.
     */
    private val galleryLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.GetContent()
    ) { uri ->
        if (uri != null) {
            val bytes = requireContext().readBytes(uri)
            viewLifecycleOwner.lifecycleScope.launch {
                coverPending = true
                val key = uploadImage(bytes)
                coverPending = false
                if (key != null) {
                    coverChosen = true
                    // A storage key, not a URL, is passed here; loadCover runs it through
                    // AppUtils.normalizeMediaUrl before Glide loads it.
                    loadCover(key)
                }
            }
        }
    }

    /**
     * Launches the crop screen and uploads its result the same way as a gallery pick.
     */
    private val cameraLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()
    ) { result ->
        // The crop screen returns JPEG bytes under "extra_cropped_bytes", matching the
        // "image/jpeg" content type used by uploadImage.
        val bytes = result.data?.getByteArrayExtra("extra_cropped_bytes")
        // Both checks are needed: a cancelled screen returns a non-OK code, and an OK result
        // without the extra has no bytes to upload.
        if (result.resultCode == android.app.Activity.RESULT_OK && bytes != null) {
            viewLifecycleOwner.lifecycleScope.launch {
                coverPending = true
                val key = uploadImage(bytes)
                coverPending = false
                if (key != null) {
                    coverChosen = true
                    loadCover(key)
                }
            }
        }
    }

    /**
     * Uploads a JPEG through a presigned URL and returns its storage key,
     * or null when any step fails.
     */
    private suspend fun uploadImage(bytes: ByteArray): String? {
        // Any exception from presigning or uploading ends as null, so callers keep the current
        // cover instead of crashing.
        return try {
            // Asks the server for an upload target for a "jpg" file of kind "image", owned by the
            // viewer.
            val presigned = uploadApi.presignUpload(viewerUserId, "jpg", "image")
            val uploaded = UploadClient.upload(
                presigned.upload_url,
                bytes,
                presigned.headers ?: emptyMap(),
                "image/jpeg"
            )
            // A false result from the upload also gives null, so the key is returned only after
            // the bytes are stored.
            if (uploaded) presigned.key else null
        } catch (e: Exception) {
            null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, every field keeps its default of 0, false or null.
        arguments?.let { args ->
            roomId = args.getInt("room_id", 0)
            viewerUserId = args.getInt("viewer_user_id", 0)
            isOwner = args.getBoolean("is_owner", false)
            roomTitle = args.getString("room_title")
        }
    }

    override fun getTheme(): Int = R.style.LantaRenSheetTheme

    /**
     * Uses the custom sheet dialog so onViewCreated can give it an anchor view.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return TouchAwareSheetDialog(
            requireContext(),
            getTheme()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_room_profile, container, false)

    /**
     * Runs on every start, so the height follows the current display. For example, a 2000 px tall
     * screen gives 1760 px.
     */
    override fun onStart() {
        super.onStart()
        // Tall sheet with a fixed height, applied on every start.
        setSheetHeight((resources.displayMetrics.heightPixels * 0.88f).toInt())
    }

    /**
     * Every lateinit view must be bound before applyOwnerState or bindIdentity run, because both
     * touch almost all of them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (dialog as? TouchAwareSheetDialog)?.anchorView = view.findViewById(
            R.id.rooIdentity_anchorView
        )

        titleView = view.findViewById(R.id.rooIdentity_titleView)
        reportButton = view.findViewById(R.id.rooIdentity_reportButton)
        coverView = view.findViewById(R.id.rooIdentity_coverView)
        coverShade = view.findViewById(R.id.rooIdentity_coverShade)
        coverCamera = view.findViewById(R.id.rooIdentity_coverCamera)
        roomNameView = view.findViewById(R.id.rooIdentity_roomNameView)
        roomIdView = view.findViewById(R.id.rooIdentity_roomIdView)
        tagChip = view.findViewById(R.id.rooIdentity_tagChip)
        nameRow = view.findViewById(R.id.rooIdentity_nameRow)
        nameValue = view.findViewById(R.id.rooIdentity_nameValue)
        nameChevron = view.findViewById(R.id.rooIdentity_nameChevron)
        tagRow = view.findViewById(R.id.rooIdentity_tagRow)
        tagValue = view.findViewById(R.id.rooIdentity_tagValue)
        tagChevron = view.findViewById(R.id.rooIdentity_tagChevron)
        noticeRow = view.findViewById(R.id.rooIdentity_noticeRow)
        noticeValue = view.findViewById(R.id.rooIdentity_noticeValue)
        noticeChevron = view.findViewById(R.id.rooIdentity_noticeChevron)
        adminsCount = view.findViewById(R.id.rooIdentity_adminsCount)
        addAdminRow = view.findViewById(R.id.rooIdentity_addAdminRow)
        addAdminTitle = view.findViewById(R.id.rooIdentity_addAdminTitle)
        addAdminRemaining = view.findViewById(R.id.rooIdentity_addAdminRemaining)
        addAdminChevron = view.findViewById(R.id.rooIdentity_addAdminChevron)
        addAdminDivider = view.findViewById(R.id.rooIdentity_addAdminDivider)
        adminsList = view.findViewById(R.id.rooIdentity_adminsList)
        adminsEmpty = view.findViewById(R.id.rooIdentity_adminsEmpty)
        adminsEmptyMessage = view.findViewById(R.id.rooIdentity_adminsEmptyMessage)
        adminsProgress = view.findViewById(R.id.rooIdentity_adminsProgress)

        // The layout's own bottom padding is captured once. Each inset pass then adds the bar
        // height to that base rather than to its own earlier result. For example, 16 + 48 gives 64
        // every time instead of growing.
        val navBarPad = view.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bars = insets.getInsets(
                WindowInsetsCompat.Type.navigationBars()
            )
            v.updatePadding(bottom = navBarPad + bars.bottom)
            // Insets are returned unconsumed, so child views still receive them.
            insets
        }

        uploadApi = ApiClient
            .retrofit(requireContext())
            .create(UploadApi::class.java)

        // Rows open the admin's profile; removing an admin asks first.
        adminsAdapter = AdminsAdapter(
            ::openAdminProfile,
            ::confirmRemoveAdmin
        )
        adminsList.layoutManager = LinearLayoutManager(requireContext())
        adminsList.adapter = adminsAdapter
        // With no item animator, the full-range change in applyOwnerState redraws rows at once
        // instead of cross-fading them.
        adminsList.itemAnimator = null

        view.findViewById<View>(R.id.rooIdentity_closeButton).setOnClickListener { dismiss() }
        // Unlike reportButton, this entry is always wired, even for the owner or unknown ids.
        view.findViewById<View>(R.id.rooIdentity_reportRoom).setOnClickListener {
            VoiceUnbanFeedbackSheet.newInstance(
                viewerUserId,
                roomId
            ).show(childFragmentManager, "VoiceUnbanFeedbackSheet")
        }
        // The owner opens the rename screen with the current id and title, and other users' clicks
        // are ignored.
        nameRow.setOnClickListener {
            if (isOwner) {
                startActivity(
                    Intent(
                        requireContext(),
                        LantaRenNameActivity::class.java
                    ).putExtra("room_id", roomId).putExtra("room_title", roomTitle)
                )
            }
        }
        tagRow.setOnClickListener {
            if (isOwner) openTabTypes()
        }
        noticeRow.setOnClickListener {
            if (isOwner) openAnnouncement()
        }
        coverView.setOnClickListener {
            if (isOwner) showCoverPicker()
        }
        coverCamera.setOnClickListener {
            if (isOwner) showCoverPicker()
        }
        addAdminRow.setOnClickListener {
            if (isOwner) openAdminAdd()
        }

        // Optimistic first paint from what we already know, then refresh.
        roomNameView.text = roomTitle.orEmpty()
        nameValue.text = roomTitle.orEmpty()
        roomIdView.text = getString(
            R.string.room_profile_id,
            roomId.toString()
        )
        coverView.setImageResource(R.drawable.room_cover_placeholder)
        tagValue.text = ""
        noticeValue.text = ""
        adminsCount.text = ""
        adminsProgress.visibility = View.VISIBLE
        // Uses the argument's isOwner until the fetched identity replaces it.
        applyOwnerState()

        // A non-forced fetch lets the saver answer from its cache.
        refreshIdentity(force = false)
    }

    /**
     * Can be called any number of times; each call sets every owner-dependent view from the
     * current isOwner, and bindIdentity calls it on every bind.
     */
    private fun applyOwnerState() {
        titleView.setText(
            if (isOwner) R.string.room_profile_title_owner
            else R.string.room_profile_title_viewer
        )
        coverCamera.visibility = if (isOwner) View.VISIBLE else View.GONE
        nameChevron.visibility = if (isOwner) View.VISIBLE else View.GONE
        tagChevron.visibility = if (isOwner) View.VISIBLE else View.GONE
        noticeChevron.visibility = if (isOwner) View.VISIBLE else View.GONE
        nameRow.isClickable = isOwner
        tagRow.isClickable = isOwner
        noticeRow.isClickable = isOwner
        coverView.isClickable = isOwner
        addAdminRow.visibility = if (isOwner) View.VISIBLE else View.GONE
        adminsEmptyMessage.setText(
            if (isOwner) R.string.room_profile_admins_empty_owner
            else R.string.room_profile_admins_empty_other
        )
        // Redraw only when the mode actually changed.
        val mode = if (isOwner) AdminsAdapter.Mode.REMOVE else AdminsAdapter.Mode.NONE
        if (adminsAdapter.mode != mode) {
            adminsAdapter.mode = mode
            // The whole current list is marked changed so each row redraws with or without its
            // remove control.
            adminsAdapter.notifyItemRangeChanged(0, adminsAdapter.currentList.size)
        }
        // Reporting is offered only on another owner's room, with both ids known.
        val showReport = !isOwner && roomId > 0 && viewerUserId > 0
        reportButton.visibility = if (showReport) View.VISIBLE else View.GONE
        // Passing null clears any listener left from an earlier call when the viewer turns out to
        // be the owner.
        reportButton.setOnClickListener(
            if (showReport) View.OnClickListener {
                VoiceUnbanFeedbackSheet.newInstance(
                    viewerUserId,
                    roomId
                ).show(childFragmentManager, "VoiceUnbanFeedbackSheet")
            } else null
        )
    }

    /**
     * Ownership is recomputed from the server's owner id, which overrides the "is_owner" argument.
     */
    private fun bindIdentity(dto: LantaRenIdentityDto) {
        identity = dto
        ownerUserId = dto.owner_user_id
        isOwner = dto.owner_user_id == viewerUserId
        applyOwnerState()

        roomNameView.text = dto.title
        nameValue.text = dto.title

        // Once a new cover has been picked, keep it instead of the server's copy.
        if (!coverChosen) {
            // A null or blank live image falls back to the owner's head image. For example, a
            // live_image of " " shows the owner's picture.
            val cover = dto.live_image?.takeIf(String::isNotBlank)
                ?: dto.owner_head_image
            loadCover(cover)
        }

        // A null or blank label hides the chip and puts the waiting text in the tag row.
        val tag = RoomCategories.label(requireContext(), dto.classified_title)
            ?.takeIf(String::isNotBlank)
        tagChip.text = tag
        tagChip.visibility = if (tag == null) View.GONE else View.VISIBLE
        // No tag → the row shows a placeholder instead.
        tagValue.text = tag ?: getString(R.string.room_profile_tab_waiting)

        // Trimming makes a whitespace-only announcement count as empty, so the placeholder shows.
        val notice = dto.announcement?.trim().orEmpty()
        if (notice.isNotEmpty()) {
            noticeValue.text = notice
            noticeValue.setTextColor(
                requireContext().getColor(R.color.app_danger)
            )
        } else {
            // No notice → placeholder, not an empty row.
            noticeValue.setText(
                if (isOwner) R.string.room_profile_notice_owner
                else R.string.room_profile_notice_other
            )
            noticeValue.setTextColor(
                requireContext().getColor(R.color.room_profile_admin_role)
            )
        }

        // Only the user of each admin entry is shown; an empty list hides the list and shows the
        // empty message.
        val admins = dto.admins.map { it.user }
        adminsProgress.visibility = View.GONE
        adminsAdapter.submit(admins)
        adminsList.visibility = if (admins.isEmpty()) View.GONE else View.VISIBLE
        adminsEmpty.visibility = if (admins.isEmpty()) View.VISIBLE else View.GONE
        updateAdminCount(admins.size)
    }

    /**
     * Shows the admin count against a limit of 13, such as "5/13" with 8 remaining. At 13 or more,
     * the row shows the full text and dims, and the display is capped, so 15 shows as "13/13". The
     * Unicode isolate marks keep the fraction in left-to-right order inside right-to-left text.
     */
    private fun updateAdminCount(count: Int) {
        adminsCount.text = "\u2066${count.coerceIn(0, 13)}/13\u2069"
        val full = count >= 13
        addAdminRemaining.text = if (full) {
            getString(R.string.room_profile_admins_full)
        } else {
            getString(
                R.string.room_profile_admins_remaining,
                (13 - count).coerceAtLeast(0).toString()
            )
        }
        addAdminTitle.alpha = if (full) 0.45f else 1f
        addAdminChevron.visibility = if (full) View.GONE else View.VISIBLE
        // The divider appears only for the owner and only when at least one admin row follows.
        addAdminDivider.visibility = if (isOwner && count > 0) View.VISIBLE
        else View.GONE
    }

    /**
     * A null or blank result from normalizing sets the placeholder directly, without Glide.
     * Otherwise Glide shows the placeholder until the image loads.
     */
    private fun loadCover(url: String?) {
        val normalized = AppUtils.normalizeMediaUrl(url)
        if (normalized.isNullOrBlank()) {
            coverView.setImageResource(R.drawable.room_cover_placeholder)
            return
        }
        Glide.with(coverView)
            .load(normalized).centerCrop()
            .placeholder(R.drawable.room_cover_placeholder)
            .into(coverView)
    }

    /**
     * A failed fetch is swallowed by runCatching, so the sheet keeps its first paint. Only a
     * successful fetch calls bindIdentity.
     */
    private fun refreshIdentity(force: Boolean) {
        if (roomId <= 0) return
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching { LantaRenIdentitySaver.fetchIdentity(roomId, force, 3000L) }
                .onSuccess { dto -> bindIdentity(dto) }
        }
    }

    /**
     * Applies an identity changed elsewhere: background work on the view's
     * scope, then an immediate redraw.
     */
    fun onIdentityUpdated(updated: LantaRenIdentityDto) {
        // Caching runs on the view's scope, while bindIdentity below redraws at once without
        // waiting for it. The view lifecycle owner exists only while the view does, so this must
        // be called between onViewCreated and onDestroyView.
        viewLifecycleOwner.lifecycleScope.launch {
            LantaRenIdentitySaver.cacheIdentity(roomId, updated)
        }

        bindIdentity(updated)
    }

    /**
     * Removes this user's cached profile entries for the room and viewer, then updates the hidden
     * state of their open profile card, if there is one.
     */
    fun refreshUserProfile(userId: Int, hidden: Boolean) {
        // Drop this user's cached profile in both variants.
        synchronized(FollowUserHost.cache) {
            // Both values of the key's last field are removed, so no cached copy of either variant
            // survives.
            for (variant in booleanArrayOf(false, true)) {
                FollowUserHost.cache.remove(
                    CacheKey(roomId, viewerUserId, userId, variant)
                )
            }
        }

        // The tag matches the one openAdminProfile shows the card under; if no such card is open,
        // there is nothing to redraw.
        val card = parentFragmentManager
            .findFragmentByTag("VoiceUserProfileBottomSheet_$userId")
                as? FollowUserHost
                ?: return

        // A room host's card is left untouched.
        val profile = card.cardState.profile
        // A card whose profile has not loaded yet still gets the new hidden state.
        if (profile == null || !profile.is_room_host) {
            card.cardState = card.cardState.copy(hidden = hidden)
            card.render()
        }
    }

    /**
     * The row's avatar drawable is passed through, so the card can show it straight away.
     */
    private fun openAdminProfile(person: AdminsAdapter.Person, avatar: Drawable?) {
        FollowUserHost.newInstance(roomId, person.userId, avatar)
            .show(parentFragmentManager, "VoiceUserProfileBottomSheet_${person.userId}")
    }

    private fun confirmRemoveAdmin(person: AdminsAdapter.Person) {
        // Shown on the child fragment manager, so the confirmation belongs to this sheet.
        RemoveAdminConfirmDialog.newInstance(roomId, person.userId)
            .show(childFragmentManager, "RemoveAdminConfirmDialog")
    }

}
