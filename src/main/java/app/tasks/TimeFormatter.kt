/*
 * Two standalone helpers. formatTime turns a post timestamp into a relative label or a date, and
 * showActionSheet builds a bottom sheet with one row per action plus a cancel row. The sheet is
 * fully built, its content set and expanded before show() is called.
 */
package app.tasks

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.chat2.DispatchClickListener
import app.agency.archive.BindingClickListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Post zamanini goreceli formatta doner.
 * <1dk, <1sa, <1g ve <7g icin goreli metin; >=7g: "dd.MM.yyyy"
 */
fun formatTime(context: Context, epochSeconds: Long): String {
    val nowMs = System.currentTimeMillis()
    val postTimeMs = when {
        // Values below 10,000,000,000 are treated as seconds and larger ones as milliseconds, so
        // 1,700,000,000 becomes 1,700,000,000,000 ms. Zero or negative input yields an empty
        // string.
        epochSeconds <= 0                -> 0L
        epochSeconds < 10_000_000_000L   -> epochSeconds * 1000    // saniye → ms
        else                             -> epochSeconds            // zaten ms
    }

    if (postTimeMs <= 0) return ""

    // A future timestamp is clamped to now, giving a difference of 0 and the just-now label
    // instead of a negative count.
    val safeNowMs = if (nowMs >= postTimeMs) nowMs else postTimeMs
    val diffMs = safeNowMs - postTimeMs

    return when {
        diffMs < 60_000L              -> context.getString(com.solvifen.app.R.string.moment_time_just_now)
        diffMs < 3_600_000L           -> context.getString(com.solvifen.app.R.string.moment_time_minutes, (diffMs / 60_000L).toString())
        // Integer division truncates, so 5,400,000 ms (90 minutes) lands here and shows 1.
        diffMs < 86_400_000L          -> context.getString(com.solvifen.app.R.string.moment_time_hours, (diffMs / 3_600_000L).toString())
        // Below 604,800,000 ms (seven days) the day count shows. At seven days or more, the fixed
        // dd.MM.yyyy pattern with Locale.US is used.
        diffMs < 604_800_000L         -> context.getString(com.solvifen.app.R.string.moment_time_days, (diffMs / 86_400_000L).toString())
        else                          -> SimpleDateFormat("dd.MM.yyyy", Locale.US).format(Date(postTimeMs))
    }
}

/**
 * Aksiyon listesini alt sayfada (sheet) gösterir; liste boşsa hiçbir şey yapmaz.
 *
 * @param context         Sheet'in oluşturulacağı context
 * @param actions         Satır olarak gösterilen aksiyonlar
 * @param itemTitle       Başlık; boşsa gizlenir
 * @param itemDescription Açıklama; boşsa gizlenir
 */
fun showActionSheet(
    context: Context,
    actions: List<Action>,
    itemTitle: String? = null,
    itemDescription: String? = null
) {
    // An empty list returns before any dialog is created, so nothing is shown.
    if (actions.isEmpty()) return

    val sheet = BottomSheetDialog(context)

    val view = LayoutInflater.from(context)
        .inflate(com.solvifen.app.R.layout.khorne, null, false)

    val titleView = view.findViewById<TextView>(com.solvifen.app.R.id.headerTitleView)
        .apply {
        text = itemTitle
        visibility = if (itemTitle.isNullOrBlank()) View.GONE else View.VISIBLE
    }
    val descView = view.findViewById<TextView>(com.solvifen.app.R.id.headerDescriptionView)
        .apply {
        text = itemDescription
        visibility = if (itemDescription.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    val rowsContainer = view.findViewById<LinearLayout>(com.solvifen.app.R.id.moments)
    val rowInflater = LayoutInflater.from(context)
    // Computed once before the loop so every row gets the same alignment; text is centred only
    // when no action has an icon.
    val hasIcons = actions.any { it.icon != null }

    // Tek döngü — her aksiyon bir satır; destructive yalnızca renk taşır.
    actions.forEach { action ->
        val row = rowInflater.inflate(
            com.solvifen.app.R.layout.event_app_update, rowsContainer, false
        )

        // Destructive actions change only the colour, which tints both the icon and the label.
        val rowColorRes = if (action.destructive)
            com.solvifen.app.R.color.action_destructive
        else
            com.solvifen.app.R.color.action_normal
        val rowColor = context.getColor(rowColorRes)

        row.findViewById<ImageView>(com.solvifen.app.R.id.dialogIcon).apply {
            val icon = action.icon
            if (icon != null) {
                visibility = View.VISIBLE
                setImageResource(icon)
            } else {
                visibility = View.GONE
            }
            imageTintList = ColorStateList.valueOf(rowColor)
        }

        row.findViewById<TextView>(com.solvifen.app.R.id.eventDescriptionView)
            .apply {
            text = action.label
            setTextColor(rowColor)
            // Hiçbir aksiyonda ikon yoksa metin ortalanır
            if (!hasIcons) {
                gravity = android.view.Gravity.CENTER
                textAlignment = View.TEXT_ALIGNMENT_CENTER
            }
        }

        row.setOnClickListener(DispatchClickListener(sheet, 4, action))
        rowsContainer.addView(row)
    }

    // İptal butonu
    view.findViewById<TextView>(com.solvifen.app.R.id.cancelTextView).setOnClickListener(
        BindingClickListener(sheet, 4)
    )

    // The expanded state with skipCollapsed opens the sheet at full height and lets a downward
    // drag dismiss it without stopping at a collapsed height.
    sheet.setContentView(view)
    sheet.behavior.state = com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
    sheet.behavior.skipCollapsed = true
    sheet.show()
}
