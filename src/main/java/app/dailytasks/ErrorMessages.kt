package app.dailytasks

import com.solvifen.app.R

/** The message of a refused daily-tasks claim. */
internal object ErrorMessages {
    /** Null for a reward already claimed (nothing to tell), else the generic claim failure. */
    fun forCode(code: String?): Int? =
        if (code == "already_claimed") null else R.string.daily_tasks_claim_failed_generic
}
