package com.solvifen.app.feature.rechargeagency.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.recharge.agency.RechargeAgencyWalletFragment
import app.recharge.agency.WalletActivityClickListener
import com.solvifen.app.R

/**
 * The recharge agency's wallet: a bar with back and the ledger button over
 * [RechargeAgencyWalletFragment], which shows the agency's balances and recent activity.
 */
class RechargeAgencyWalletActivity : AppCompatActivity() {

    companion object {
        const val DEFAULT_PAGE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge_agency_wallet)
        findViewById<android.view.View>(R.id.btnBack).setOnClickListener(WalletActivityClickListener(this, 0))
        findViewById<android.view.View>(R.id.btnLogs).setOnClickListener(WalletActivityClickListener(this, 1))
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.walletContainer, RechargeAgencyWalletFragment())
                .commit()
        }
    }
}
