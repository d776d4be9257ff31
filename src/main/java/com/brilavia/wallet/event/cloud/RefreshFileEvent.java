/*
 * Carries an optional file id and an optional list of deleted files; each constructor also sets
 * the static FilesFragment.requestRefresh flag to true as a side effect.
 */
package com.brilavia.wallet.event.cloud;

import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.mvp.view.disk.file.FilesFragment;

import java.util.List;

public class RefreshFileEvent {
    private List<ListFileItem> deleteFiles;
    private String refreshFileId;

    public RefreshFileEvent() {
        FilesFragment.requestRefresh = true;
    }

    /**
     * refreshFileId stays null with the no-argument constructor, and deleteFiles stays null until
     * setDeleteFiles is called.
     */
    public RefreshFileEvent(String refreshFileId) {
        FilesFragment.requestRefresh = true;
        this.refreshFileId = refreshFileId;
    }

    public List<ListFileItem> getDeleteFiles() {
        return deleteFiles;
    }

    public void setDeleteFiles(List<ListFileItem> deleteFiles) {
        this.deleteFiles = deleteFiles;
    }

    public String getRefreshFileId() {
        return refreshFileId;
    }
}
