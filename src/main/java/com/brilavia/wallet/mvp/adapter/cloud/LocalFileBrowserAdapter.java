package com.brilavia.wallet.mvp.adapter.cloud;

import com.brilavia.wallet.mvp.model.db.LocalFileInfo;

import java.util.List;

/**
 * Full-screen pages of phone files chosen for an upload. Local files are always at hand
 * (isDownload), so the base adapter loads images and opens videos and other files from their own
 * paths; nothing is downloaded.
 */
public class LocalFileBrowserAdapter extends BaseFileBrowserAdapter<LocalFileInfo> {

    public LocalFileBrowserAdapter(List<LocalFileInfo> data) {
        super(data);
    }
}
