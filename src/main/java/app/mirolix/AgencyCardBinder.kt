/*
 * Binds an agency card once, at construction. An AgencyPicker is built over the footer with both
 * callbacks and an error-text adapter. Three numbered stat rows are filled, and two click
 * listeners are attached. Everything reads the context taken from the binding's items view. Only
 * the third row is bound as the last one.
 */
package app.mirolix

import android.content.Context
import android.view.View
import app.badge.ActionDispatcher
import app.notification.NotificationFormatter
import app.picker.AgencyPicker
import app.vip.center.ActivityCallbackAdapter
import com.solvifen.app.core.network.model.MiroLixAgencyDto
import hostbinding.JoinAgencyBinding

class AgencyCardBinder(
    val binding: JoinAgencyBinding,
    onPrimary: (String) -> Unit,
    onSecondary: (MiroLixAgencyDto) -> Unit,
    @JvmField val colors: (MiroLixAgencyDto) -> Any?,
    @JvmField val tracker: ActionDispatcher
) {
    @JvmField var agency: MiroLixAgencyDto? = null
    val context: Context = binding.items.context
    val rangeBinder = AgencyPicker(
        binding.footer,
        onPrimary,
        onSecondary,
        context.getString(2131887327, CreateAccountContinuation.formatCode("A1002")),
        // The error text reference (errorText) is ActivityCallbackAdapter's kind 26.
        ActivityCallbackAdapter(this, 26)
    )

    /**
     * Runs after the properties above it, so context and rangeBinder already exist when the rows
     * are filled.
     */
    init {
        binding.overlay.clipToOutline = true

        bindStatRow(
            this.binding.icon,
            1,
            2131887412,
            this.context.getString(2131887411),
            false,
        )
        bindStatRow(
            this.binding.action,
            2,
            2131887414,
            this.context.getString(2131887413),
            false,
        )
        // Passed true as isLast, so this row loses its divider and its padding.
        bindStatRow(
            this.binding.subtitle,
            3,
            2131887416,
            this.context.getString(2131887415, 24),
            true,
        )

        // Kind 0 listens on the container's root and kind 1 on the title, and both kinds share one
        // listener class.
        this.binding.container.root.setOnClickListener(AgencyClickListener(this, 0))
        this.binding.title.setOnClickListener(AgencyClickListener(this, 1))
    }

    companion object {
        // The last row hides its divider and drops its padding.
        @JvmStatic
        fun bindStatRow(container: NotificationFormatter, index: Int, titleRes: Int, text: String, isLast: Boolean) {
            container.items.setText(CreateAccountContinuation.formatIndex(index))
            container.display.setText(titleRes)
            container.context.setText(text)
            container.source.visibility = if (!isLast) View.VISIBLE else View.GONE
            if (isLast) {
                container.payload.setPadding(0, 0, 0, 0)
            }
        }
    }
}
