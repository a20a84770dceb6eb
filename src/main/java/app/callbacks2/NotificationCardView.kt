/*
 * Builds the parts of a vertical notification card in code: text views, chips, avatars, icon
 * buttons and endpoint labels, with spacing in dp through dpToPx and colors from the shared
 * palette in the companion object. createTextView is the base that every text helper starts from.
 * roundedBackground supplies the rounded fills used by avatars, chips and buttons. The mutable
 * surface field is read by createChip, so set it before making chips. copyToClipboard puts a code
 * or password on the clipboard and confirms it with a toast.
 */
package app.callbacks2

import com.solvifen.app.R
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.PersistableBundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import app.util4.ImageLoader
import app.logtable.ClickDispatcher
import app.shake.Analytics
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import app.util3.AppUtils
import com.bumptech.glide.Glide
import com.solvifen.app.feature.inboxsystem.NotificationLeadView

class NotificationCardView(context: Context) : LinearLayout(context, null) {
    /**
     * Fill color for chips from createChip that are not accented. It starts at -1, and callers may
     * change it before they build chips.
     */
    var surface: Int = -1
    val items = ArrayList<Any>()

    init {
        orientation = LinearLayout.VERTICAL
    }

    /**
     * Copies str under a "password" or "code" label and shows the matching toast. If the clipboard
     * service can't be obtained, it returns without copying or showing a toast.
     */
    fun copyToClipboard(str: String, isPassword: Boolean) {
        val clipboardManager = context.getSystemService(
            Context.CLIPBOARD_SERVICE
        ) as? ClipboardManager
        if (clipboardManager == null) {
            return
        }
        val label = if (isPassword) "password" else "code"
        val newPlainText = ClipData.newPlainText(label, str)
        if (isPassword) {
            // Marks the clip as sensitive so the system hides its preview
            val description = newPlainText.description
            val bundle = PersistableBundle()
            bundle.putBoolean("android.content.extra.IS_SENSITIVE", true)
            description.extras = bundle
        }
        clipboardManager.setPrimaryClip(newPlainText)
        val message = if (isPassword) R.string.inbox_system_password_copied else R.string.inbox_system_code_copied
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Converts dp to pixels using the screen density and keeps the fraction. For example, 10 dp at
     * density 2.75 gives 27.5, and callers that use toInt() truncate that to 27.
     */
    fun dpToPx(f: Float): Float {
        return f * resources.displayMetrics.density
    }

    /**
     * USER avatars go straight to ImageLoader with the user placeholder and get no background.
     * Every other kind gets a rounded 10 dp fill and a tint from the family or agency tone. It
     * then loads the normalized URL through Glide or, if that is null or blank, shows the kind's
     * icon. The size argument is taken in dp.
     */
    fun createAvatar(
        avatarUrl: String?,
        avatarKind: AvatarKind,
        size: Int
    ): ImageView {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        if (avatarKind == AvatarKind.USER) {
            ImageLoader.loadImage(
                imageView,
                avatarUrl,
                R.drawable.img_user_placeholder
            )
            return imageView
        }
        val iconRes = if (avatarKind == AvatarKind.FAMILY) R.drawable.ic_family else R.drawable.ic_agency_default
        val placeholderColor = NotificationLeadView.placeholderColor
        val colors = Analytics.toneColors(
            if (avatarKind == AvatarKind.FAMILY) NotificationTone.FAMILY else NotificationTone.AGENCY
        )
        // toneColors returns a pair: first is the icon tint and second is the background fill.
        // Both are cast through Number, so a non-numeric value throws ClassCastException.
        val tintColor = (colors.first as Number).toInt()
        imageView.background = roundedBackground(10.0f, (colors.second as Number).toInt())
        // Clips drawing to the rounded background's outline so that the loaded image stays inside
        // its corners.
        imageView.clipToOutline = true
        val normalizeHttpsUrl = AppUtils.normalizeHttpsUrl(avatarUrl?.trim())
        if (normalizeHttpsUrl == null || normalizeHttpsUrl.isBlank()) {
            // No usable image: show the tinted kind icon instead
            val padding = dpToPx((size / 4).toFloat()).toInt()
            imageView.setPadding(padding, padding, padding, padding)
            imageView.setImageResource(iconRes)
            // MULTIPLY blends the tint with the icon's own pixels instead of painting over them.
            imageView.setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY)
            return imageView
        }
        // CenterCrop runs before RoundedCorners, so the corners are cut from the cropped image.
        // The 10 dp radius matches the background's radius.
        Glide.with(imageView).load(normalizeHttpsUrl)
            .transform(CenterCrop(), RoundedCorners(dpToPx(10.0f).toInt()))
            .into(imageView)
        return imageView
    }

