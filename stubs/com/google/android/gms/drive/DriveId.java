/*
 * Stand-in for the deprecated Google Drive Android API (com.google.android.gms:play-services-drive),
 * which the registry does not serve; the Drive service cannot be reached here, so its calls fail as
 * they do offline.
 */
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

/** The id of a Drive file; its file answers every request with a network error. */
public class DriveId implements Parcelable {

    static final Status OFFLINE = new Status(CommonStatusCodes.NETWORK_ERROR, "Drive cannot be reached");

    private final String resourceId;

    public DriveId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public DriveFile asDriveFile() {
        return new DriveFile() {
            @Override
            public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode, DownloadProgressListener listener) {
                return PendingResults.immediatePendingResult(new DriveApi.DriveContentsResult() {
                    public DriveContents getDriveContents() { return null; }
                    public Status getStatus() { return OFFLINE; }
                });
            }

            @Override
            public PendingResult<MetadataResult> getMetadata(GoogleApiClient client) {
                return PendingResults.immediatePendingResult(new MetadataResult() {
                    public Metadata getMetadata() { return null; }
                    public Status getStatus() { return OFFLINE; }
                });
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resourceId);
    }

    public static final Creator<DriveId> CREATOR = new Creator<DriveId>() {
        public DriveId createFromParcel(Parcel in) { return new DriveId(in.readString()); }
        public DriveId[] newArray(int size) { return new DriveId[size]; }
    };
}
