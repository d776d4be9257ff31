/*
 * Event carrying a progress value and a fileSize text that defaults to empty rather than null.
 */
package com.brilavia.wallet.model;

public class UpdateDownloadDialogEvent {

    public String fileSize = "";

    public int progress;

    public UpdateDownloadDialogEvent(int progress){
        this.progress = progress;
    }
}