    /**
     * The radius is given in dp and converted here. The color is an ARGB int.
     */
    fun roundedBackground(radius: Float, color: Int): GradientDrawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(color)
        gradientDrawable.cornerRadius = dpToPx(radius)
        return gradientDrawable
    }

    /**
     * Makes a clickable icon tinted textSecondary, with 6 dp padding on a rounded 8 dp fill. The
     * string resource becomes its accessibility description, and clicks reach onClick through
     * ClickDispatcher.
     */
    fun createIconButton(
        iconRes: Int,
        descriptionRes: Int,
        onClick: Function0<Unit>
    ): ImageView {
        val imageView = ImageView(context)
        imageView.setImageResource(iconRes)
        imageView.setColorFilter(textSecondary)
        imageView.background = roundedBackground(8.0f, -1)
        val padding = dpToPx(6.0f).toInt()
        imageView.setPadding(padding, padding, padding, padding)
        imageView.contentDescription = imageView.context.getString(descriptionRes)
        imageView.setOnClickListener(ClickDispatcher(8, onClick))
        return imageView
    }

    /** One end of a transfer block: [value] in bold, the receiving end ([isTo]) aligned to the far side. */
    fun endpointView(value: String, isTo: Boolean): AppCompatTextView {
        val textView = createTextView(value, 13.0f, textPrimary, Typeface.DEFAULT_BOLD)
        // Gravity alignment replaces the view-start alignment set by createTextView. Without it,
        // the START/END gravity below would not move the text.
        textView.textAlignment = android.view.View.TEXT_ALIGNMENT_GRAVITY
        textView.gravity = if (isTo) android.view.Gravity.END else android.view.Gravity.START
        textView.maxLines = 2
        textView.ellipsize = TextUtils.TruncateAt.END
        return textView
    }

    /**
     * A 28 dp square for icons, with a 6 dp start margin that switches sides in RTL layouts.
     */
    fun iconLayoutParams(): LayoutParams {
        val layoutParams = LayoutParams(dpToPx(28.0f).toInt(), dpToPx(28.0f).toInt())
        layoutParams.marginStart = dpToPx(6.0f).toInt()
        return layoutParams
    }

    /**
     * Size is in sp. A null typeface keeps the default.
     */
    fun createTextView(text: String, size: Float, color: Int, typeface: Typeface?): AppCompatTextView {
        val textView = AppCompatTextView(context, null)
        textView.text = text
        // The size follows the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        textView.setTextColor(color)
        if (typeface != null) {
            textView.setTypeface(typeface)
        }
        // The locale-based direction and view-start alignment keep text right-aligned in RTL
        // layouts.
        textView.textDirection = View.TEXT_DIRECTION_LOCALE
        textView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        textView.setIncludeFontPadding(true)
        return textView
    }

    /**
     * The palette and title typeface are built once when the class loads and are shared by every
     * card.
     */
    companion object {
        val dangerBackground: Int
        val dangerColor: Int
        val dangerText: Int
        val indigoBackground: Int
        val indigoColor: Int
        val successBackground: Int
        val successColor: Int
        val accentColors: IntArray
        val borderColor: Int
        val borderSubtle: Int
        val purpleBackground: Int
        val purpleColor: Int
        val roseColor: Int
        val surfaceMuted: Int
        val surfaceLight: Int
        val titleTypeface: Typeface
        val warningBackground: Int
        val warningText: Int
        val textMuted: Int
        val textPrimary: Int
        val textSecondary: Int
        val blueColor: Int

        init {
            // The medium weight comes from the family name.
            titleTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            textPrimary = Color.parseColor("#1C1A2B")
            textSecondary = Color.parseColor("#5E5873")
            textMuted = Color.parseColor("#8A849C")
            successColor = Color.parseColor("#059669")
            successBackground = Color.parseColor("#E7F7EF")
            dangerColor = Color.parseColor("#E11D48")
            purpleColor = Color.parseColor("#7B2FF7")
            purpleBackground = Color.parseColor("#F3E8FF")
            surfaceLight = Color.parseColor("#F2EFF7")
            indigoColor = Color.parseColor("#4F46E5")
            indigoBackground = Color.parseColor("#EEF2FF")
            blueColor = Color.parseColor("#3B82F6")
            roseColor = Color.parseColor("#F43F5E")
            borderColor = Color.parseColor("#E4DFEE")
            dangerBackground = Color.parseColor("#FEF2F2")
            dangerText = Color.parseColor("#B91C1C")
            warningBackground = Color.parseColor("#FFF7ED")
            warningText = Color.parseColor("#C2410C")
            borderSubtle = Color.parseColor("#EEF2F6")
            surfaceMuted = Color.parseColor("#F5F3FA")
            accentColors = intArrayOf(Color.parseColor("#F59E0B"), Color.parseColor("#EF4444"), Color.parseColor("#A855F7"))
        }

        /**
         * Makes a single-line chip that ellipsizes at the end. Accented chips use indigo text on
         * an indigo fill; other chips use textSecondary on card.surface. Padding is 10 dp
         * horizontally and 6 dp vertically, and each value is truncated separately.
         */
        fun createChip(
            card: NotificationCardView,
            text: String,
            accent: Boolean
        ): AppCompatTextView {
            val textView = card.createTextView(
                text, 13.0f, if (accent) indigoColor else textSecondary,
                Typeface.DEFAULT_BOLD
            )
            textView.background =
                card.roundedBackground(10.0f, if (accent) indigoBackground else card.surface)
            textView.setPadding(
                card.dpToPx(10.0f).toInt(), card.dpToPx(6.0f).toInt(),
                card.dpToPx(10.0f).toInt(), card.dpToPx(6.0f).toInt()
            )
            textView.maxLines = 1
            textView.ellipsize = TextUtils.TruncateAt.END
            return textView
        }
    }
}
