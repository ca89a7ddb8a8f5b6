/*
 * Wraps blob uploads and downloads with progress notices. upload asks the MetadataClient for a new
 * content record, then has BlobHttpClient send the file from the offset the upload URL reports.
 * download streams the response into the caller's stream. Each operation sends start, then
 * updates, then either complete or error followed by rethrowing. Listeners are fetched again from
 * the LayerClient at every notice, so one registered or removed during a transfer is counted from
 * that notice on.
 */
package com.calroto.sdk.internal.blob;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.listeners.LayerProgressListener;
import com.calroto.sdk.listeners.LayerProgressListener.Operation;
import com.calroto.sdk.messaging.MessagePart;
import com.calroto.transport.client.MetadataClient;
import com.calroto.transport.thrift.sync.Content;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Moves a message part's content to and from the blob store through BlobHttpClient, telling the
 * LayerClient's progress listeners of the part.
 */
public class ContentTransfer {
    private final LayerClient client;
    private final MetadataClient transport;
    private final BlobHttpClient http;

    public ContentTransfer(LayerClient client, MetadataClient transport, String userAgent) {
        this.client = client;
        this.transport = transport;
        this.http = new BlobHttpClient(userAgent);
    }

    /** Uploads the file as a new blob (resuming after what the store already has); returns the blob. */
    public Content upload(final MessagePart part, File file, String mediaType) throws Exception {
        // The content record is created before any start notice, so a failure here reaches no
        // listener.
        Content content = transport.createContent(file.length());
        for (LayerProgressListener l : client.getProgressListeners(part)) l.onProgressStart(part, Operation.UPLOAD);
        try {
            // Whatever offset the store reports is passed to upload as the first byte to send.
            long offset = http.queryUploadOffset(content.uploadUrl, file.length());
            http.upload(content.uploadUrl, file, mediaType, offset, (bytes, total) -> {
                // The byte count from the HTTP callback is passed on to listeners unchanged.
                for (LayerProgressListener l : client.getProgressListeners(part)) l.onProgressUpdate(part, Operation.UPLOAD, bytes);
            });
        } catch (Exception e) {
            for (LayerProgressListener l : client.getProgressListeners(part)) l.onProgressError(part, Operation.UPLOAD, e);
            // Rethrown unchanged after the error notice, so a failed transfer never gets a
            // complete notice.
            throw e;
        }
        for (LayerProgressListener l : client.getProgressListeners(part)) l.onProgressComplete(part, Operation.UPLOAD);
        return content;
    }

    /** Downloads the blob's content into out. */
    public void download(final MessagePart part, Content content, final OutputStream out) throws Exception {
        for (LayerProgressListener l : client.getProgressListeners(part)) l.onProgressStart(part, Operation.DOWNLOAD);
        try {
            // Always requests from offset 0, so each download fetches the whole blob.
            http.download(content.downloadUrl, content.size, 0, response -> {
                InputStream in = response.byteStream();
                byte[] buffer = new byte[32 * 1024];
                long bytes = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    // The count is cumulative: after three full 32 KB reads, listeners get 98304.
                    bytes += read;
                    // Listeners hear after each chunk has been written to out, not before.
                    for (LayerProgressListener l : client.getProgressListeners(part)) l.onProgressUpdate(part, Operation.DOWNLOAD, bytes);
                }
            });
        } catch (Exception e) {
            for (LayerProgressListener l : client.getProgressListeners(part)) l.onProgressError(part, Operation.DOWNLOAD, e);
            throw e;
        }
        for (LayerProgressListener l : client.getProgressListeners(part)) l.onProgressComplete(part, Operation.DOWNLOAD);
    }
}
