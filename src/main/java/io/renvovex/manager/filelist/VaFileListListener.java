/*
 * Extends FileListListener with callbacks for a successful update, a file-list refresh and showing
 * a message dialog.
 */
package io.renvovex.manager.filelist;

public interface VaFileListListener extends FileListListener {
    void updateSuccess();

    void toUpdateFileList(long childRef, long key);

    void showDialog(String msg);
}
