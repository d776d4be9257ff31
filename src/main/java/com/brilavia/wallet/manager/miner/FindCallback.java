/*
 * Callback through which UDPHelper passes a FindMinerBean parsed from a UDP reply.
 */
package com.brilavia.wallet.manager.miner;

import com.brilavia.wallet.mvp.model.miner.FindMinerBean;

public interface FindCallback {
    void result(FindMinerBean findMiner);
}
