/*
 * Holds one media entry from the server, such as a song, a playlist, a video list or a Youtube
 * live item, as a Gson-mapped serializable record, along with client-side state such as local id,
 * download flags and playback position. Many getters repair missing data as they read it: some
 * null strings become empty and are stored back, absent lists are created empty, and image getters
 * fall back across several image fields. Nested entries live in either list_item or song_list, and
 * the list setters keep whichever one the getters read in step with the list last set. Stream
 * links come from mediaUrl by rewriting its rt query parameter, and the ringback-tone code and
 * price prefer values in infoExtra over the top-level fields.
 */
package com.jalrolix.keeng.model;

import android.text.TextUtils;

import com.jalrolix.keeng.util.Utilities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AllModel implements Serializable {
    private static final long serialVersionUID = 3013948182694996063L;

    /**
     * Values of type that methods here act on: 20 is written by both setPlaylist overloads, 101
     * makes isVideoList true and 911 makes isYoutube true.
     */
    public static final int TYPE_ITEM_PLAYLIST = 20;

    public static final int TYPE_ITEM_VIDEO_LIST = 101;

    public static final int TYPE_YOUTUBE_LIVEVIDEO = 911;

    /**
     * Field defaults apply under every constructor, and Gson keeps them for keys missing from the
     * JSON because it builds objects through the no-argument constructor.
     */
    @SerializedName("id")
    public long id = 0;
    @SerializedName("name")
    public String name = "";
    @SerializedName("singer")
    public String singer = "";
    @SerializedName("url")
    public String url;
    @SerializedName("download_url")
    public String downloadUrl;
    @SerializedName("media_url")
    private String mediaUrl;
    @SerializedName("image")
    public String image = "";
    @SerializedName("image310")
    public String image310 = "";
    @SerializedName("is_like")
    public int isLike = 0;
    @SerializedName("item_type")
    public int type;
    @SerializedName("is_download")
    public int isDownloadable = 1;
    @SerializedName("user")
    public UserInfo userInfo;
    @SerializedName("lyric")
    public String lyric = "";
    @SerializedName("album_id")
    public long albumId = -1;

    /**
     * Stays null until getIdentify normalizes it to "".
     */
    @SerializedName("identify")
    public String identify = null;
    /**
     * Kept as text; getTimeDownload restores "0" whenever it is empty.
     */
    private String timeDownload = "0";
    @SerializedName("price")
    public int price;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    private boolean isPlayLossless = false;

    /**
     * Turns this entry into a reference to the playlist by copying its id, name, url and user and
     * forcing type to TYPE_ITEM_PLAYLIST. A null model changes nothing, and fields such as the
     * images keep their old values.
     */
    public void setPlaylist(PlayListModel model) {
        if (model == null) {
            return;
        }

        id = model.id;
        type = TYPE_ITEM_PLAYLIST;
        name = model.name;
        url = model.url;
        userInfo = model.getUser();
    }

    /**
     * Same conversion for a PlayingList, which supplies only id, name and user id. The user id is
     * written into the current UserInfo, created if absent, so any other user fields already there
     * are kept.
     */
    public void setPlaylist(PlayingList model) {
        if (model == null) {
            return;
        }

        id = model.getId();
        type = TYPE_ITEM_PLAYLIST;
        name = model.getName();
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        userInfo.id = model.getUserId();
    }

    /**
     * Stores the nested list so that getSongList and getMediaList both return it afterwards. If
     * list_item (mediasList) is already set, the new list replaces it and songList is cleared;
     * otherwise it goes into songList. Passing null clears both, and the next getter call creates
     * a fresh empty songList.
     */
    public void setSongList(List<AllModel> songList) {
        if (songList == null) {
            this.songList = songList;
            mediasList = songList;
        } else {
            // Example: after Gson filled list_item with 3 items, setSongList with 5 items leaves
            // mediasList holding those 5 and songList null, so the getters return the 5.
            if (mediasList != null) {
                mediasList = songList;
                songList = null;
            }
            this.songList = songList;
        }
    }

    /**
     * Behaves exactly like setSongList.
     */
    public void setMediaList(List<AllModel> songList) {
        if (songList == null) {
            this.songList = songList;
            mediasList = songList;
        } else {
            if (mediasList != null) {
                mediasList = songList;
                songList = null;
            }
            this.songList = songList;
        }
    }

    public boolean isPlayLossless() {
        return isPlayLossless;
    }

    public void setPlayLossless(boolean playLossless) {
        isPlayLossless = playLossless;
    }

    /**
     * Filled from list_item; when non-null it wins over songList in both list getters.
     */
    @SerializedName("list_item")
    private List<AllModel> mediasList;

    /**
     * Never returns null, because it falls back to songList and creates it empty if needed. The
     * stored list itself is returned, so anything a caller adds stays in this object.
     */
    public List<AllModel> getMediaList() {
        if (mediasList != null) {
            return mediasList;
        }
        if (songList == null) {
            songList = new ArrayList<>();
        }
        return songList;
    }

    @SerializedName("song_list")
    private List<AllModel> songList;

    public int getType() {
        return type;
    }

    public String getAlbumName() {
        return albumName;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Same lookup as getMediaList: list_item first, then song_list, created empty if missing.
     */
    public List<AllModel> getSongList() {
        if (mediasList != null) {
            return mediasList;
        }
        if (songList == null) {
            songList = new ArrayList<>();
        }
        return songList;
    }

    /**
     * Gives "" or 0 when no user is attached, instead of null or an exception.
     */
    public String getNameUser() {
        if (userInfo != null) {
            return userInfo.getNameUser();
        }
        return "";
    }

    public long getUserId() {
        if (userInfo != null) {
            return userInfo.getId();
        }
        return 0;
    }

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    @SerializedName("url_link")
    private String urlLink;

    public String getUrlLink() {
        return urlLink;
    }

    /**
     * Prefers a non-empty price from infoExtra; otherwise returns the top-level crbt_price, which
     * may be null.
     */
    public String getCrbtPrice() {
        if (infoExtra != null) {
            String crbtPriceInfoExtract = infoExtra.getCrbtPrice();
            if (crbtPriceInfoExtract != null && !crbtPriceInfoExtract.isEmpty()) {
                return crbtPriceInfoExtract;
            }
        }
        return crbtPrice;
    }

    /**
     * Prefers a non-empty code from infoExtra, otherwise ringbacktone_code; it follows the same
     * rule as getCrbtPrice.
     */
    public String getCrbtCode() {
        if (infoExtra != null) {
            String crbtCodeInfoExtra = infoExtra.getCrbtCode();
            if (crbtCodeInfoExtra != null && !crbtCodeInfoExtra.isEmpty()) {
                return crbtCodeInfoExtra;
            }
        }
        return crbtCode;
    }

    /**
     * Kiểm tra có đăng ký RBT không dựa theo crbt_code
     */
    public boolean hasRingbacktone() {
        // The result matches whether getCrbtCode would return non-empty text.
        if (infoExtra != null) {
            String crbtCodeInfoExtra = infoExtra.getCrbtCode();
            if (crbtCodeInfoExtra != null && !crbtCodeInfoExtra.isEmpty()) {
                return true;
            }
        }
        return crbtCode != null && !crbtCode.isEmpty();
    }

    /**
     * Lấy tiền RBT giá từ giá trị crbt_price. Cho dialog xác nhận đăng ký RBT.
     */
    public String getPriceRBTForDialog() {
        // Parses the price from getCrbtPrice and groups its thousands with dots, so "5000" becomes
        // "5.000". Text that fails to parse, such as "abc", gives the fixed "5.000", and a null or
        // empty price gives "".
        String crpt = getCrbtPrice();
        if (crpt != null && !crpt.isEmpty()) {
            try {
                double paRate = Double.parseDouble(crpt);
                return formatPriceCrbt(paRate);
            } catch (Exception e) {
                String error = "getPriceRBTForDialog: " + e.getMessage();
            }
            return "5.000";
        } else {

            return "";
        }
    }

    /**
     * Uses the US number format with its grouping separator swapped for a dot, so 5000.0 prints as
     * "5.000" and 1500000.0 as "1.500.000"; whole numbers get no decimal part.
     */
    public static String formatPriceCrbt(Double price) {
        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        format.setDecimalFormatSymbols(symbols);
        return format.format(price);
    }

    /**
     * Only the value 1 counts as lossless.
     */
    public boolean isLossless() {
        return isLossless == 1;
    }

    public int getIsLossless() {
        return isLossless;
    }

    public void setIsLossless(int isLossless) {
        this.isLossless = isLossless;
    }

    /**
     * Read first by getImageCover before it falls back to the other image fields.
     */
    @SerializedName("image_path_cover")
    public String imageCover = "";
    @SerializedName("listen_no")
    private long listened = 0;
    @SerializedName("is_lossless")
    private int isLossless = 0;
    @SerializedName("doc_quyen")
    private int docQuyen = 0;
    /**
     * Set on the client only; it has no JSON key annotation.
     */
    private boolean isDownloadLossless = false;

    public boolean isDownloadLossless() {
        return isDownloadLossless;
    }

    public void setDownloadLossless(boolean downloadLossless) {
        isDownloadLossless = downloadLossless;
    }

    @SerializedName("total_share")
    private long totalShare = 0;
    @SerializedName("total_like")
    private long totalLike = 0;
    @SerializedName("number_comment")
    private long totalComment = 0;
    @SerializedName("singer_id")
    private long singerId = 0;


    public long getTotalComment() {
        return totalComment;
    }

    public void setTotalComment(long totalComment) {
        this.totalComment = totalComment;
    }

    public String getIdentifyPush() {
        return identifyPush;
    }

    public void setIdentifyPush(String identifyPush) {
        this.identifyPush = identifyPush;
    }

    /**
     * Has no JSON key annotation, so it is set only through its setter or under its field name.
     */
    private String identifyPush;
    @SerializedName("image_path")
    private String imagePath = "";
    @SerializedName("download_url_lossless")
    private String downloadUrlLossless = "";
    @SerializedName("lyric_path")
    private String lyricUrl = "";
    @SerializedName("crbt_price")
    private String crbtPrice;
    @SerializedName("ringbacktone_code")
    private String crbtCode;
    @SerializedName("record_name")
    private String recordName = "";
    private String actionType = "";
    /**
     * Defaults to 0 and is shown in toString next to the server id.
     */
    private long localId = 0;

    //Link Youtube
    @SerializedName("linkYoutube")
    private String linkYoutube = "";
    /**
     * 1 marks a video list; isVideoList also accepts type 101.
     */
    @SerializedName("is_album_video")
    private int isVideoList = 0;
    @SerializedName("total_media")
    private int totalMedia = 0;
    /**
     * When present, its non-empty ringback-tone code and price override crbtCode and crbtPrice.
     */
    @SerializedName("info_extra")
    private MediaInfoExtra infoExtra;

    public long getTimeStartPlay() {
        return timeStartPlay;
    }

    public void setTimeStartPlay(long timeStartPlay) {
        this.timeStartPlay = timeStartPlay;
    }

    private long timeStartPlay;

    /**
     * Falls back to the getImage310 chain, so it returns "" only when every image field is empty.
     */
    public String getImageCover() {
        if (!TextUtils.isEmpty(imageCover)) {
            return imageCover;
        }
        return getImage310();
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getRecordName() {
        return recordName;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    private boolean isFavorite = false;

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * Turns a null mediaUrl into "" and stores it. Other methods here read the field directly and
     * do their own empty checks.
     */
    public String getMediaUrl() {
        if (mediaUrl == null)
            mediaUrl = "";
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    private int source;

    public int getIsPermission() {
        return this.isPermission;
    }

    public void setIsPermission(int isPermission) {
        this.isPermission = isPermission;
    }

    public List<String> getListImage() {
        if (listImage == null) {
            listImage = new ArrayList<>();
        }
        return listImage;
    }

    /**
     * Joins the non-empty entries with '|' and drops the trailing separator, so ["a", "", "b"]
     * gives "a|b". A null or empty list, or one holding only empty entries, gives "".
     */
    public String getListImageStr() {
        if (listImage != null && !listImage.isEmpty()) {
            StringBuilder sb = new StringBuilder("");
            for (int i = 0; i < listImage.size(); i++) {
                String temp = listImage.get(i);
                if (!TextUtils.isEmpty(temp)) {
                    sb.append(temp).append("|");
                }
            }
            String temp = sb.toString();
            if (temp.length() > 0) {
                temp = temp.substring(0, temp.length() - 1);
            }
            return temp;
        }
        return "";
    }

    public void setListImage(List<String> listImage) {
        this.listImage = listImage;
    }

    public List<UserInfo> getListUser() {
        if (listUser == null) {
            listUser = new ArrayList<>();
        }
        return listUser;
    }

    @SerializedName("list_image")
    private List<String> listImage;
    @SerializedName("list_user")
    private List<UserInfo> listUser;
    @SerializedName("is_permission")
    private int isPermission;
    @SerializedName("duration")
    private String duration;

    /**
     * When empty, getNormalMediaUrl falls back to mediaUrl.
     */
    private String normalMediaUrl = "";

    @SerializedName("list_resolution")
    private List<StreamingModel> resolutionList;

    /**
     * Only the values 1 and 3 make this true.
     */
    public boolean isDocQuyen() {
        return docQuyen == 1 || docQuyen == 3;
    }

    /**
     * Gson also uses this constructor. songList and adObjects start empty and vipTypeView starts
     * at 1, and any values in the JSON then overwrite them.
     */
    public AllModel() {
        songList = new ArrayList<>();
        adObjects = new ArrayList<>();
        vipTypeView = 1;
    }

    /**
     * Copies the list into a new songList, so later changes to the caller's list are not seen. The
     * list must be non-null or addAll throws a NullPointerException, and adObjects stays null
     * until getAdObjects creates it.
     */
    public AllModel(String name, List<AllModel> list, int type) {
        this.name = name;
        this.songList = new ArrayList<>();
        this.songList.addAll(list);
        this.type = type;

        vipTypeView = 1;
    }

    /**
     * Stores the passed songList reference itself rather than a copy, and widens listen_no to
     * long.
     */
    public AllModel(int type, long id, String name, String singer,
                    String image, String mediaUrl, String url, String download_url,
                    int listen_no, ArrayList<AllModel> songList) {
        super();
        this.type = type;
        this.id = id;
        this.name = name;
        this.singer = singer;
        this.image = image;
        this.mediaUrl = mediaUrl;
        this.url = url;
        this.downloadUrl = download_url;
        this.listened = listen_no;
        this.songList = songList;

        vipTypeView = 1;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public String getIdentify() {
        if (identify == null) {
            identify = "";
        }
        return identify;
    }

    /**
     * Only a mediaUrl ending in ".m3u8" counts as live; an empty or null mediaUrl does not.
     */
    public boolean isLiveVideo() {
        if (!TextUtils.isEmpty(mediaUrl)) {
            return mediaUrl.endsWith(".m3u8");
        }
        return false;
    }

    /**
     * Example: "h/a?id=1&rt=WP" becomes "h/a?id=1&rt=4G". A link without "&rt=WP" comes back
     * unchanged, and an empty mediaUrl gives "".
     */
    public String getLosslessUrl() {
        if (TextUtils.isEmpty(mediaUrl)) {
            return "";
        }
        String link = mediaUrl;
        boolean isContain = link.contains("&rt=WP");
        if (!isContain) {
            return link;
        }
        return link.replace("&rt=WP", "&rt=4G");
    }

    /**
     * Adds v=7965 and forces rt to CP. "h/a?x=1&rt=WP" becomes "h/a?x=1&rt=CP&v=7965", "h/a?x=1"
     * becomes "h/a?x=1&v=7965&rt=CP", and "h/a" becomes "h/a?rt=CP&v=7965". An empty or null
     * mediaUrl is returned as it is.
     */
    public String getMediaLink() {
        String link = mediaUrl;
        if (!TextUtils.isEmpty(link)) {
            boolean isContain = link.contains("?");
            if (isContain) {
                // v is appended before the rt checks, so it lands after an existing rt and before
                // an added one.
                link = link + "&v=7965";
                isContain = link.contains("&rt=");
                if (isContain) {
                    isContain = link.contains("&rt=WP");
                    if (isContain) {
                        link = link.replace("&rt=WP", "&rt=CP");
                    } else {
                        isContain = link.contains("&rt=P");
                        if (isContain) {
                            link = link.replace("&rt=P", "&rt=CP");
                        }
                    }
                } else {
                    link = link + "&rt=CP";
                }
            } else {
                link = link + "?rt=CP";
                link = link + "&v=7965";
            }
        }
        return link;
    }

    public String getLyricUrl() {
        return lyricUrl;
    }

    public void setLyricUrl(String lyric) {
        this.lyricUrl = lyric;
    }

    public String getDownloadUrlLossless() {
        return downloadUrlLossless;
    }

    /**
     * Starts at 1 in every constructor; type_view in the JSON overrides it.
     */
    @SerializedName("type_view")
    private int vipTypeView;

    public int getTypeView() {
        return vipTypeView;
    }

    public void setTypeView(int vipTypeView) {
        this.vipTypeView = vipTypeView;
    }

    /**
     * Set and read only through its accessors here; nothing in this class interprets it.
     */
    private int seek;

    public int getSeek() {
        return seek;
    }

    public void setSeek(int seek) {
        this.seek = seek;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDocQuyen() {
        return docQuyen;
    }

    public void setDocQuyen(int docQuyen) {
        this.docQuyen = docQuyen;
    }

    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    /**
     * Returns "name - singer" only when both are non-empty. Otherwise it returns the raw name
     * field, which is not normalized here and may be null.
     */
    public String getTitleCoverSinger() {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(singer)) {
            return name + " - " + singer;
        }
        return name;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    private int action = 1;

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * Tries image, then image310, imagePath and the first listImage entry, and returns "" when all
     * are empty. getImage310 uses the same order with the first two swapped.
     */
    public String getImage() {
        if (!TextUtils.isEmpty(image)) {
            return image;
        } else if (!TextUtils.isEmpty(image310)) {
            return image310;
        } else if (!TextUtils.isEmpty(imagePath)) {
            return imagePath;
        } else if (listImage != null && !listImage.isEmpty()) {
            return listImage.get(0);
        } else {
            return "";
        }
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImage310(String image310) {
        this.image310 = image310;
    }

    public String getSinger() {
        if (singer == null) {
            singer = "";
        }
        return singer;
    }

    public String getImage310() {
        if (!TextUtils.isEmpty(image310)) {
            return image310;
        } else if (!TextUtils.isEmpty(image)) {
            return image;
        } else if (!TextUtils.isEmpty(imagePath)) {
            return imagePath;
        } else if (listImage != null && !listImage.isEmpty()) {
            return listImage.get(0);
        } else {
            return "";
        }
    }

    public boolean isLiked() {
        return isLike == 1;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    /**
     * A negative count is reset to 0 before the increment, so like() on -2 leaves 1.
     */
    public void like() {
        if (totalLike < 0)
            totalLike = 0;
        totalLike++;
        isLike = 1;
    }

    /**
     * Decrements only while the count is positive, so unlike never takes it below zero.
     */
    public void unlike() {
        if (totalLike > 0)
            totalLike--;
        isLike = 0;
    }

    public long getTotal_like() {
        return totalLike;
    }

    public void setTotal_like(long totalLike) {
        this.totalLike = totalLike;
    }

    public long getTotal_share() {
        return totalShare;
    }

    public void setTotal_share(long totalShare) {
        this.totalShare = totalShare;
    }

    public long getSinger_id() {
        return singerId;
    }

    public void setSinger_id(long singerId) {
        this.singerId = singerId;
    }

    /**
     * True for is_album_video equal to 1 or for item_type 101.
     */
    public boolean isVideoList() {
        return isVideoList == 1 || type == TYPE_ITEM_VIDEO_LIST;
    }

    public int getTotalMedia() {
        return totalMedia;
    }

    public void setTotalMedia(int totalMedia) {
        this.totalMedia = totalMedia;
    }

    public String getLinkYoutube() {
        return linkYoutube;
    }

    /**
     * Lấy id video cua youtube
     */
    public String getIdYoutube() {
        // Extracts the id from linkYoutube on first use and caches it in idYoutube; an empty
        // result is computed again on the next call.
        if (TextUtils.isEmpty(idYoutube)) {
            idYoutube = Utilities.extractYoutubeId(linkYoutube);
        }
        return idYoutube;
    }

    @Override
    public String toString() {
        return "{" +
                ", id=" + id +
                ", name=" + name +
                ", localId=" + localId +
                ", identify='" + identify + '\'' +
                ", image310='" + image310 + '\'' +
                ", image='" + image + '\'' +
                ", item_type=" + type +
                ", total_like=" + totalLike +
                ", total_share=" + totalShare +
                ", url='" + url + '\'' +

                '}';
    }

    /**
     * Gives "" for zero or negative likes, so no count is shown. getListenNo, by contrast, formats
     * even zero.
     */
    public String getLikeNo() {
        if (totalLike > 0) {
            return Utilities.formatCount(totalLike);
        } else {
            return "";
        }
    }

    public String getListenNo() {
        return Utilities.formatCount(listened);
    }

    public long getListened() {
        return listened;
    }

    public void setListened(long listen_no) {
        this.listened = listen_no;
    }

    /**
     * Gives "" when there are no comments, following the same rule as getLikeNo.
     */
    public String getCommentNo() {
        if (totalComment > 0) {
            return Utilities.formatCount(totalComment);
        } else {
            return "";
        }
    }

    public void setLocalId(long id) {
        this.localId = id;
    }

    public long getLocalId() {
        return this.localId;
    }

    public void setTimeDownload(String time) {
        this.timeDownload = time;
    }

    public String getTimeDownload() {
        // Restores "0" for null or empty text and stores it back.
        if (TextUtils.isEmpty(timeDownload)) {
            timeDownload = "0";
        }
        return timeDownload;
    }

    public void setDownloadUrl(String url) {
        this.downloadUrl = url;
    }

    public String getDownloadUrl() {

        return downloadUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public MediaInfoExtra getInfoExtra() {
        return infoExtra;
    }

    public void setInfoExtra(MediaInfoExtra infoExtra) {
        this.infoExtra = infoExtra;
    }

    public boolean isYoutube() {
        return type == TYPE_YOUTUBE_LIVEVIDEO;
    }

    public int getPercentListen() {
        return percentListen;
    }

    public void setPercentListen(int percentListen) {
        this.percentListen = percentListen;
    }

    private int percentListen;


    public int stateDownloading;


    /**
     * True when list_resolution has at least one entry; the call creates an empty list if none was
     * set.
     */
    public boolean isAdaptiveStreaming() {
        return !getResolutionList().isEmpty();
    }

    public List<StreamingModel> getResolutionList() {
        if (resolutionList == null) {
            resolutionList = new ArrayList<>();
        }
        return resolutionList;
    }

    public void setResolutionList(List<StreamingModel> resolutionList) {
        this.resolutionList = resolutionList;
    }

    public void setNormalMediaUrl(String normalMediaUrl) {
        this.normalMediaUrl = normalMediaUrl;
    }

    /**
     * Falls back to mediaUrl, which may be null, when no separate normal URL was set.
     */
    public String getNormalMediaUrl() {
        if (TextUtils.isEmpty(normalMediaUrl)) {
            return mediaUrl;
        }
        return normalMediaUrl;
    }

    /**
     * Trả về link local nếu có, ngược lại là media_url
     */
    public String getURLMedia() {
        // localUrl wins whenever it is non-empty; otherwise the raw mediaUrl field is returned,
        // which may be null.
        if (!TextUtils.isEmpty(localUrl)) {
            return localUrl;
        } else {
            return mediaUrl;
        }
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    @SerializedName("local_url")
    public String localUrl;

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    private String albumName = "";
    /**
     * Cache for getIdYoutube; an empty value means it has not been derived yet.
     */
    private String idYoutube = "";
    @SerializedName("list_ads")
    private ArrayList<AdsObject> adObjects;

    /**
     * Never returns null, which covers objects from the two constructors that leave adObjects
     * unset.
     */
    public ArrayList<AdsObject> getAdObjects() {
        if (adObjects == null) {
            adObjects = new ArrayList<>();
        }
        return adObjects;
    }

    public void setAdObjects(ArrayList<AdsObject> adObjects) {
        this.adObjects = adObjects;
    }

}
