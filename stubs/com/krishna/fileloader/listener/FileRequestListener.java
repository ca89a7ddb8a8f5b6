/*
 * Stand-in for File-Loader's FileRequestListener (com.github.kk121:File-Loader): the answer to a
 * load, on the main thread.
 */
package com.krishna.fileloader.listener;

import com.krishna.fileloader.pojo.FileResponse;
import com.krishna.fileloader.request.FileLoadRequest;

public interface FileRequestListener<T> {

    void onLoad(FileLoadRequest request, FileResponse<T> response);

    void onError(FileLoadRequest request, Throwable t);
}
