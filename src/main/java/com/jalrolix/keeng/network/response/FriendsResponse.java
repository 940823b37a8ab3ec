/*
 * Gson target for a friend listing whose top level holds only data, parsed into FriendsData with
 * the user's info, friend count, friend status and friend list. It does not extend BaseResponse,
 * so an error object in the reply is not read.
 */
package com.jalrolix.keeng.network.response;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FriendsResponse implements Serializable {

    private static final long serialVersionUID = -8643323472674980347L;
    @SerializedName("data")
    FriendsData data;

    public FriendsData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "{" +
                "data=" + data +
                '}';
    }

    /**
     * Its package-private fields are filled by Gson from the user_info, total_friend,
     * friend_status and list_friend keys.
     */
    public static class FriendsData implements Serializable {
        @SerializedName("user_info")
        UserInfo userInfo;
        @SerializedName("total_friend")
        int totalFriend;
        @SerializedName("friend_status")
        int friendStatus;
        @SerializedName("list_friend")
        List<UserInfo> friends;

        public int getFriendStatus() {
            return friendStatus;
        }

        /**
         * Never returns null: a missing list is replaced by a new empty list that is stored, so
         * later calls, and any changes made through the returned list, share that list.
         */
        public List<UserInfo> getFriends() {
            if (friends == null) {
                friends = new ArrayList<>();
            }
            return friends;
        }

        public int getTotalFriend() {
            return totalFriend;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        @Override
        public String toString() {
            return "{" +
                    "userInfo=" + userInfo +
                    ", friends=" + friends +
                    '}';
        }
    }
}
