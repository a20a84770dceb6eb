package claim

import androidx.annotation.StringRes

/** The custom background claim's running action: its button shows [label] and a spinner until it ends. */
class ProgressLabel(@StringRes val label: Int)
