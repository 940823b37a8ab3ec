/*
 * Describes one app user, parsed from JSON through the @SerializedName keys or built from a
 * ContactInfo, and Serializable so it can be passed or stored whole. Several fields are public and
 * can be read or written without the getters. The getters add derived views on top of the fields:
 * picture fallbacks, phone formatting through Utilities, a display name, and a follow test that
 * combines two relationship flags. isMyUser compares the id with the stored login id and so needs
 * a Context.
 */
package com.jalrolix.keeng.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.util.Utilities;

import java.io.Serializable;

public class UserInfo implements Serializable {
    /**
     * Codes for the state field, which starts at 1, USER_OFFLINE.
     */
    public static final int USER_DEACTIVE = 0;
    public static final int USER_OFFLINE = 1;
    public static final int USER_ONLINE = 2;
    public static final int USER_INVISIBLE = 3;
    /**
     * Codes for user_type; isSinger tests only USER_TYPE_SINGER, value 2.
     */
    public static final int USER_TYPE_NORMAL = 0;
    public static final int USER_TYPE_KEENG = 1;
    public static final int USER_TYPE_SINGER = 2;
    public static final int USER_TYPE_OTHER = 3;
    /**
     * Fixed serialization version; changing it makes UserInfo objects serialized earlier
     * unreadable.
     */
    private static final long serialVersionUID = -475872936133638955L;
    @SerializedName(value = "name")
    public String name;
    @SerializedName(value = "is_contact")
    public int is_contact = 0;
    @SerializedName(value = "id")
    public long id = 0;
    @SerializedName(value = "msisdn")
    public String msisdn = "";

    public boolean isChecked = false;

    @SerializedName(value = "facebook")
    public String facebook = "";
    @SerializedName(value = "birthday")
    public String birthday = "";
    @SerializedName(value = "description")
    public String description = "";
    @SerializedName(value = "blast")
    public String blast;
    /**
     * Stays -1 unless JSON or setGender supplies a value.
     */
    @SerializedName(value = "gender")
    public int gender = -1;
    @SerializedName(value = "user_type")
    public int user_type;

    public int typeLogin = 0;
    public String social_id = "";
    public int state = 1;
    /**
     * is_follow and is_friend start at -1, so isFollow stays false until one of them is exactly 1;
     * values such as 0 or 2 also count as not followed.
     */
    @SerializedName(value = "is_follow")
    private int is_follow = -1;
    @SerializedName(value = "is_friend")
    private int isFriend = -1;
    @SerializedName(value = "image310")
    private String image310;
    @SerializedName(value = "image")
    private String image = "";

    private String identityCard = "";
    @SerializedName(value = "score")
    private int score = 0;
    private String email = "";
    private String placeOfIssue = "";
    private String dateOfIssue = "";
    @SerializedName(value = "singer_id")
    private long singer_id;
    @SerializedName(value = "cover")
    private String cover = "";
    @SerializedName(value = "avatar")
    private String avatar = "";

    private int telecommunicationNetwork;
    private int source;

    public UserInfo() {

    }

    /**
     * Copies name, phone, picture and user id from the contact and sets is_contact to 1; a null
     * contact leaves every default, with is_contact 0. The contact picture goes into avatar, so
     * getAvatar returns it directly.
     */
    public UserInfo(ContactInfo contactInfo) {
        if (contactInfo != null) {
            name = contactInfo.getName();
            msisdn = contactInfo.getMsisdn();
            avatar = contactInfo.getImage();
            is_contact = 1;
            id = contactInfo.getUserId();
        }
    }

    public UserInfo(String name) {
        this.name = name;
    }

