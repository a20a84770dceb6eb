package app.chat.model

/** The support chat as the screen on show ([app.util3.AppUtils.currentScreen]) while SupportChatActivity is started. */
object SupportChatScreen
