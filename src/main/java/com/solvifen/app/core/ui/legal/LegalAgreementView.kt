package com.solvifen.app.core.ui.legal

import app.ui.binding.ItemRowBinding
import app.legal.text.LegalLinkSpan
import app.legal.text.LegalTextContent
import app.legal.text.LegalToggleListener
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solvifen.app.R

/**
 * Checkbox icon plus consent text whose two document titles can carry links.
 */
class LegalAgreementView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet?,
) : LinearLayout(context, attrs, 0) {

  /** True when the agreement is ticked. */
  var isChecked: Boolean = true
    set(value) {
      // Equal values return early, so the icon is not reloaded needlessly.
      if (field == value) return
      field = value
      updateCheckIcon()
    }

  /** Consent copy last applied via [setContent]. */
  private var content: LegalTextContent? = null

  /** Receives the URL and title of a tapped document link. */
  var onLinkTapped: ((url: String, title: String) -> Unit)? = null

  /** Listener for checkbox toggles. */
  var onCheckedChangeListener: ((Boolean) -> Unit)? = null

  /**
   * Assigned once in init after both required children are found.
   */
  private val binding: ItemRowBinding

  init {
    orientation = HORIZONTAL
    gravity = Gravity.CENTER_VERTICAL

    // Inflates item_row straight into this layout, so the children looked up below are direct
    // descendants.
    inflate(context, R.layout.item_row, this)

    // Both child views are required; a missing one fails with its resource name.
    val icon = androidx.viewbinding.ViewBindings.findChildViewById<ImageView>(this, R.id.agreement_check_icon)
      ?: throw NullPointerException(
        "Missing required view with ID: " + resources.getResourceName(R.id.agreement_check_icon),
      )
    val label = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(this, R.id.agreement_text)
      ?: throw NullPointerException(
        "Missing required view with ID: " + resources.getResourceName(R.id.agreement_text),
      )
    // The last argument is passed through to ItemRowBinding as it stands.
    binding = ItemRowBinding(this, icon, label, 1)

    // The icon and the label both get a toggle listener, differing only in the second argument.
    icon.setOnClickListener(LegalToggleListener(this, 0))
    label.setOnClickListener(LegalToggleListener(this, 1))

    // Without LinkMovementMethod the link spans in the label would not react to taps.
    label.movementMethod = LinkMovementMethod.getInstance()
    // A transparent highlight stops a colored box flashing over a tapped link.
    label.setHighlightColor(Color.TRANSPARENT)

    // Sets the initial icon; no accessibility label is set yet because content is still null.
    updateCheckIcon()
  }

  /**
   * Apply the consent text: the italic prefix on its own line, then the
   * first quoted document title, the italic separator and the second
   * quoted document title.
   */
  fun setContent(content: LegalTextContent) {
    // Stored before updateCheckIcon runs, so the state-specific labels below can be found.
    this.content = content

    (binding.icon as ImageView).contentDescription = content.toggleA11y

    (binding.label as TextView).text = SpannableString.valueOf(SpannableStringBuilder().apply {
      // Prefix line — italic.
      val start = length
      append(content.prefix)
      val end = length
      setSpan(android.text.style.StyleSpan(Typeface.ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

      append('\n')

      // Each title is wrapped in curly quotes, so the spans cover the quote marks too.
      appendQuotedSpan(this, content.firstLinkText, content.firstLinkUrl)

      append(' ')

      // Separator — italic.
      val sepStart = length
      append(content.separator)
      val sepEnd = length
      setSpan(android.text.style.StyleSpan(Typeface.ITALIC), sepStart, sepEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

      append(' ')

      appendQuotedSpan(this, content.secondLinkText, content.secondLinkUrl)
    })

    // Replaces the generic toggleA11y set above with the checked or unchecked label.
    updateCheckIcon()
  }

  /** Append `“title”` styled, with a link span when a non-blank URL is given. */
  private fun appendQuotedSpan(sb: SpannableStringBuilder, title: String, url: String?) {
    val open = sb.length
    sb.append('“').append(title).append('”')
    val close = sb.length

    // Bold italic, black.
    sb.setSpan(
      android.text.style.StyleSpan(Typeface.BOLD_ITALIC),
      open, close,
      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
    )
    sb.setSpan(
      ForegroundColorSpan(0xFF000000.toInt()),
      open, close,
      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
    )
    // A null or blank URL leaves the title styled but not tappable.
    if (!url.isNullOrBlank()) {
      sb.setSpan(
        LegalLinkSpan(this, url, title),
        open, close,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
      )
    }
  }

  fun updateCheckIcon() {
    val resId = if (isChecked) {
      R.drawable.ic_agreement_checked
    } else {
      R.drawable.ic_agreement_unchecked
    }
    (binding.icon as ImageView).setImageResource(resId)

    // Refresh the icon's a11y label so TalkBack announces the current state.
    val current = content
    // Before setContent is called there is no label to apply, so the description is left as it is.
    val desc = when {
      current == null -> null
      isChecked -> current.toggleCheckedA11y
      else      -> current.toggleUncheckedA11y
    }
    if (desc != null) {
      (binding.icon as ImageView).contentDescription = desc
    }
  }

  companion object {
    const val DEFAULT_FLAGS: Int = 0

  }
}
