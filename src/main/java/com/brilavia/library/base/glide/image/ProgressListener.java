/*
 * Callback that receives a single integer progress value per update.
 */
package com.brilavia.library.base.glide.image;

public interface ProgressListener {
    void onProgress(int progress);
}
