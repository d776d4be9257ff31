/*
 * Holds one LocalFileInfo with isMustRefresh defaulting to true, and the constructor leaves that
 * flag unchanged.
 */
package com.brilavia.wallet.event.cloud;

import com.brilavia.wallet.mvp.model.db.LocalFileInfo;

public class RefreshLocalXphotoEvent {
    public LocalFileInfo localFileInfo;
    public boolean isMustRefresh=true;

    public RefreshLocalXphotoEvent(LocalFileInfo localFileInfo){
        this.localFileInfo=localFileInfo;
    }
}
