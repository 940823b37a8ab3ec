/*
 * Carries four boolean flags and an AllModel media reference, each exposed through a getter and a
 * setter that only stores the value. Flags start false and media starts null.
 */
package com.jalrolix.keeng.event;

import com.jalrolix.keeng.model.AllModel;

public class TwoPlayerEvent {
    boolean isSignedIn;
    boolean isSignedOut;
    /**
     * Named without the is prefix, unlike the other flags, yet read through isUpdateDeepLink.
     */
    boolean updateDeepLink;
    boolean isUpdateMedia;
    AllModel media;
    boolean isCheckVip;

    public AllModel getMedia() {
        return media;
    }

    public boolean isCheckVip() {
        return isCheckVip;
    }

    public boolean isSignedIn() {
        return isSignedIn;
    }

    public boolean isSignedOut() {
        return isSignedOut;
    }

    public boolean isUpdateDeepLink() {
        return updateDeepLink;
    }

    public boolean isUpdateMedia() {
        return isUpdateMedia;
    }

    public void setCheckVip(boolean checkVip) {
        isCheckVip = checkVip;
    }

    public void setMedia(AllModel media) {
        this.media = media;
    }

    public void setSignedIn(boolean signedIn) {
        isSignedIn = signedIn;
    }

    public void setSignedOut(boolean signedOut) {
        isSignedOut = signedOut;
    }

    public void setUpdateDeepLink(boolean updateDeepLink) {
        this.updateDeepLink = updateDeepLink;
    }

    public void setUpdateMedia(boolean updateMedia) {
        isUpdateMedia = updateMedia;
    }

    /**
     * Prints media through string concatenation, so a null media shows as "null". isCheckVip,
     * updateDeepLink and isUpdateMedia are left out.
     */
    @Override
    public String toString() {
        return "{" +
                "media=" + media +
                ", isSignedIn=" + isSignedIn +
                ", isSignedOut=" + isSignedOut +
                '}';
    }
}
