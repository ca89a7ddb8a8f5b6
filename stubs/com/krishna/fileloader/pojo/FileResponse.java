/*
 * Stand-in for File-Loader's FileResponse (com.github.kk121:File-Loader): what a load produced.
 */
package com.krishna.fileloader.pojo;

public class FileResponse<T> {

    private final T body;

    public FileResponse(T body) {
        this.body = body;
    }

    public T getBody() {
        return body;
    }
}