    /**
     * Falls back to image only when avatar is null or empty, and returns image as is even when it
     * is empty too.
     */
    public String getAvatar() {
        if (TextUtils.isEmpty(avatar)) {
            return image;
        }
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getBlast() {
        return blast;
    }

    /**
     * Falls back to image310, which has no initializer and stays null unless JSON or setImage310
     * sets it.
     */
    public String getCover() {
        if (TextUtils.isEmpty(cover)) {
            return image310;
        }
        return cover;
    }

    public String getDateOfIssue() {
        return dateOfIssue;
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebook() {
        return facebook;
    }

    public int getFollow() {
        return is_follow;
    }

    public int getGender() {
        return gender;
    }

    public long getId() {
        return id;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public String getImage() {
        return image;
    }

    public String getImage310() {
        return image310;
    }

    public int getIsContact() {
        return is_contact;
    }

    public int getIsFollow() {
        return is_follow;
    }

    public int getIsFriend() {
        return isFriend;
    }

    /**
     * Returns msisdn passed through Utilities.toLocalPhone rather than the raw field;
     * getPhoneNumber gives the normalized form, and the raw value is only in the public msisdn
     * field.
     */
    public String getMsisdn() {
        return Utilities.toLocalPhone(msisdn);
    }

    /**
     * Stores "" in place of null; getNameUser and nameIsPhone read the field directly, so they can
     * still see null if this has not run.
     */
    public String getName() {
        if (name == null)
            name = "";
        return name;
    }

    public String getNameUser() {
        return Utilities.getDisplayText(name, msisdn);
    }

    public String getPhoneNumber() {
        return Utilities.normalizePhoneNumber(msisdn);
    }

    public String getPlaceOfIssue() {
        return placeOfIssue;
    }

    public int getScore() {
        return score;
    }

    public long getSingerId() {
        return singer_id;
    }

    public String getSocialId() {
        return social_id;
    }

    public int getSource() {
        return source;
    }

    public int getState() {
        return state;
    }

    public int getTelecommunicationNetwork() {
        return telecommunicationNetwork;
    }

    public int getTypeLogin() {
        return typeLogin;
    }

    public int getUserType() {
        return user_type;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * True when either flag is exactly 1, e.g. is_follow 0 with isFriend 1 gives true.
     */
    public boolean isFollow() {
        return (is_follow == 1 || isFriend == 1);
    }

    /**
     * Matches on the numeric id alone; a user built from a contact carries the contact's user id
     * here.
     */
    public boolean isMyUser(Context c) {
        return (id == LoginObject.getId(c));
    }

    public boolean isSinger() {
        return user_type == USER_TYPE_SINGER;
    }

    /**
     * True when name and msisdn give the same result after Utilities.normalizePhoneNumber.
     */
    public boolean nameIsPhone() {
        return Utilities.normalizePhoneNumber(msisdn).equals(Utilities.normalizePhoneNumber(name));
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBlast(String blast) {
        this.blast = blast;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDateOfIssue(String dateOfIssue) {
        this.dateOfIssue = dateOfIssue;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImage310(String image310) {
        this.image310 = image310;
    }

    public void setIsContact(int is_contact) {
        this.is_contact = is_contact;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    /**
     * Writes the value that getFollow, getIsFollow and isFollow all read.
     */
    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlaceOfIssue(String placeOfIssue) {
        this.placeOfIssue = placeOfIssue;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSingerId(long singer_id) {
        this.singer_id = singer_id;
    }

    public void setSocialId(String social_id) {
        this.social_id = social_id;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTelecommunicationNetwork(int telecommunicationNetwork) {
        this.telecommunicationNetwork = telecommunicationNetwork;
    }

    public void setTypeLogin(int typeLogin) {
        this.typeLogin = typeLogin;
    }

    public void setUserType(int user_type) {
        this.user_type = user_type;
    }

    @Override
    public String toString() {
        // Prints only ids, phone, name and picture fields, leaving out flags, state, email and
        // identity details.
        return "{" +
                "id=" + id +
                ", msisdn='" + msisdn + '\'' +
                ", name='" + name + '\'' +
                ", image='" + image + '\'' +
                ", image310='" + image310 + '\'' +
                ", singer_id=" + singer_id +
                ", cover='" + cover + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}
