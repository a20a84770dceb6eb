package app.settings.ui

import com.solvifen.app.R

/**
 * The rows of the account security screen.
 */
enum class LeadVisual {
    ACCOUNT_PHONE,
    ACCOUNT_GOOGLE,
    ACCOUNT_FACEBOOK,
    ACCOUNT_APPLE,
    ACCOUNT_EMAIL,
    ACCOUNT_PASSWORD,
    ACCOUNT_DELETE,
}

/**
 * What a social sign-in is for: linking it to the account, or proving the account for deletion.
 */
enum class AccountAction { LINK, DELETE_ACCOUNT }

/**
 * A social sign-in the account can be bound to, with its name.
 */
enum class SocialProvider(val labelRes: Int) {
    GOOGLE(R.string.account_security_google),
    FACEBOOK(R.string.account_security_facebook),
    APPLE(R.string.account_security_apple),
}

/**
 * The account's security level: its colour, icon, texts, and how many of the three bars it fills.
 */
enum class SecurityLevel(val color: Int, val icon: Int, val label: Int, val desc: Int, val count: Int) {
    LOW(R.color.danger_red, R.drawable.ic_security_level_low, R.string.security_level_low, R.string.security_level_low_desc, 1),
    MEDIUM(R.color.orange_bc, R.drawable.ic_security_level_medium, R.string.security_level_medium, R.string.security_level_medium_desc, 2),
    HIGH(R.color.green_pure, R.drawable.ic_security_level_high, R.string.security_level_high, R.string.security_level_high_desc, 3),
}
