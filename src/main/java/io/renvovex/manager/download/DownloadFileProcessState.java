/*
 * Download processing stages in order, each carrying a numeric id from 0 to 4.
 */
package io.renvovex.manager.download;

public  enum  DownloadFileProcessState {
    Waiting(0),
    Analysis(1),
    Transmission(2),
    DataProcessing(3),
    Complete(4);

    public  int id;

    DownloadFileProcessState(int _id){
        id=_id;
    }
}
