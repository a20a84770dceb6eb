package app.wallet2

/**
 * 钱包页数据：余额 + 支付通道 + 充值规则
 */
data class WalletScreenData(
    val balance: WalletBalanceModel,
    val providers: List<PaymentProviderModel>,
    val rules: List<RechargeRuleModel>
)
