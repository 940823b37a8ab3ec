/*
 * Holds one subscription package as read by Gson from the JSON keys named in the @SerializedName
 * annotations, plus fields the client sets afterwards. Several flags arrive as strings; the
 * boolean accessors read them by comparing against fixed literals with the literal on the left, so
 * a null or absent value simply reads as false. The field initializers give defaults for any key
 * the JSON leaves out, and the fixed serialVersionUID keeps Java serialization of instances
 * independent of a computed class hash.
 */
package com.jalrolix.keeng.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PackageModel implements Serializable {
    public final static String REGIS_VIP_SRC_CLICK_FREE_DATA = "click_free_data";
    public final static String REGIS_VIP_SRC_CLICK_PLAY_SVOD = "click_play_svod";
    public final static String REGIS_VIP_SRC_CLICK_POPUP_PLAYER_AVOD = "click_popup_player_avod";
    public final static String REGIS_VIP_SRC_CLICK_RENT_TVOD = "click_rent_tvod";
    public final static String REGIS_VIP_SRC_CLICK_GROUP_FREE_DATA = "click_group_free_data";
    public final static String REGIS_VIP_SRC_INFO_USER = "info_user";
    public final static String REGIS_VIP_SRC_CLICK_PLAY_BIGSIX = "click_play_bigsix";
    public final static int TYPE_INFO_KEENG = 1;
    public final static int TYPE_INFO_MOVIE = 2;
    public final static int TYPE_NO_INFO_KEENG = 3;
    public final static int TYPE_NO_INFO_MOVIE = 4;
    /**
     * Fixed so that serialized instances only stay readable while the serialized field layout
     * stays compatible with the stored form.
     */
    private static final long serialVersionUID = 3614527646917812166L;
    /**
     * isFreeData and packageId carry no annotation, so Gson matches them only by their Java names;
     * isFreeData is a separate value from the "is_free_data" string held in isVipMovieFreeData.
     */
    boolean isFreeData;
    String packageId;
    @SerializedName("id")
    private int id = 0;
    @SerializedName("name_display")
    private String nameDisplay;
    @SerializedName("info_package")
    private String infoPackage;
    /**
     * Stored as an int: isInvite() treats any nonzero value as true, so a server value of 2 gives
     * getIsInvite() == 2 and isInvite() == true, while setInvite only ever writes 1 or 0.
     */
    @SerializedName("is_invite")
    private int isInvite = 0;
    @SerializedName("popup_reg")
    private String popupRegis;
    @SerializedName("sms_syntax_confirm")
    private String smsSyntaxConfirm;
    @SerializedName("sms_short_num_confirm")
    private String smsShortNumConfirm;
    @SerializedName("popup_confirm")
    private String popupConfirm;
    @SerializedName("popup_confirm_tvod")
    private String popupConfirmTvod;
    @SerializedName("popup_confirm_big6")
    private String popupConfirmBigsix;
    @SerializedName("spoint")
    private String spoint;
    /**
     * Read by isMovieConfirmSms, which compares it to "ON" ignoring case, so "on" and "On" both
     * count and null does not.
     */
    @SerializedName("sms_confirm_status")
    private String smsConfirmStatus;
    @SerializedName("popup_syntax")
    private String popupSyntax;
    /**
     * One string feeds two checks: isVip() needs exactly "1" and isSubMusic() needs exactly "2",
     * so at most one can be true; the default "" leaves both false when the key is missing.
     */
    @SerializedName("is_vip")
    private String isVip = "";
    @SerializedName("is_install")
    private String isInstall;
    @SerializedName("cp_code")
    private String cpCode;
    @SerializedName("expire_date")
    private String expireDate;
    @SerializedName("package_name")
    private String packageName;
    /**
     * The JSON key "isVip" (camel case) is different from "is_vip" above; it lands here and drives
     * isVipMovie() and isSuperVipMovie().
     */
    @SerializedName("isVip")
    private String isVipMovie = "";
    @SerializedName("isSub")
    private String isSubMovie = "";
    @SerializedName("level")
    private int level = 0;
    /**
     * The key "is_free_data" is stored here as a string; isVipMovieNoFreeData() is true only for
     * exactly "0", so the default "" or an absent key does not count as no-free-data.
     */
    @SerializedName("is_free_data")
    private String isVipMovieFreeData = "";
    @SerializedName("typeRegister")
    private String typeRegister = "";
    @SerializedName("info_detail_pending")
    private String infoSubPlayerMovie;
    @SerializedName("info_detail_no_free")
    private String infoSubPlayerNoFreeMovie;
    @SerializedName("popup_reg_TVOD")
    private String popupRegisTvod;
    @SerializedName("info_sub_pending")
    private String infoSubMovie;
    /**
     * These flags and the fields below have no annotation; Gson fills them only if the JSON
     * happens to use the Java field name, otherwise they keep these defaults until a setter
     * changes them.
     */
    boolean isOnViSa = false;
    boolean isOnTelePurchase = false;
    private long idMovie = 0;
    private String channel = "";
    private boolean isMovie = false;
    private int typePopupSource = 0;
    private int typeVipInfo = 0;
    /**
     * Defaults to true, so a confirmation is reported as shown unless setShowConfirm(false) is
     * called.
     */
    private boolean isShowConfirm = true;
    private String source = "";
    /**
     * price and renewalTime are package-private with no accessors in this class, so only code in
     * the same package reads or writes them.
     */
    String price = "";
    String renewalTime = "";
    private String packageCode = "";


    public String getChannel() {
        return channel;
    }

    public String getCpCode() {
        return cpCode;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public int getId() {
        return id;
    }

    public long getIdMovie() {
        return idMovie;
    }

    public String getInfoPackage() {
        return infoPackage;
    }

    public String getInfoSubMovie() {
        return infoSubMovie;
    }

    public String getInfoSubPlayerMovie() {
        return infoSubPlayerMovie;
    }

    public String getInfoSubPlayerNoFreeMovie() {
        return infoSubPlayerNoFreeMovie;
    }

    public String getIsInstall() {
        return isInstall;
    }

    public int getIsInvite() {
        return isInvite;
    }

    public String getIsSubMovie() {
        return isSubMovie;
    }

    public String getIsVip() {
        return isVip;
    }

    public String getIsVipMovie() {
        return isVipMovie;
    }

    public String getIsVipMovieFreeData() {
        return isVipMovieFreeData;
    }

    public int getLevel() {
        return level;
    }

    public String getNameDisplay() {
        return nameDisplay;
    }

    public String getPackageCode() {
        return packageCode;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPopupConfirm() {
        return popupConfirm;
    }

    public String getPopupConfirmBigsix() {
        return popupConfirmBigsix;
    }

    public String getPopupConfirmTvod() {
        return popupConfirmTvod;
    }

    public String getPopupRegis() {
        return popupRegis;
    }

    public String getPopupRegisTvod() {
        return popupRegisTvod;
    }

    public String getPopupSyntax() {
        return popupSyntax;
    }

    public String getSmsConfirmStatus() {
        return smsConfirmStatus;
    }

    public String getSmsShortNumConfirm() {
        return smsShortNumConfirm;
    }

    public String getSmsSyntaxConfirm() {
        return smsSyntaxConfirm;
    }

    public String getSource() {
        return source;
    }

    public String getSpoint() {
        return spoint;
    }

    public int getTypePopupSource() {
        return typePopupSource;
    }

    public String getTypeRegister() {
        return typeRegister;
    }

    public int getTypeVipInfo() {
        return typeVipInfo;
    }

    /**
     * Returns the plain boolean field, not the "is_free_data" string; for that value use
     * isVipMovieNoFreeData().
     */
    public boolean isFreeData() {
        return isFreeData;
    }

    /**
     * Any nonzero count is treated as invited; 0, the default, is not.
     */
    public boolean isInvite() {
        return isInvite != 0;
    }

    public boolean isMovie() {
        return isMovie;
    }

    /**
     * The literal is the receiver, so a null smsConfirmStatus yields false instead of throwing.
     */
    public boolean isMovieConfirmSms() {
        return "ON".equalsIgnoreCase(smsConfirmStatus);
    }

    /**
     * Returns true for every instance; no field is consulted, unlike the movie check above.
     */
    public boolean isMusicConfirmSms() {
        return true;
    }

    public boolean isOnTelePurchase() {
        return isOnTelePurchase;
    }

    public boolean isOnViSa() {
        return isOnViSa;
    }

    public boolean isShowConfirm() {
        return isShowConfirm;
    }

    /**
     * Exact string match: "1" passes, while " 1", "01" and null do not.
     */
    public boolean isSubMovie() {
        return "1".equals(isSubMovie);
    }

    /**
     * Matches only "2", the value distinct from the "1" that isVip() looks for.
     */
    public boolean isSubMusic() {
        return "2".equals(isVip);
    }

    /**
     * Both parts must hold: isVipMovie exactly "1" and packageName equal to "MV" ignoring case.
     * For example "1" with "mv" gives true, "1" with null gives false, and "0" with "MV" gives
     * false.
     */
    public boolean isSuperVipMovie() {
        return "1".equals(isVipMovie) && "MV".equalsIgnoreCase(packageName);
    }

    public boolean isVip() {
        return "1".equals(isVip);
    }

    public boolean isVipMovie() {
        return "1".equals(isVipMovie);
    }

    /**
     * Only an explicit "0" counts, so an absent key (default "") or null returns false.
     */
    public boolean isVipMovieNoFreeData() {
        return "0".equals(isVipMovieFreeData);
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setFreeData(boolean isFreeData) {
        this.isFreeData = isFreeData;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdMovie(long idMovie) {
        this.idMovie = idMovie;
    }

    public void setInfoPackage(String infoPackage) {
        this.infoPackage = infoPackage;
    }

    public void setInfoSubMovie(String infoSubMovie) {
        this.infoSubMovie = infoSubMovie;
    }

    public void setInfoSubPlayerMovie(String infoSubPlayerMovie) {
        this.infoSubPlayerMovie = infoSubPlayerMovie;
    }

    public void setInfoSubPlayerNoFreeMovie(String infoSubPlayerNoFreeMovie) {
        this.infoSubPlayerNoFreeMovie = infoSubPlayerNoFreeMovie;
    }

    /**
     * Maps the boolean onto the int field as 1 or 0, so isInvite() returns the same value
     * afterwards; setIsInvite stores any raw int instead.
     */
    public void setInvite(boolean invite) {
        isInvite = invite ? 1 : 0;
    }

    public void setIsInstall(String isInstall) {
        this.isInstall = isInstall;
    }

    public void setIsInvite(int isInvite) {
        this.isInvite = isInvite;
    }

    public void setIsSubMovie(String isSubMovie) {
        this.isSubMovie = isSubMovie;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public void setIsVipMovie(String isVipMovie) {
        this.isVipMovie = isVipMovie;
    }

    public void setIsVipMovieFreeData(String isVipMovieFreeData) {
        this.isVipMovieFreeData = isVipMovieFreeData;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMovie(boolean movie) {
        isMovie = movie;
    }

    public void setNameDisplay(String nameDisplay) {
        this.nameDisplay = nameDisplay;
    }

    public void setOnTelePurchase(boolean onTelePurchase) {
        isOnTelePurchase = onTelePurchase;
    }

    public void setOnViSa(boolean onViSa) {
        isOnViSa = onViSa;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPopupConfirm(String popupConfirm) {
        this.popupConfirm = popupConfirm;
    }

    public void setPopupConfirmBigsix(String popupConfirmBigsix) {
        this.popupConfirmBigsix = popupConfirmBigsix;
    }

    public void setPopupConfirmTvod(String popupConfirmTvod) {
        this.popupConfirmTvod = popupConfirmTvod;
    }

    public void setPopupRegis(String popupRegis) {
        this.popupRegis = popupRegis;
    }

    public void setPopupRegisTvod(String popupRegisTvod) {
        this.popupRegisTvod = popupRegisTvod;
    }

    public void setPopupSyntax(String popupSyntax) {
        this.popupSyntax = popupSyntax;
    }

    public void setShowConfirm(boolean showConfirm) {
        isShowConfirm = showConfirm;
    }

    public void setSmsConfirmStatus(String smsConfirmStatus) {
        this.smsConfirmStatus = smsConfirmStatus;
    }

    public void setSmsShortNumConfirm(String smsShortNumConfirm) {
        this.smsShortNumConfirm = smsShortNumConfirm;
    }

    public void setSmsSyntaxConfirm(String smsSyntaxConfirm) {
        this.smsSyntaxConfirm = smsSyntaxConfirm;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSpoint(String spoint) {
        this.spoint = spoint;
    }

    public void setTypePopupSource(int typePopupSource) {
        this.typePopupSource = typePopupSource;
    }

    public void setTypeRegister(String typeRegister) {
        this.typeRegister = typeRegister;
    }

    public void setTypeVipInfo(int typeVipInfo) {
        this.typeVipInfo = typeVipInfo;
    }

    /**
     * Prints only part of the state: the SMS, TVOD and level fields, among others, are left out,
     * so two instances that differ only there print the same.
     */
    @Override
    public String toString() {
        return "{" +
                "id=" + id +
                ", nameDisplay='" + nameDisplay + '\'' +
                ", infoPackage='" + infoPackage + '\'' +
                ", isInvite=" + isInvite +
                ", popupRegis='" + popupRegis + '\'' +
                ", popupConfirm='" + popupConfirm + '\'' +
                ", popupSyntax='" + popupSyntax + '\'' +
                ", isVip='" + isVip + '\'' +
                ", isInstall='" + isInstall + '\'' +
                ", packageName='" + packageName + '\'' +
                ", isVipMovie='" + isVipMovie + '\'' +
                ", isSubMovie='" + isSubMovie + '\'' +
                ", channel='" + channel + '\'' +
                ", source='" + source + '\'' +
                ", isInStall='" + isInstall + '\'' +
                '}';
    }


}
