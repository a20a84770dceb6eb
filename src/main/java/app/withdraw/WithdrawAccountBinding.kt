package app.withdraw

import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import app.dispatch4.ToolbarBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial

/**
 * Views of the add/edit withdrawal account sheet (WithdrawAccountDialog builds it from its layout);
 * the country and method rows are ToolbarBinding rows. variant is the source-layout number the
 * sheet passes (8).
 */
class WithdrawAccountBinding(
    val root: FrameLayout,
    val closeButton: ImageButton,
    val submitButton: MaterialButton,
    val loadingOverlay: FrameLayout,
    val highlightFrame: FrameLayout,
    val fallbackFrame: FrameLayout,
    val fieldsContainer: LinearLayout,
    val fullNameInput: EditText,
    val phoneInput: EditText,
    val countryRow: ToolbarBinding,
    val methodRow: ToolbarBinding,
    val defaultSwitch: SwitchMaterial,
    val titleText: TextView,
    val secondText: TextView,
    val variant: Int,
)
