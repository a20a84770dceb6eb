/*
 * Writes each animation frame's integer value into the wallet balance amount field, formatted by
 * WalletActivity.formatAmount; both index branches do the same work.
 */
package app.wallet2

import android.animation.ValueAnimator
import com.solvifen.app.feature.wallet.WalletActivity

class BalanceAnimationListener(val activity: WalletActivity, val index: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (index) {
            0 -> {
                // animatedValue is cast to Int, so the animator must produce integers, as from
                // ValueAnimator.ofInt; a float animator throws ClassCastException here.
                val value = animator.animatedValue as Int
                activity.binding.balance.amount.setText(WalletActivity.formatAmount(value))
            }
            else -> {
                val value = animator.animatedValue as Int
                activity.binding.balance.amount.setText(WalletActivity.formatAmount(value))
            }
        }
    }
}
