/*
 * Gson target for an image list plus a total_image count; the count is a separate field and is not
 * derived from the size of the list.
 */
package com.jalrolix.keeng.network.response;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.LoginManager;
import com.jalrolix.keeng.model.ImageModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ImagesResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 4444310001659848194L;

    public int getTotalImages() {
        return totalImages;
    }

    @SerializedName("total_image")
    private int totalImages;

    @SerializedName("data")
    private ArrayList<ImageModel> data;

    /**
     * Logs out through LoginManager on a wrong-token error, then returns data, which may be null.
     */
    public ArrayList<ImageModel> getImages(Context context) {
        if (isWrongToken()) {
            LoginManager.logout(context);
        }
        return data;
    }

}
