package app.mirolix

/** One-off events of the host center screen (MiroLixActivity), each shown once when it arrives. */
sealed interface HostEvent

/** Something was copied: a short toast says so. */
data object ToastEvent : HostEvent

/** The default message with the screen's actions. */
data object ActionEvent : HostEvent

/** The share popup (icon, title, body and a close button). */
data object EmptyState : HostEvent
