package com.milerex.fluidguy.model;

import com.milerex.fluidguy.service.NetworkService;

import java.io.Serializable;

/**
 * A user as the server nests it in other replies (a question's user, a chat partner, a location's
 * user, a call participant); its fields come with the screens that read them.
 */
public class User implements Serializable {
    /**
     * The underscored names match the server's keys, since Gson maps by field name.
     */
    private String _id;
    private String usertype;
    private String fname;
    private String lname;
    private String image;
    private String thumbnail;
    private String type;

    /**
     * A call participant's state as the call screens show it, for example "Joined" or "Invite".
     */
    public String call_status;

    /**
     * Whether the participant is in the call now; a tap then opens them instead of inviting them.
     */
    public boolean isJoinedCall;

    public String get_id() {
        return _id;
    }

    public String getUsertype() {
        return usertype;
    }

    public String getFname() {
        return fname;
    }

    public String getLname() {
        return lname;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    /**
     * The thumbnail wins over the full image; null when neither is set to non-blank text.
     */
    public String getProfileImgUrl() {
        // trim() makes an all-space name count as unset, so the bare base URL is never returned.
        // For example, thumbnail "t.png" gives GLOBAL_IMAGE_URL followed by "t.png".
        if (thumbnail != null && !thumbnail.trim().isEmpty()) {
            return NetworkService.GLOBAL_IMAGE_URL + thumbnail;
        } else if (image != null && !image.trim().isEmpty()) {
            return NetworkService.GLOBAL_IMAGE_URL + image;
        }
        return null;
    }

    /**
     * Whether the user is the one picked in a call's user list.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
