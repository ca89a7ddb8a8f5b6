/*
 * Stand-in for File-Loader (com.github.kk121:File-Loader, JitPack only), which the registry does
 * not serve: load(url).fromDirectory(name, type).asFile(listener) downloads the file into that
 * directory on a background thread, or finds it there already, and answers on the main thread.
 */
package com.krishna.fileloader;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.krishna.fileloader.listener.FileRequestListener;
import com.krishna.fileloader.pojo.FileResponse;
import com.krishna.fileloader.request.FileLoadRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the URL on a new thread into a folder chosen by the DIR_ constant, named after the
 * URL's last path segment, reusing a non-empty file already there unless forced, and posts either
 * the file or the exception to the main thread.
 */
public class FileLoader {

    public static final int DIR_INTERNAL = 1;
    public static final int DIR_CACHE = 2;
    public static final int DIR_EXTERNAL_PRIVATE = 3;
    public static final int DIR_EXTERNAL_PUBLIC = 4;

    private final Context context;
    private final FileLoadRequest request = new FileLoadRequest();

    private FileLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FileLoader with(Context context) {
        return new FileLoader(context);
    }

    /** forceLoadFromNetwork downloads again even when the file is already in the directory. */
    public FileLoader load(String uri, boolean forceLoadFromNetwork) {
        request.uri = uri;
        request.forceLoadFromNetwork = forceLoadFromNetwork;
        return this;
    }

    /** directoryType is one of the DIR_ constants; the default is DIR_CACHE. */
    public FileLoader fromDirectory(String directoryName, int directoryType) {
        request.directoryName = directoryName;
        request.directoryType = directoryType;
        return this;
    }

    public void asFile(final FileRequestListener<File> listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = loadFile();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoad(request, new FileResponse<>(file));
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(request, e);
                        }
                    });
                }
            }
        }, "FileLoader").start();
    }

    private File loadFile() throws IOException {
        if (request.uri == null || request.uri.trim().isEmpty()) {
            throw new IOException("File uri should not be null or empty");
        }
        File dir = new File(baseDirectory(), request.directoryName == null ? "file_loader" : request.directoryName);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create directory " + dir);
        }
        String name = Uri.parse(request.uri).getLastPathSegment();
        if (name == null || name.isEmpty()) {
            name = Integer.toHexString(request.uri.hashCode());
        }
        File file = new File(dir, name);
        if (file.isFile() && file.length() > 0 && !request.forceLoadFromNetwork) {
            return file;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(request.uri).openConnection();
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + request.uri);
            }
            File part = new File(dir, name + ".part");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            if (!part.renameTo(file)) {
                throw new IOException("Cannot save " + file);
            }
            return file;
        } finally {
            connection.disconnect();
        }
    }

    private File baseDirectory() {
        switch (request.directoryType) {
            case DIR_INTERNAL:
                return context.getFilesDir();
            case DIR_EXTERNAL_PRIVATE:
                return context.getExternalFilesDir(null);
            case DIR_EXTERNAL_PUBLIC:
                return Environment.getExternalStorageDirectory();
            default:
                return context.getCacheDir();
        }
    }
}
