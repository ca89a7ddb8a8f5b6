/*
 * Stand-in for File-Loader's FileLoadRequest (com.github.kk121:File-Loader): what was asked for.
 */
package com.krishna.fileloader.request;

public class FileLoadRequest {

    public String uri;
    public String directoryName;
    public int directoryType = 2;
    public boolean forceLoadFromNetwork;
}
