/*
 * Shows a room background preview behind a sample seat layout. onCreate looks up each view by
 * numeric ID in the inflated layout and throws NullPointerException with the resource name if one
 * is missing. It then takes one of two paths. A non-blank URL extra is loaded from the network and
 * the info panel is hidden. Otherwise the extension extra must name an allowed type and the
 * matching preview file must exist, or the activity finishes with RESULT_CANCELED. Both paths
 * share setupSeats, setupTitles and setupInsets, then wire different click handlers.
 */
package com.solvifen.app.feature.voice.background.custom.ui

import androidx.viewbinding.ViewBindings
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import app.core.refresh.BaseActivity
import app.media2.GlideHelper
import app.render.ErrorFormatter
import app.session2.UserSession2
import app.ui.binding.PanelBinding
import app.util4.ImageLoader
import app.vip.center.ClickDispatcher
import com.bumptech.glide.RequestManager
import com.solvifen.app.R
import com.solvifen.app.feature.voice.VoiceSeatView
import preview.InsetsListener
import preview.PreviewClickListener

/**
 * Previews a room background, either from a remote URL or from a local custom file,
 * behind a sample seat layout.
 */
class RoomBackgroundPreviewActivity : BaseActivity() {

    private lateinit var binding: PanelBinding
    override fun isEdgeToEdge() = false
    override fun isSwipeEnabled() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(R.layout.bavaplay_app, null, false)

