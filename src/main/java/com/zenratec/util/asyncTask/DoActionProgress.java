package com.zenratec.util.asyncTask;

/**
 * Receives the progress a {@link DoActionImpl} reports.
 */
public interface DoActionProgress<Progress> {
    void onProgress(Progress... progress);
}
