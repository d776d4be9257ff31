package com.brilavia.wallet.mvp.model.wallet;

import com.brilavia.wallet.model.WalletConfig;

/**
 * Older name of the stored wallet; the code uses WalletConfig.
 */
public class WalletModel extends WalletConfig {
}
