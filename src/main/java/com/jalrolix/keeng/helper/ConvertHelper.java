/*
 * Converts between the app's model objects (search results, playlists, notices, feeds and topics)
 * and prepares lists of AllModel for display. Each converter builds a new target and copies
 * selected fields. Most converters return an empty target for null input, but searchToAllModel and
 * searchToPlayList return null. Several list helpers change the given list in place: they drop
 * null entries, some stamp a numeric source on each kept item, and for type-1 items they pick a
 * cover from each item's image list. That cover choice rotates through the list while consecutive
 * type-1 items share a singer id. All methods are static and keep no state between calls.
 */
package com.jalrolix.keeng.helper;

import android.text.TextUtils;

import app.util.ExceptionUtils;

import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.FeedConnection;
import com.jalrolix.keeng.model.Notices;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.model.SearchModel;
import com.jalrolix.keeng.model.Topic;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.model.personal.CommentFeed;
import com.jalrolix.keeng.model.personal.FeedsModel;
import com.jalrolix.keeng.model.personal.ReplyComment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ConvertHelper {
    /**
     * Maps playlist fields onto an AllModel, using the creator as singer and the cover as image; a
     * null playlist yields an AllModel with only its defaults.
     */
    public static AllModel playListToAllModel(PlayListModel p) {
        AllModel result = new AllModel();
        if (p != null) {
            result.setId(p.getId());
            result.setType(p.getType());
            result.setName(p.getName());
            result.setSinger(p.getCreator());
            result.setImage(p.getCover());
            result.setUrl(p.getUrl());
            result.setFavorite(p.isFavorite());
        }

        return result;
    }

    /**
     * Returns null for null input, unlike the converters that return an empty object. Source is
     * fixed at 2, the same value the other search converters use.
     */
    public static AllModel searchToAllModel(SearchModel s) {
        if (s == null) return null;
        AllModel result = new AllModel();
        // If converting s.id throws, the exception is only logged and id keeps the AllModel
        // default, so the remaining fields are still filled.
        try {
            result.id = Long.valueOf(s.id);
        } catch (Exception e) {
            ExceptionUtils.logException("ConvertHelper", e);
        }
        result.name = s.getFullName();
        result.singer = s.getFullSinger();
        result.setListened(s.getListened());
        result.type = s.getType();
        result.setIsLossless(s.getIsLossless());
        result.setSource(2);
        return result;
    }

    /**
     * Unlike searchToAllModel, this takes the id through getIdInt and builds the image by joining
     * prefix and the raw image name. A null prefix or a null image becomes the text "null" in the
     * result.
     */
    public static AllModel searchToAllModelWithImage(SearchModel s, String prefix) {
        AllModel result = new AllModel();

        if (s != null) {
            result.setId(s.getIdInt());
            result.setName(s.getFullName());
            result.setSinger(s.getFullSinger());
            result.setType(s.getType());
            result.setImage(prefix + s.getImage());
            result.setListened(s.getListened());
            result.setSource(2);
        }

        return result;
    }

    /**
     * Reverse of playListToAllModel for the fields both share, plus the owner, the total media
     * count and the media list; a null input yields an empty playlist.
     */
    public static PlayListModel allModelToPlayList(AllModel a) {
        PlayListModel result = new PlayListModel();
        if (a != null) {
            result.setId(a.getId());
            result.setName(a.getName());
            result.setType(a.getType());
            result.setUrl(a.getUrl());
            result.setUser(a.getUserInfo());
            result.setFavorite(a.isFavorite());
            result.setTotalMedia(a.getTotalMedia());
            result.setMediaList(a.getMediaList());
        }

        return result;
    }

    /**
     * Builds a feed entry from a notice, splitting it into a media item (the notice text as its
     * name), a comment keyed by the notice's status id, and a friend holding the sender's name, id
     * and avatar link.
     */
    public static FeedsModel noticeToFeedsModel(Notices notices) {
        FeedsModel result = new FeedsModel();
        if (notices != null) {
            result.media_item = new AllModel();
            result.media_item.setName(notices.getContentNotify());
            // Id and type are parsed in one try block, so a bad id also leaves the type unset.
            // Either failure is logged, and the rest of the feed is still built.
            try {
                result.media_item.setId(Long.parseLong(notices.getItemId()));
                result.media_item.setType(Integer.parseInt(notices.getItemType()));
            } catch (Exception e) {
                ExceptionUtils.logException("ConvertHelper", e);
            }

            result.comment_feed = new CommentFeed();
            result.comment_feed.setId(notices.getStatusIdMongo());
            result.comment_feed.setComment(notices.getComment());

            result.friend = new UserInfo();
            result.friend.setName(notices.getName());
            result.friend.setId(notices.getUserId());
            result.friend.setAvatar(notices.getLinkAvatar());

            result.action_type = notices.getActionType();
            // The datetime is parsed outside the try block, so a non-numeric value reaches the
            // caller as a NumberFormatException.
            result.time = Long.parseLong(notices.getDatetime());
        }

        return result;
    }

    /**
     * Builds a reply from a feed's comment fields. Only the first of the feed's users becomes the
     * reply's author; with no users the author stays unset.
     */
    public static ReplyComment feedsModelToReplyComment(FeedsModel f) {
        ReplyComment result = new ReplyComment();
        if (f != null) {
            result.setTime(f.getTimeLong());
            result.setComment(f.getComment());
            result.setId(f.getIDcommentFeeds());
            result.setStatusId(f.getStatusId());
            result.setTotalLike(f.getTotalLikeStatus());
            result.setTotalCommentStatus(f.getCount_comment_status());
            result.setIsLike(f.getIsLike());

            if (!f.getListUsers().isEmpty())
                result.user = f.getListUsers().get(0);
        }
        return result;
    }

    /**
     * Returns up to 20 items, starting at index and wrapping to the head of the list. Example:
     * with 25 items and index 10, it takes items 10 to 24 (15 items) and then 0 to 4 (5 items).
     * With 8 items and index 3, it takes 3 to 7 and then 0 to 2, so the whole list comes back
     * rotated. The source list is not changed.
     */
    public static List<AllModel> takeWrappedSongs(int index, List<AllModel> list) {
        List<AllModel> result = new ArrayList<>();
        int total = 0;
        // total counts the items already taken, so both loops stop together once 20 are collected.
        for (int i = index; i < list.size() && total < 20; i++, total++) {
            result.add(list.get(i));
        }

        // Runs only when the tail from index held fewer than 20 items, and takes from the head up
        // to, but not including, index, so no item is taken twice.
        if (total < 20) {
            for (int i = 0; i < index && total < 20; i++, total++) {
                result.add(list.get(i));
            }
        }

        return result;
    }

    /**
     * Gives type-1 items with no image path a cover from their own image list. The first item of a
     * singer run takes image 0, and each following item of the same singer id takes the next
     * image, wrapping at the list end. Example: three songs by one singer, each with two images,
     * get images 0, 1 and 0.
     */
    public static void assignRotatingImages(List<AllModel> list) {
        if (list != null && !list.isEmpty()) {

            // Make sure every item of list is not null.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i) == null) {
                    list.remove(i);
                }
            }

            // Starting at -1 means the first item gets index 0 even when its singer id equals the
            // initial prevId of 0.
            int count = -1;
            long prevId = 0;
            for (int i = 0; i < list.size(); i++) {
                AllModel a = list.get(i);
                // Items of other types neither use nor reset count or prevId, so a singer's run
                // continues across them.
                if (a.getType() == 1) {
                    // Update images if has any.
                    if (TextUtils.isEmpty(a.getImagePath())) {
                        List<String> listImages = a.getListImage();
                        if (!listImages.isEmpty()) {
                            if (prevId == a.getSinger_id()) {
                                count++;
                                // The wrap is checked against the current item's list, so items
                                // whose lists differ in length still get a valid index.
                                if (count >= listImages.size()) {
                                    count = 0;
                                }

                                a.setImage(listImages.get(count));
                                a.setImage310(listImages.get(count));
                            } else {
                                // Lay thang image
                                a.setImage(listImages.get(0));
                                a.setImage310(listImages.get(0));
                                count = 0;
                            }
                        } else {
                            // An item that gets no rotated image restarts the rotation, so the
                            // next item by the same singer takes image 0.
                            count = -1;
                        }
                    } else {
                        count = -1;
                    }

                    // prevId is updated for every type-1 item, including those whose image was
                    // left unchanged.
                    prevId = a.getSinger_id();

                }
            }
        }
    }

    /**
     * Applies the same rotation to the media of feed connections, but walks from the last item to
     * the first, so rotation order runs from the end. Items that are null or have no media are
     * removed in the same pass, and each kept media gets source 6.
     */
    public static void assignFeedConnectionImages(List<FeedConnection> list) {
        if (list != null && !list.isEmpty()) {
            long prevId = 0;
            ConfigDao.getInstance().isMovieOff();

            int count = -1;
            // A backward walk allows remove(i) inside the loop without skipping the entry that
            // would shift into position i.
            for (int i = list.size() - 1; i >= 0; i--) {
                FeedConnection item = list.get(i);
                if (item != null && item.getMedia() != null) {
                    AllModel a = item.getMedia();
                    a.setSource(6);

                    if (a.getType() == 1) {
                        // Update images if has any.
                        if (TextUtils.isEmpty(a.getImagePath())) {
                            List<String> listImages = a.getListImage();
                            if (!listImages.isEmpty()) {
                                if (prevId == a.getSinger_id()) {
                                    count++;
                                    if (count >= listImages.size()) {
                                        count = 0;
                                    }

                                    a.setImage(listImages.get(count));
                                    a.setImage310(listImages.get(count));
                                } else {
                                    // Lay thang image
                                    a.setImage(listImages.get(0));
                                    a.setImage310(listImages.get(0));
                                    count = 0;
                                }
                            } else {
                                count = -1;
                            }
                        } else {
                            count = -1;
                        }

                        prevId = a.getSinger_id();
                    }

                } else {
                    list.remove(i);
                }

            }
        }
    }

    /**
     * Stamps the given source on every non-null item, then applies the cover rotation of
     * assignRotatingImages to the type-1 items.
     */
    public static void setSourceAndAssignImages(List<AllModel> list, int source) {
        if (list != null && !list.isEmpty()) {
            int count = -1;
            long prevId = 0;
            // Make sure every item of list is not null.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i) == null) {
                    list.remove(i);
                } else {
                    list.get(i).setSource(source);
                }
            }

            // Rotation runs as a second forward pass after the nulls are gone, so only real items
            // can count as consecutive.
            for (int i = 0; i < list.size(); i++) {
                AllModel a = list.get(i);
                if (a.getType() == 1) {
                    // Update images if has any.
                    if (TextUtils.isEmpty(a.getImagePath())) {
                        List<String> listImages = a.getListImage();
                        if (!listImages.isEmpty()) {
                            if (prevId == a.getSinger_id()) {
                                count++;
                                if (count >= listImages.size()) {
                                    count = 0;
                                }
                                a.setImage(listImages.get(count));
                                a.setImage310(listImages.get(count));
                            } else {
                                // Lay thang image
                                a.setImage(listImages.get(0));
                                a.setImage310(listImages.get(0));
                                count = 0;
                            }
                        } else {
                            count = -1;
                        }
                    } else {
                        count = -1;
                    }

                    prevId = a.getSinger_id();

                }
            }
        }
    }

    /**
     * Removes nulls and items whose type differs from type, and stamps the source on what remains.
     * Example: type 1 and the list [song by singer 3, type-2 item, null, song by singer 3] leave
     * two songs, which get images 0 and 1 if each has two images.
     */
    public static void filterByTypeAndSetSource(List<AllModel> list, int source, int type) {
        if (list != null && !list.isEmpty()) {
            // Keep only non-null items of the given type.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i) == null || list.get(i).getType() != type) {
                    list.remove(i);
                } else {
                    list.get(i).setSource(source);
                }
            }

            // If type == 1 do the rotation like in the above.
            if (type == 1) {
                int count = -1;
                long prevId = 0;
                for (int i = 0; i < list.size(); i++) {
                    AllModel a = list.get(i);
                    // Update images if has any.
                    if (TextUtils.isEmpty(a.getImagePath())) {
                        List<String> listImages = a.getListImage();
                        if (!listImages.isEmpty()) {
                            if (prevId == a.getSinger_id()) {
                                count++;
                                if (count >= listImages.size()) {
                                    count = 0;
                                }

                                a.setImage(listImages.get(count));
                                a.setImage310(listImages.get(count));
                            } else {
                                // Lay thang image
                                a.setImage(listImages.get(0));
                                a.setImage310(listImages.get(0));
                                count = 0;
                            }
                        } else {
                            count = -1;
                        }
                    } else {
                        count = -1;
                    }

                    prevId = a.getSinger_id();

                }
            }
        }
    }

    /**
     * Sets each topic's chosen flag by whether the map has the topic id as a decimal-string key;
     * for example, id 12 matches key "12". Map values are ignored. Topics not found are set to
     * false, which overwrites any earlier choice, and null topics are skipped.
     */
    public static void markChosenTopicsById(Map<String, String> chosenTopics, List<Topic> listTopics) {
        if (chosenTopics != null && listTopics != null) {
            for (int i = 0; i < listTopics.size(); i++) {
                Topic t = listTopics.get(i);
                if (t != null) {
                    String key = "" + t.getId();
                    if (chosenTopics.containsKey(key)) {
                        t.setChoose(true);
                    } else {
                        t.setChoose(false);
                    }
                }
            }
        }
    }

    /**
     * Same as markChosenTopicsById, but matches on the topic's singer id.
     */
    public static void markChosenTopicsBySinger(Map<String, String> chosenTopics, List<Topic> listTopics) {
        if (chosenTopics != null && listTopics != null) {
            for (int i = 0; i < listTopics.size(); i++) {
                Topic t = listTopics.get(i);
                if (t != null) {
                    String key = "" + t.getSingerId();
                    if (chosenTopics.containsKey(key)) {
                        t.setChoose(true);
                    } else {
                        t.setChoose(false);
                    }
                }
            }
        }
    }

    //region Utilities
    public static AllModel cloneAllModel(AllModel a) {
        // Copies only the fields listed below. Others, such as the favorite flag and the image
        // list, keep the AllModel defaults. The argument must be non-null, because a.id is read
        // directly.
        AllModel clone = new AllModel();
        clone.id = a.id;
        clone.downloadUrl = a.downloadUrl;
        clone.image = a.image;
        clone.image310 = a.image310;
        clone.setListened(a.getListened());
        clone.localUrl = a.localUrl;
        clone.image310 = a.image310;
        clone.lyric = a.lyric;
        clone.setMediaUrl(a.getMediaUrl());
        clone.name = a.getName();
        clone.price = a.price;
        clone.singer = a.getSinger();
        clone.url = a.url;
        clone.isDownloadable = a.isDownloadable;
        clone.type = a.type;
        clone.setSource(a.getSource());
        clone.setTimeDownload(a.getTimeDownload());

        return clone;
    }

    /**
     * Returns null for null input. A failed id conversion is logged and leaves the default id, and
     * the full singer text becomes the owner through a new UserInfo.
     */
    public static PlayListModel searchToPlayList(SearchModel s) {
        if (s == null) return null;
        PlayListModel result = new PlayListModel();
        try {
            result.id = Long.valueOf(s.id);
        } catch (Exception e) {
            ExceptionUtils.logException("ConvertHelper", e);
        }

        result.setName(s.getFullName());
        result.setUser(new UserInfo(s.getFullSinger()));
        result.setType(s.getType());

        return result;
    }

    /**
     * Marks the topic as a deep link even for null input. The search id is stored as the singer
     * id, and the image joins prefix with the image field read directly.
     */
    public static Topic searchToTopic(SearchModel s, String prefix) {
        Topic result = new Topic();
        result.setDeepLink(true);
        if (s != null) {
            result.setName(s.getFullName());
            result.setSingerId(s.getIdInt());
            result.setImage(prefix + s.image);
            result.setType(s.getType());

            result.setSource(2);
        }

        return result;
    }

    /**
     * Takes the avatar from getImage, whereas noticeToFeedsModel uses getLinkAvatar for the same
     * user.
     */
    public static UserInfo noticeToUserInfo(Notices notices) {
        UserInfo result = new UserInfo();
        if (notices != null) {
            result.setName(notices.getName());
            result.setId(notices.getUserId());
            result.setAvatar(notices.getImage());
            result.setMsisdn(notices.getMsisdn());
        }

        return result;
    }

    /**
     * Wraps like takeWrappedSongs, but null entries are skipped and do not count toward the 20.
     * Each taken item is changed in the source list to source 13 with favorite set. Example: with
     * 5 items, index 2 and item 3 null, the result is items 2, 4, 0 and 1.
     */
    public static List<AllModel> takeWrappedFavorites(int index, List<AllModel> list) {
        List<AllModel> result = new ArrayList<>();
        int total = 0;
        for (int i = index; i < list.size() && total < 20; i++) {
            if (list.get(i) != null) {
                list.get(i).setSource(13);
                list.get(i).setFavorite(true);
                result.add(list.get(i));
                total++;
            }
        }

        if (total < 20) {
            for (int i = 0; i < index && total < 20; i++) {
                if (list.get(i) != null) {
                    list.get(i).setSource(13);
                    list.get(i).setFavorite(true);
                    result.add(list.get(i));
                    total++;
                }
            }
        }

        return result;
    }


    /**
     * Stores the raw image string as the cover and also splits it on ";" into the avatar list; the
     * search id comes through getIdInt and the listen count is copied.
     */
    public static PlayListModel searchToPlayListWithCover(SearchModel s) {
        PlayListModel result = new PlayListModel();
        if (s != null) {
            result.setId(s.getIdInt());
            result.setName(s.getFullName());
            result.setCover(s.getImage());
            result.setType(s.getType());
            result.setUser(new UserInfo(s.getFullSinger()));
            result.setListenNo(s.getListened());
            String image = s.getImage();
            if (!TextUtils.isEmpty(image)) {
                // Example: "a.jpg;b.jpg" gives two avatars, while ";" splits to an empty array, so
                // no list is set. The copy into an ArrayList makes the list growable, because
                // Arrays.asList is fixed-size.
                String array[] = image.split(";");
                if (array.length > 0) {
                    List<String> list = new ArrayList<>(Arrays.asList(array));
                    result.setListAvatar(list);
                }
            }

            result.setSource(2);
        }

        return result;
    }
    //endregion
}
