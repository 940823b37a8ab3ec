/*
 * Reads and writes app settings kept as key/value rows in the SQLite table Config, through one
 * shared instance that holds a readable and a writable database handle from the app's database
 * helper. The typed getters each name one key and a fallback, and pass them to getString,
 * getBoolean or getInt. Each of those calls getConfigInfo, which fetches the first row for that
 * key whose status is 1, and returns the fallback when the row is missing or its value is empty.
 * Two keys hold JSON arrays that Gson turns into package and playlist models. Writes go through
 * upsertConfig, saveListPackage, insert, update and deleteByKey, which log exceptions instead of
 * throwing them.
 */
package com.jalrolix.keeng.data.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalrolix.keeng.App;
import com.jalrolix.keeng.model.ConfigInfo;
import com.jalrolix.keeng.model.PackageModel;
import com.jalrolix.keeng.model.PlayListModel;
import com.vttm.keeng.R;

import com.google.gson.Gson;

import app.util.BzLog;
import app.util.ExceptionUtils;

import com.jalrolix.keeng.storage.base.DbTableBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigDao extends DbTableBase
{
    /**
     * Tag passed to every log call in this class.
     */
    private static final String TAG = "a";
    /**
     * volatile lets a thread that skips the lock in getInstance see a fully built instance rather
     * than a partly constructed one.
     */
    private static volatile ConfigDao INSTANCE;

    /**
     * Both handles are fetched once in the constructor and kept for the life of the singleton.
     * getConfigInfo reads through readDb, while insert, update and deleteByKey write through
     * writeDb.
     */
    private SQLiteDatabase readDb;
    private SQLiteDatabase writeDb;

    /**
     * Runs only from getInstance, so it needs App.getInstance() and its database helper to be
     * available by the first call.
     */
    private ConfigDao()
    {
        readDb = App.getInstance().getDbHelper().getReadableDb();
        writeDb = App.getInstance().getDbHelper().getWritableDb();
    }

    public static ConfigDao getInstance()
    {
        // First check without the lock, so calls after creation pay no synchronization cost.
        if (INSTANCE == null)
        {
            synchronized (ConfigDao.class)
            {
                // Second check inside the lock: two threads can both pass the outer check, and
                // only the first to enter may create the instance.
                if (INSTANCE == null)
                {
                    INSTANCE = new ConfigDao();
                }
            }
        }
        return INSTANCE;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                                //                                              //
    //                                              SPECIFIC                                        //
    //                                               ////                                            //
    //                                                ////                                          //
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public String getSecureLocationGet()
    {
        return getString("secure.location.get", "");
    }

    public String getApiLocationGet()
    {
        return getString("api.location.get", "");
    }

    public String getGoldPigUrl()
    {
        return getString("gold_pig_url", "");
    }

    public String getGoldPigMessage()
    {
        return getString("gold_pig_message", "");
    }

    public String getGoldPigBanner()
    {
        return getString("gold_pig_banner", "");
    }

    /**
     * Reads android_revision_continue through getAndroidRevisionContinue. With nothing stored,
     * getInt returns 0 and the result is false; only a stored value of "7965" gives true.
     */
    public boolean isStoreRelease()
    {
        // the build counts as a store release when the configured revision matches the store revision 7965
        boolean value = 7965 == getAndroidRevisionContinue();
        BzLog.logWarningTagged(TAG, "isStoreRelease: " + value);
        return value;
    }

    /**
     * Same result as isAndroidOffMovie, read from the android_off_movie key.
     */
    public boolean isMovieOff()
    {
        return isAndroidOffMovie();
    }

    /**
     * The fallback URL is picked by App.isCambodia() on each call. A non-empty stored value wins
     * in both cases.
     */
    public String getUrlUploadFile()
    {
        return getString(
                "url_upload_file",
                App.isCambodia() ? "http://upload-kh.example/uploadmedia.php" : "http://media-vn.example:8089/uploadmedia.php"
        );
    }

    /**
     * Fallback texts like this come from string resources, looked up on every call even when a
     * stored value will be returned.
     */
    public String getAboutKeeng()
    {
        return getString("android_about_keeng", App.getInstance().getApplicationContext().getString(R.string.about_keeng));
    }

    /**
     * The off_ flags here and below default to true, so the feature counts as off until a stored
     * "true" or "false" arrives.
     */
    public boolean isOffDownload()
    {
        return getBoolean("off_download", true);
    }

    public String getAndroidLinkUpdate()
    {
        return getString("android_link_update", "");
    }

    public boolean isOffMocha()
    {
        return getBoolean("off_mocha", true);
    }

    public boolean isAndroidForceUpdate()
    {
        return getBoolean("android_force_update", false);
    }

    public String getGoldPigKey()
    {
        return getString("gold_pig_key", "");
    }

    public boolean isGoldTimeEnabled()
    {
        return getBoolean("enable_gold_time", false);
    }

    public boolean isEnableGoldPig()
    {
        return getBoolean("enable_gold_pig", false);
    }

    public boolean isEnableGoldPigButtonBack()
    {
        return getBoolean("enable_gold_pig_button_back", false);
    }

    public boolean isEnableGoldPigReversePortraitToLandscape()
    {
        return getBoolean("enable_gold_pig_reverse_portrait_to_landscape", false);
    }

    public boolean isEnableGoldPigLandscape()
    {
        return getBoolean("enable_gold_pig_landscape", false);
    }

    public boolean isOffRegisterVip()
    {
        return getBoolean("off_register_vip", true);
    }

    public boolean isOffGiftMusic()
    {
        return getBoolean("off_gift_music", true);
    }

    public boolean isRegisterVipConfirmSms()
    {
        return getBoolean("register_vip_confirm_sms", true);
    }

    /**
     * Reads the pending_vip_music key, not a key named after the method.
     */
    public boolean isAllowVip()
    {
        return getBoolean("pending_vip_music", false);
    }

    /**
     * Reads the enable_youtube_mv key.
     */
    public boolean isPlayAllowed()
    {
        return getBoolean("enable_youtube_mv", false);
    }

    public String getMsgUpdateApp()
    {
        return getString("msg_update_app", App.getInstance().getApplicationContext().getString(R.string.has_new_version));
    }

    public String getMsgOffFunction()
    {
        return getString("msg_off_function", App.getInstance().getApplicationContext().getString(R.string.msg_off_function));
    }

    public String getMsgConfirmRegisterVip()
    {
        return getString("msg_confirm_register_vip", App.getInstance().getApplicationContext().getString(R.string.popup_confirm_keeng));
    }

    public String getMsgRegisterVip()
    {
        return getString("msg_register_vip", App.getInstance().getApplicationContext().getString(R.string.popup_regis_keeng));
    }

    public String getMsgMusicPendingVip()
    {
        return getString("msg_music_pending_vip", App.getInstance().getApplicationContext().getString(R.string.msg_music_pending_vip));
    }

    /**
     * Falls back to 7965 when the key is missing, empty or not plain digits.
     */
    public int getAndroidRevisionStore()
    {
        return getInt("android_revision_store", 7965);
    }

    /**
     * Falls back to 0, which makes isStoreRelease return false when nothing is stored.
     */
    public int getAndroidRevisionContinue()
    {
        return getInt("android_revision_continue", 0);
    }

    public String getPopupGoldTime()
    {
        return getString("popup_gold_time_android", App.getInstance().getApplicationContext().getString(R.string.popup_gold_time));
    }

    public String getPopupStartGoldTime()
    {
        return getString("popup_start_gold_time_android", App.getInstance().getApplicationContext().getString(R.string.popup_start_gold_time));
    }

    public String getPopupConfirmPlayYoutubeMv()
    {
        return getString("popup_confirm_play_youtube_mv_android", App.getInstance().getApplicationContext().getString(R.string.popup_confirm_play_youtube));
    }

    public String getDevicesErrorMediaCodec()
    {
        // The fallback is one pipe-separated string. A stored value replaces the whole list rather
        // than adding to it.
        return getString("devices_error_media_codec", "INFINIX|VIETTEL|W505|YFND|XCCESS|LEIMIN|MEIZU|MICROMAX|OUKITEL|MASSTEL|HOTWAV|ALPS|ASUS|GRETEL|CETRIX|ASANZO|LENOVO|F3116|SM-G530H|F3216|XIAOMI|OPPO|VIVO|HUAWEI|MOBIISTAR|MOBISTAR|WIKO|CPH1609|MOBELL|ITEL|NOVA|E5663|COOLPAD|S-NICE S|TA-1032|LOTUS_VIVAS|LOTUS_S3_LTE|Q-mobile|GT-I8552|weixin|E5653|LEAGOO|G3116|SM-J320H|YuLong|Coolpad|iPhone|HOTWAV|FPT X58|GIGI|SM-T116NU|GIONEE|AllCall|Arbustus|ASTON|BAVAPEN|blackberry|Blackview|BLUBOO|Cherry|CutePad|DOOGEE|DOOV|Dream|Elephone|EPIC|FPT|G9|HOMTOM|HTC_D10i|HTC Desire 10 pro|HTC_M9pw|HTC_M9px|HTC One A9s|HTC One X10|HTC U Play|HTC_X10u|HTC_X9u|HYUNDAI|I7|InFocus|Intex|JTY|Karbonn|lanin|LeEco|MediaTek|MTK|Philips S327|R7|roco|STK|Summer|TCL|TECNO|Telego|ulefone|UMIDIGI|W2|ZOPO|ZTE|TA-1021");
    }

    public String getDevicesErrorDraggableSeekbar()
    {
        return getString("devices_error_draggable_seekbar", "OPPO");
    }

    public String getTabMusicTitleYoutube()
    {
        return getString("tab_music_title_youtube", App.getInstance().getApplicationContext().getString(R.string.tab_music_title_youtube));
    }

    public String getTabMusicTitleTophit()
    {
        return getString("tab_music_title_tophit", App.getInstance().getApplicationContext().getString(R.string.tab_music_title_tophit));
    }

    public String getVideoTitle()
    {
        return getString("tab_music_title_mv_hot", App.getInstance().getApplicationContext().getString(R.string.tab_music_title_mv_hot));
    }

    public String getTabMusicTitleSingerHot()
    {
        return getString("tab_music_title_singer_hot", App.getInstance().getApplicationContext().getString(R.string.tab_music_title_singer_hot));
    }

    public String getSongTitle()
    {
        return getString("tab_music_title_song_hot", App.getInstance().getApplicationContext().getString(R.string.tab_music_title_song_hot));
    }

    public String getTabMusicTitlePlaylistHot()
    {
        return getString("tab_music_title_playlist_hot", App.getInstance().getApplicationContext().getString(R.string.tab_music_title_playlist_hot));
    }

    public String getAlbumTitle()
    {
        return getString("tab_music_title_album_hot", App.getInstance().getApplicationContext().getString(R.string.tab_music_title_album_hot));
    }

    public String getTabMusicTitleTopic()
    {
        return getString("tab_music_title_topic", App.getInstance().getApplicationContext().getString(R.string.tab_music_title_topic));
    }

    public String getRankTitle()
    {
        return getString("tab_music_title_rank_keeng", App.getInstance().getApplicationContext().getString(R.string.tab_music_title_rank_keeng));
    }

    public String getKpopTitle()
    {
        return getString("tab_music_title_rank_kpop", App.getInstance().getApplicationContext().getString(R.string.tab_music_title_rank_kpop));
    }

    public String getUsTitle()
    {
        return getString("tab_music_title_rank_usuk", App.getInstance().getApplicationContext().getString(R.string.tab_music_title_rank_usuk));
    }

    public String getTabEdmTitleChartKeeng()
    {
        return getString("tab_edm_title_chart_keeng", App.getInstance().getApplicationContext().getString(R.string.tab_edm_title_chart_keeng));
    }

    public String getTabEdmTitleRadioStation()
    {
        return getString("tab_edm_title_radio_station", App.getInstance().getApplicationContext().getString(R.string.tab_edm_title_radio_station));
    }

    public String getTabEdmTitleCategory()
    {
        return getString("tab_edm_title_category", App.getInstance().getApplicationContext().getString(R.string.tab_edm_title_category));
    }

    public String getTabEdmTitleSong()
    {
        return getString("tab_edm_title_song", App.getInstance().getApplicationContext().getString(R.string.tab_edm_title_song));
    }

    public String getTabEdmTitlePlaylist()
    {
        return getString("tab_edm_title_playlist", App.getInstance().getApplicationContext().getString(R.string.tab_edm_title_playlist));
    }

    public String getTabEdmTitleAlbum()
    {
        return getString("tab_edm_title_album", App.getInstance().getApplicationContext().getString(R.string.tab_edm_title_album));
    }

    public String getTabEdmTitleSinger()
    {
        return getString("tab_edm_title_singer", App.getInstance().getApplicationContext().getString(R.string.tab_edm_title_singer));
    }

    public String getTabEdmTitleVideo()
    {
        return getString("tab_edm_title_video", App.getInstance().getApplicationContext().getString(R.string.tab_edm_title_video));
    }

    public String getRegexPhoneNumberAtCountry()
    {
        // Both fallback patterns are pipe-joined alternatives, and App.isCambodia() chooses
        // between them. A non-empty stored pattern replaces either one.
        return getString("regex_phone_number_at_country", App.isCambodia() ? "^0?1[0-8][0-9]{6}$|^[+]?8551[0-8][0-9]{6}$|^0?12[0-9]{7}$|^[+]?85512[0-9]{7}$|^0?189[0-9]{6}$|^[+]?855189[0-9]{6}$|^0?235[0-9]{6}$|^[+]?855235[0-9]{6}$|^0?3[1|8|9][0-9]{7}$|^[+]?8553[1|8|9][0-9]{7}$|^0?6[0|1|6-9][0-9]{6}$|^[+]?8556[0|1|6-9][0-9]{6}$|^0?7[0|7-9][0-9]{6}$|^[+]?8557[0|7-9][0-9]{6}$|^0?7[1|6][0-9]{7}$|^[+]?8557[1|6][0-9]{7}$|^0?8[0|1|3-7|9][0-9]{6}$|^[+]?8558[0|1|3-7|9][0-9]{6}$|^0?88[0-9]{7}$|^[+]?85588[0-9]{7}$|^0?9[0|2|3|5|8|9][0-9]{6}$|^[+]?8559[0|2|3|5|8|9][0-9]{6}$|^0?9[6-7][0-9]{7}$|^[+]?8559[6-7][0-9]{7}$" : "^0?3[2-9][0-9]{7}$|^[+]?843[2-9][0-9]{7}$|^0?5[6|8|9][0-9]{7}$|^[+]?845[6|8|9][0-9]{7}$|^0?7[0|6-9][0-9]{7}$|^[+]?847[0|6-9][0-9]{7}$|^0?8[1-6|9][0-9]{7}$|^[+]?848[1-6|9][0-9]{7}$|^0?9[0-4|6-9][0-9]{7}$|^[+]?849[0-4|6-9][0-9]{7}$|^0?12[0-9][0-9]{7}$|^[+]?8412[0-9][0-9]{7}$|^0?16[2-9][0-9]{7}$|^[+]?8416[2-9][0-9]{7}$|^0?18[6|8][0-9]{7}$|^[+]?8418[6|8][0-9]{7}$|^0?199[0-9]{7}$|^[+]?84199[0-9]{7}$");
    }

    public String getRegexPhoneNumberNoSupport()
    {
        return getString("regex_phone_number_no_support", "");
    }

    public String getAndroidCheckboxTermOfUse()
    {
        return getString("android_checkbox_term_of_use", "");
    }

    public boolean isEnableShowIconMediaMax()
    {
        return getBoolean("enable_show_icon_media_max", false);
    }

    public boolean isEnableTabCollectionShowPopupMediaMax()
    {
        return getBoolean("enable_tab_collection_show_popup_media_max", false);
    }

    public boolean isEnableTabEdmShowPopupMediaMax()
    {
        return getBoolean("enable_tab_edm_show_popup_media_max", false);
    }

    public boolean isEnableTabFilmShowPopupMediaMax()
    {
        return getBoolean("enable_tab_film_show_popup_media_max", false);
    }

    public boolean isEnableTabMusicShowPopupMediaMax()
    {
        return getBoolean("enable_tab_music_show_popup_media_max", false);
    }

    public boolean isAndroidOffMovie()
    {
        return getBoolean("android_off_movie", false);
    }

    public boolean isAndroidOffConnectionTab()
    {
        return getBoolean("android_off_connection_tab", false);
    }

    /**
     * Unlike the other android_off_ flags, this one defaults to true.
     */
    public boolean isAndroidOffEdm()
    {
        return getBoolean("android_off_edm", true);
    }

    public boolean isEnableTabProfileShowPopupMediaMax()
    {
        return getBoolean("enable_tab_profile_show_popup_media_max", false);
    }

    public String getRegisterPromotionFilmLoginText()
    {
        return getString("register_promotion_film_login_text", "");
    }

    public String getRegisterPromotionFilmLoginScreenText()
    {
        return getString("register_promotion_film_login_screen_text", "");
    }


    public boolean isEnableRegisterPromotionFilm()
    {
        return getBoolean("enable_register_promotion_film", false);
    }

    public String getMixTitle()
    {
        // Takes its fallback from App.getInstance().getString directly instead of through the
        // application context. Both resolve the same string resource.
        return getString("mix_title", App.getInstance().getString(R.string.mix_title));
    }

    public String getMixContent()
    {
        return getString("mix_content", App.getInstance().getString(R.string.mix_content));
    }

    // ----------------------------------------------------
    public List<PackageModel> getListPackage()
    {
        // An empty list is returned when the row is missing, its value is empty, or parsing fails
        // before the first element.
        List<PackageModel> list = new ArrayList<>();
        ConfigInfo item = getConfigInfo("list_package");
        Gson parser = new Gson();
        try
        {
            // A missing row or empty value skips parsing and leaves the list empty.
            if (item != null && !TextUtils.isEmpty(item.getValue()))
            {
                JSONArray json = new JSONArray(item.getValue());
                for (int i = 0; i < json.length(); i++)
                {
                    // Each element must be a JSON object. Any other element throws
                    // ClassCastException, which ends the loop, so only the models parsed before it
                    // are returned. For example, [{...}, 5, {...}] yields one model.
                    JSONObject obj = (JSONObject) json.get(i);
                    if (obj != null)
                    {
                        // Each object is turned back into a string so Gson can map it onto
                        // PackageModel.
                        PackageModel temp = parser.fromJson(obj.toString(), PackageModel.class);
                        if (temp != null)
                        {
                            list.add(temp);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Malformed JSON is only logged. The caller still gets the list built so far.
            ExceptionUtils.logException(TAG, e);
        }
        return list;
    }

    /**
     * Playlists kept as a JSON array under list_playlist; an empty list when there is none.
     */
    public List<PlayListModel> getCachedPlaylists()
    {
        // Parsed exactly like getListPackage, with the same partial-list behaviour when an element
        // is not an object.
        List<PlayListModel> list = new ArrayList<>();
        ConfigInfo item = getConfigInfo("list_playlist");
        Gson parser = new Gson();
        try
        {
            if (item != null && !TextUtils.isEmpty(item.getValue()))
            {
                JSONArray json = new JSONArray(item.getValue());
                for (int i = 0; i < json.length(); i++)
                {
                    JSONObject obj = (JSONObject) json.get(i);
                    if (obj != null)
                    {
                        PlayListModel temp = parser.fromJson(obj.toString(), PlayListModel.class);
                        if (temp != null)
                        {
                            list.add(temp);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            ExceptionUtils.logException(TAG, e);
        }
        return list;
    }

    /**
     * A null or empty list deletes the list_package row instead of storing "[]", so getListPackage
     * then returns an empty list either way.
     */
    public void saveListPackage(List<PackageModel> list)
    {
        // Looked up before the branch, so an existing status-1 row is updated in place and keeps
        // its id.
        final ConfigInfo item = getConfigInfo("list_package");
        try
        {
            if (list != null && !list.isEmpty())
            {
                Gson parser = new Gson();
                // Gson writes the whole list as one JSON array string, the same shape
                // getListPackage parses back.
                String value = parser.toJson(list);
                // With no visible status-1 row, a new row is inserted. Its status and datetime are
                // whatever the two-argument ConfigInfo constructor sets.
                if (item == null)
                {
                    insert(new ConfigInfo("list_package", value));
                }
                else
                {
                    // update matches the row by the id that getConfigInfo loaded.
                    item.setValue(value);
                    update(item);
                }
            }
            else
            {
                // delete item
                deleteByKey("list_package");
            }
        }
        catch (NoSuchMethodError | Exception e)
        {
            // NoSuchMethodError is an Error, not an Exception, so it has to be listed separately
            // to be caught here.
            ExceptionUtils.logException(TAG, e);
        }
    }

    // ----------------------------------------------------

    public void upsertConfig(Map<String, String> map, String key)
    {
        // Treats the map as the full current config for one key. A key in the map is inserted or
        // updated with status 1, and a key missing from the map is deleted. A null map throws
        // inside the try, and the exception is only logged.
        try
        {
            if (map.containsKey(key))
            {
                // Only rows with status 1 are found. If the key has only rows with another status,
                // a new row is inserted alongside them.
                ConfigInfo item = getConfigInfo(key);

                // Insert mới
                if (item == null)
                {
                    item = new ConfigInfo(key, map.get(key));
                    // Status 1 is what getConfigInfo filters on, so without it the new row would
                    // never be read back.
                    item.setStatus(1);
                    insert(item);
                }
                // Cập nhật nếu đã tồn tại
                else
                {
                    item.setValue(map.get(key));
                    // Only updated rows get a fresh millisecond timestamp here.
                    item.setDatetime(String.valueOf(System.currentTimeMillis()));
                    item.setStatus(1);
                    update(item);
                }
            }
            else
            {
                // Removes every row for the key, whatever its status, so a setting the server
                // drops falls back to its getter's default.
                deleteByKey(key);
            }
        }
        catch (Exception e)
        {
            ExceptionUtils.logException(TAG, e);
        }
    }

    /**
     * Returns true and stores the new row id on the item only when SQLite reports an id above 0.
     * The insert returns -1 on failure, so a failure leaves the item unchanged and returns false.
     */
    public boolean insert(ConfigInfo item)
    {
        if (item == null)
        {
            return false;
        }
        // Stays 0 if an exception happens before insert returns, which leads to false below.
        long result = 0;
        try
        {
            // The outer try catches a failure of beginTransaction itself. The inner one catches
            // the insert, so endTransaction still runs.
            writeDb.beginTransaction();
            try
            {
                ContentValues cv = toContentValues(item);
                result = writeDb.insert("Config", null, cv);
                // Without this call, endTransaction rolls the insert back.
                writeDb.setTransactionSuccessful();
            }
            catch (Exception e)
            {
                ExceptionUtils.logException(TAG, e);
            }
            finally
            {
                // Runs whether or not the insert threw. It commits only if
                // setTransactionSuccessful was reached.
                writeDb.endTransaction();
            }
        }
        catch (Exception e)
        {
            ExceptionUtils.logException(TAG, e);
        }
        if (result > 0)
        {
            item.setId(result);
            return true;
        }
        return false;
    }

    /**
     * Matches the row by id alone, so the item must carry an id from getConfigInfo or a successful
     * insert. With id 0 and no such row, nothing changes and the method returns false.
     */
    public boolean update(ConfigInfo item)
    {
        if (item == null)
        {
            return false;
        }

        try
        {

            // The id is a long built into the SQL text, so the where clause needs no bound
            // arguments.
            final String where = "id = " + item.getId();
            ContentValues cv = toContentValues(item);
            int result = writeDb.update("Config", cv, where, null);
            // True when at least one row changed. Zero rows and a caught exception both return
            // false.
            if (result > 0)
            {
                return true;
            }
        }
        catch (Exception e)
        {
            ExceptionUtils.logException(TAG, e);
        }
        return false;
    }

    /**
     * Deletes every row with this key in one statement and logs how many went. Zero is not an
     * error.
     */
    public void deleteByKey(String key)
    {
        try
        {
            // The key is bound as an argument, so quotes in a key cannot change the statement.
            String where = "key = ? ;";
            String paramters[] = {key};
            int res = writeDb.delete("Config", where, paramters);
            BzLog.logWarningTagged(TAG, "deleteItemByKey key: " + key + ", result: " + res);
        }
        catch (Exception e)
        {
            ExceptionUtils.logException(TAG, e);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                                //                                              //
    //                                               SELECT                                         //
    //                                             //////                                           //
    //                                            //////                                            //
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public ConfigInfo getConfigInfo(String key)
    {
        // Returns null when the database handle is null, no status-1 row exists for the key, or
        // the query throws.
        Cursor c = null;
        ConfigInfo item = null;
        try
        {
            if (readDb != null)
            {
                // Only rows with status 1 count as set. When several match, the first row the
                // cursor returns is used.
                String sql = "SELECT * FROM Config WHERE status = 1 AND key = ?";
                c = readDb.rawQuery(sql, new String[]{key});
                if (c != null && c.moveToFirst())
                {
                    item = toConfigInfo(c);
                }
            }
        }
        catch (Exception e)
        {
            ExceptionUtils.logException(TAG, e);
        }
        finally
        {
            // Closed in finally so the cursor is released on both the found and the failed path.
            closeCursor(c);
        }
        return item;
    }

    /**
     * Only values made of plain digits are parsed. A value of "-5" or "3.2" fails the check and
     * returns the default.
     */
    public int getInt(String key, int defaultValue)
    {
        ConfigInfo configInfo = getConfigInfo(key);
        // TextUtils.isDigitsOnly returns true for an empty string, so "" reaches parseInt.
        if (configInfo != null && TextUtils.isDigitsOnly(configInfo.getValue()))
        {
            try
            {
                // parseInt throws on "" and on digits beyond int range, such as "99999999999". The
                // catch below logs it, and the default is returned.
                return Integer.parseInt(configInfo.getValue());
            }
            catch (Exception e)
            {
                ExceptionUtils.logException(TAG, e);
            }
        }
        return defaultValue;
    }

    /**
     * A missing row or an empty value gives the default. Any other value is parsed, so "1" or
     * "yes" gives false, not the default.
     */
    public boolean getBoolean(String key, boolean defaultValue)
    {
        ConfigInfo configInfo = getConfigInfo(key);
        if (configInfo != null && !TextUtils.isEmpty(configInfo.getValue()))
        {
            try
            {
                // parseBoolean ignores case and accepts only "true": "TRUE" gives true, and
                // anything else gives false.
                return Boolean.parseBoolean(configInfo.getValue());
            }
            catch (Exception e)
            {
                ExceptionUtils.logException(TAG, e);
            }
        }
        return defaultValue;
    }

    /**
     * An empty stored string counts as unset and returns the default, so a setting cannot be
     * cleared to "" through this getter.
     */
    public String getString(String key, String defaultValue)
    {
        ConfigInfo configInfo = getConfigInfo(key);
        if (configInfo != null && !TextUtils.isEmpty(configInfo.getValue()))
        {
            return configInfo.getValue();
        }
        return defaultValue;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                                //                                              //
    //                                       SUPPORT FUNCTION                                        //
    //                                              ///////                                           //
    //                                             ///////                                            //
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    private void closeCursor(Cursor c)
    {
        if (c != null)
        {
            c.close();
        }
    }

    /**
     * Reads columns by position, so it relies on SELECT * returning id, key, value, datetime,
     * status in that order.
     */
    private ConfigInfo toConfigInfo(Cursor c)
    {
        ConfigInfo item = new ConfigInfo();
        item.setId(c.getLong(0));
        item.setKey(c.getString(1));
        item.setValue(c.getString(2));
        item.setDatetime(c.getString(3));
        item.setStatus(c.getInt(4));
        return item;
    }

    /**
     * The id is left out, so insert lets SQLite assign it, and update never changes a row's id.
     */
    private ContentValues toContentValues(ConfigInfo item)
    {
        ContentValues cv = new ContentValues();
        cv.put("key", item.getKey());
        cv.put("value", item.getValue());
        cv.put("datetime", item.getDatetime());
        cv.put("status", item.getStatus());
        return cv;
    }
}
