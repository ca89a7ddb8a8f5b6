package com.milerex.fluidguy.Objects;

import java.io.File;

/**
 * A file created for a camera capture, with its absolute path.
 */
public class FileObject {

    private final File file;

    public FileObject(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getFilePath() {
        // A relative file resolves against the process's current directory.
        return file.getAbsolutePath();
    }
}