        // Lookups whose result is discarded only check that the view exists.
        val rootLayout = ViewBindings.findChildViewById(view, 2131361880) as LinearLayout? ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131361880)}")
        val avatarSection = ViewBindings.findChildViewById<View>(view, 2131361934) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131361934)}")
        ViewBindings.findChildViewById(view, 2131361956) as ImageView? ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131361956)}")
        ViewBindings.findChildViewById(view, 2131361957) as ImageView? ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131361957)}")
        val sectionOne = ViewBindings.findChildViewById(view, 2131362080) as TextView? ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131362080)}")
        val sectionTwo = ViewBindings.findChildViewById(view, 2131362087) as ImageButton? ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131362087)}")
        val sectionThree = ViewBindings.findChildViewById(view, 2131362238) as TextView? ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131362238)}")
        val infoView = ViewBindings.findChildViewById(view, 2131362547) as LinearLayout? ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131362547)}")
        val iconView = ViewBindings.findChildViewById(view, 2131363162) as ImageView? ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131363162)}")
        val titleText = ViewBindings.findChildViewById(view, 2131364172) as LinearLayout? ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131364172)}")
        val listView = ViewBindings.findChildViewById(view, 2131364212) as LinearLayout? ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131364212)}")
        val chipsLayout = ViewBindings.findChildViewById(view, 2131364213) as LinearLayout? ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131364213)}")
        val actionView = ViewBindings.findChildViewById(view, 2131364373) as VoiceSeatView? ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131364373)}")
        val slotOne = ViewBindings.findChildViewById(view, 2131365028) as TextView? ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131365028)}")
        ViewBindings.findChildViewById(view, 2131365029) as TextView? ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131365029)}")
        val slotTwo = ViewBindings.findChildViewById(view, 2131365030) as TextView? ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131365030)}")
        val slotThree = ViewBindings.findChildViewById(view, 2131365197) as TextView? ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131365197)}")
        ViewBindings.findChildViewById(view, 2131365488) as TextView? ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131365488)}")

        // The inflated root is cast to FrameLayout, which throws if the layout root is another
        // type.
        binding = PanelBinding(view as FrameLayout, rootLayout, avatarSection, sectionOne, sectionTwo, sectionThree, infoView, iconView, titleText, listView, chipsLayout, actionView, slotOne, slotTwo, slotThree)
        setContentView(view)

        // Accept a network image URL or a local preview file extension.
        val previewUrl = intent.getStringExtra(EXTRA_PREVIEW_URL)
            ?.let { it.trim() }
            ?.takeIf { it.isNotEmpty() }
        // Whitespace is trimmed and a blank value becomes null, so a blank URL falls through to
        // the local-file path; a usable URL wins even when an extension extra is also present.
        if (previewUrl != null) {
            // Load the network background image into iconView
            val request = com.bumptech.glide.Glide.with(this).load(previewUrl)
            // The Glide request is passed through GlideHelper with iconView as target and then
            // loaded into that same view.
            GlideHelper.withAnimatedListener(GlideHelper.fitToView(request, binding.iconView as ImageView)).into(binding.iconView as ImageView)

            setupSeats()
            setupTitles()
            setupInsets()

            (binding.slotThree as TextView).setText(2131889257)
            // Only the URL path hides infoView. Its sectionTwo listener gets a different second
            // argument than on the local path, and titleText and sectionThree get no listeners
            // here.
            binding.infoView.visibility = View.GONE
            (binding.sectionTwo as View).setOnClickListener(PreviewClickListener(this, 2))
            return
        }

        // Matching is exact and case-sensitive: "gif" passes, while "GIF", "png" or a missing
        // extra all become null.
        val localPreviewExtension = intent.getStringExtra(EXTRA_PREVIEW_EXTENSION)
            ?.takeIf { it in IMAGE_EXTENSIONS }
        val localPreviewFile = localPreviewExtension
            ?.let { ErrorFormatter.getBackgroundPreviewFile(this, it) }
        // A missing file or a directory cancels; returning keeps the setup below from running on a
        // finishing activity.
        if (localPreviewFile == null || !localPreviewFile.isFile) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }

        // GIFs are decoded as GIF, WebP goes through GlideHelper.withAnimatedListener, and JPEG
        // loads as a plain drawable.
        val request = if (localPreviewExtension == "gif") {
            com.bumptech.glide.Glide.with(this).asGif().load(localPreviewFile)
        } else if (localPreviewExtension == "webp") {
            GlideHelper.withAnimatedListener(
                com.bumptech.glide.Glide.with(this).asDrawable().load(localPreviewFile)
            )
        } else {
            com.bumptech.glide.Glide.with(this).asDrawable().load(localPreviewFile)
        }
        // Both caches are skipped so the file's current contents are decoded on each open instead
        // of a copy cached for the same file.
        request.skipMemoryCache(true).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(binding.iconView as ImageView)

        setupSeats()
        setupTitles()
        setupInsets()

        (binding.sectionTwo as View).setOnClickListener(PreviewClickListener(this, 0))
        // Only the local path makes titleText clickable, and sectionThree's dispatcher receives
        // the validated extension.
        binding.titleText.setOnClickListener(PreviewClickListener(this, 1))
        (binding.sectionThree as View).setOnClickListener(ClickDispatcher(this, 19, localPreviewExtension))
    }

    /**
     * Fills the layout's owner seat with the session user's avatar and nickname, using a string
     * resource when the nickname is null or blank. It then marks the seat as owner so its label
     * leaves room for the icon.
     */
    fun setupSeats() {
        val ownerSeat = binding.actionView as VoiceSeatView
        val avatarImageView = ownerSeat.avatarView.avatarImageView
        val avatarUrl = UserSession2.getHeadImage(ownerSeat.context)
        ImageLoader.loadImageDefault(avatarImageView, avatarUrl)
        val sessionName = UserSession2.getNickName(ownerSeat.context)
        ownerSeat.labelView.text = sessionName?.takeIf { !it.isBlank() } ?: getString(2131889258)
        ownerSeat.setIsRoomOwner(true)

        // Seat 1 is the owner; the sample seats are numbered 2 to 9.
        for (i in 1..8) {
            // Seats 2 to 5 go into chipsLayout and 6 to 9 into listView; width 0 with weight 1
            // gives each of the four seats in a row an equal share.
            val parent = if (i <= 4) binding.chipsLayout as LinearLayout else binding.listView as LinearLayout
            // Each seat starts with the default 72x98dp spec from VoiceSeatView's init.
            val seatView = VoiceSeatView(this, null, 0).apply {
                avatarView.avatarImageView.setImageResource(2131232650)
                setSeatNumber(i + 1)
            }
            parent.addView(seatView, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    /**
     * Both titles fill the same format resource with two other string resources.
     */
    fun setupTitles() {
        (binding.slotOne as TextView).text = getString(2131889251, getString(2131889254), getString(2131889250))
        (binding.slotTwo as TextView).text = getString(2131889251, getString(2131889255), getString(2131889253))
    }

    fun setupInsets() {
        val topBar = binding.avatarSection as View
        // The top bar's current top padding and the root's current bottom padding are read once
        // here and handed to InsetsListener along with the views.
        ViewCompat.setOnApplyWindowInsetsListener(topBar, InsetsListener(topBar, topBar.paddingTop, binding.rootLayout, binding.rootLayout.paddingBottom, 0))
    }

    companion object {
        const val EXTRA_PREVIEW_URL = "room_bg_preview_url"
        const val EXTRA_PREVIEW_EXTENSION = "room_bg_preview_extension"
        val IMAGE_EXTENSIONS = setOf("jpg", "gif", "webp")
    }
}
