/*
 * Loads offline media on a background task and groups it alphabetically for a subclass to show. It
 * draws on two sources: the device's local audio and video from LocalMediaDao, and stored lists
 * from FileDbService. LoadCountDataTask picks what to load from its type code. The load methods
 * fill the shared fields (items, localSongs, localVideos, the three maps) and write item counts to
 * preferences under the key fields. buildGroups then turns items into letter groups, which
 * onPostExecute hands to onGroupsLoaded on the main thread. onAttach must run first, because the
 * load methods write through preferences.
 */
package com.jalrolix.keeng.friend;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.data.config.LocalMediaDao;
import com.jalrolix.keeng.filedb.FileDbService;
import com.jalrolix.keeng.fragment.BaseFragment;
import com.jalrolix.keeng.helper.TextNormalizer;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.GroupModel;
import com.jalrolix.keeng.model.LocalMediaInfo;
import com.jalrolix.keeng.util.MergeSorter;
import com.jalrolix.keeng.util.PrefsManager;

import app.util.BzLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class OfflineMediaFragment extends BaseFragment {

    /**
     * The running loader; held so onStop can cancel it.
     */
    protected LoadCountDataTask loadTask;
    protected PrefsManager preferences;
    protected MainActivity mainActivity;
    /**
     * Preference keys for local-media counts: audio and video list sizes, and the number of
     * distinct album, artist and folder names.
     */
    protected String songKey = "song_key", videoKey = "video_key", albumKey = "album_key", singerKey = "singer_key", folderKey = "folder_key";
    protected List<AllModel> allSongs;
    protected ArrayList<AllModel> songs, videos, albums;
    protected ArrayList<AllModel> items;
    protected Map<String, Integer> counts = new HashMap<String, Integer>();
    protected List<LocalMediaInfo> localSongs, localVideos;
    protected Map<String, List<AllModel>> albumMap, artistMap, folderMap;
    /**
     * Preference keys for the sizes of the FileDbService song, video and album lists.
     */
    protected String songKeengKey = "song_keeng_key", videoKeengKey = "video_keeng_key", albumKeengKey = "album_keeng_key";
    /**
     * Orders by the normalized upper-case name using String.compareTo, which compares character
     * codes. A name whose normalized form starts below 'A' (a digit, for example) therefore sorts
     * ahead of every letter.
     */
    private Comparator<AllModel> nameComparator = new Comparator<AllModel>() {

        @Override
        public int compare(AllModel lhs, AllModel rhs) {
            String name1 = lhs.getName().toUpperCase(Locale.US);
            String name2 = rhs.getName().toUpperCase(Locale.US);

            return TextNormalizer.normalize(name1)
                    .compareTo(TextNormalizer.normalize(name2));
        }
    };

    @Override
    public String getScreenName() {
        return "MusicOfflineFragment";
    }

    /**
     * Returns null for a null input. Otherwise builds a playable entry that keeps the path, title
     * and artist.
     */
    protected AllModel toAllModel(LocalMediaInfo localMedia) {

        if (localMedia != null) {
            AllModel allModel = new AllModel();
            // 8 for video files, 11 for audio files
            allModel.setType(localMedia.isVideo() ? 8 : 11);
            // id holds the negated local id while localId keeps the original value. For example,
            // local id 42 gives id -42 and localId 42.
            allModel.setId(-localMedia.getId());
            allModel.setName(localMedia.getName());
            allModel.setLocalUrl(localMedia.getPath());
            allModel.setSinger(localMedia.getArtist());
            allModel.setLocalId(localMedia.getId());

            return allModel;
        }
        return null;
    }

    // Groups the sorted items by their first letter; names not starting with A-Z go to a trailing "#" group
    private ArrayList<GroupModel> buildGroups() {
        ArrayList<GroupModel> results = new ArrayList<GroupModel>();
        if (items == null || items.isEmpty()) {
            return results;
        }
        GroupModel currentGroup = null;
        ArrayList<AllModel> groupItems = null;
        ArrayList<AllModel> hashItems = null;
        // Sorts the shared items list in place, so a caller sees items reordered after grouping.
        Collections.sort(items, nameComparator);
        for (int j = 0; j < items.size(); j++) {
            AllModel model = items.get(j);
            String name = model.getName().toUpperCase(Locale.US);
            // Only the first character is kept. An empty name stays empty, fails the letter test
            // and lands in "#".
            if (name.length() > 1) {
                name = name.substring(0, 1);
            }
            name = TextNormalizer.normalize(name);
            // Example: "1up", "Abba", "Air", "Beat" sort as 1UP, ABBA, AIR, BEAT. They form
            // "#"[1up], A[Abba, Air] and B[Beat], and the final move gives A, B, #.
            if (name.matches("[A-Z]") == false)

            {
                name = "#";
            }
            if (results.size() == 0) {
                currentGroup = new GroupModel();
                groupItems = new ArrayList<AllModel>();
                groupItems.add(model);
                currentGroup.setName(name);
                currentGroup.setDatas(groupItems);
                results.add(currentGroup);
            } else {
                // A new group starts whenever the letter differs from the current group's letter;
                // only the earlier "#" group is looked up again, so all "#" items share one group.
                if (currentGroup != null && name.equals(currentGroup.getName())) {
                    groupItems.add(model);

                } else if ("#".equals(name) && hashItems != null) {
                    hashItems.add(model);
                } else {
                    currentGroup = new GroupModel();
                    groupItems = new ArrayList<AllModel>();
                    groupItems.add(model);
                    currentGroup.setName(name);
                    currentGroup.setDatas(groupItems);
                    results.add(currentGroup);
                }
            }
            // Remembers the first "#" group's list so later non-letter items are appended to it
            // rather than opening a second "#" group.
            if ("#".equals(name) && hashItems == null) {
                hashItems = groupItems;
            }

        }
        // Only a "#" group that sorted first is moved to the end; "#" items sorting after Z
        // are added to that same group.
        if (results.size() > 0 && "#".equals(results.get(0).getName())) {
            GroupModel hashGroup = results.get(0);
            results.remove(0);
            results.add(hashGroup);
        }
        return results;
    }

    /**
     * Hook for subclasses, empty by default. It runs on the main thread for every task type except
     * 0, and gets an empty list when nothing was found.
     */
    protected void onGroupsLoaded(ArrayList<GroupModel> groups) {

    }

    /**
     * Each flag replaces its list with a fresh FileDbService load (codes 1, 3 and 2 with an empty
     * filter) and stores that list's size in preferences.
     */
    private void loadKeengMedia(boolean loadSong, boolean loadVideo, boolean loadAlbum) {
        if (loadSong) {
            songs = FileDbService.loadList(1, "");
            preferences.putInt(songKeengKey, songs.size());
        }

        if (loadVideo) {
            videos = FileDbService.loadList(3, "");
            preferences.putInt(videoKeengKey, videos.size());
        }

        if (loadAlbum) {
            albums = FileDbService.loadList(2, "");
            preferences.putInt(albumKeengKey, albums.size());
        }

        // The combined sorted list is built only when all three lists were just loaded, which
        // happens only for task type 0.
        if (loadSong && loadVideo && loadAlbum) {
            allSongs = new ArrayList<AllModel>();
            allSongs.addAll(songs);
            allSongs.addAll(videos);
            allSongs.addAll(albums);
            MergeSorter sorter = new MergeSorter(allSongs);
            sorter.sort();
        }
    }

    /**
     * Videos load independently of the other flags. Album, artist and folder grouping all derive
     * from the audio list, so they take effect only together with loadSong.
     */
    private void loadLocalMedia(boolean loadSong, boolean loadVideo, boolean loadAlbum, boolean loadArtist, boolean loadFolder) {
        LocalMediaDao mediaDatasource = LocalMediaDao.getInstance();
        if (loadVideo) {
            localVideos = mediaDatasource.getVideoList();
            if (localVideos == null) {
                localVideos = new ArrayList<LocalMediaInfo>();
            }
            preferences.putInt(videoKey, localVideos.size());
        }

        // With the song flag alone, only the audio list and its count are refreshed and the three
        // maps are left untouched.
        if (loadSong && !loadAlbum && !loadArtist && !loadFolder) {
            localSongs = mediaDatasource.getAudioList();
            if (localSongs == null) {
                localSongs = new ArrayList<LocalMediaInfo>();
            }
            preferences.putInt(songKey, localSongs.size());
            return;
        } else if (!loadSong) {
            return;
        }

        localSongs = mediaDatasource.getAudioList();
        if (localSongs == null) {
            localSongs = new ArrayList<LocalMediaInfo>();
        }
        preferences.putInt(songKey, localSongs.size());


        // The maps are recreated on every grouping call, so a map that was not requested ends up
        // empty rather than holding an earlier result.
        albumMap = new HashMap<String, List<AllModel>>();
        artistMap = new HashMap<String, List<AllModel>>();
        folderMap = new HashMap<String, List<AllModel>>();
        LocalMediaInfo media;
        int length = localSongs.size();
        String album, artist, folder;
        List<AllModel> list;
        for (int i = 0; i < length; i++) {
            media = localSongs.get(i);
            if (media != null) {

                // Songs with a null or empty album, artist or folder are left out of that map.
                // Each map gets its own AllModel per song, so one song can appear in several maps
                // as separate objects.
                if (loadAlbum) {
                    album = media.getAlbum();
                    if (TextUtils.isEmpty(album) == false) {
                        list = albumMap.get(album);

                        if (list == null) {
                            list = new ArrayList<AllModel>();
                        }
                        AllModel allModel = toAllModel(media);
                        list.add(allModel);
                        albumMap.put(album, list);
                    }
                }

                if (loadArtist) {
                    artist = media.getArtist();
                    if (TextUtils.isEmpty(artist) == false) {

                        list = artistMap.get(artist);

                        if (list == null) {
                            list = new ArrayList<AllModel>();
                        }

                        AllModel allModel = toAllModel(media);

                        list.add(allModel);
                        artistMap.put(artist, list);

                    }
                }

                if (loadFolder) {
                    folder = media.getFolder();
                    if (TextUtils.isEmpty(folder) == false) {
                        list = folderMap.get(folder);
                        if (list == null) {
                            list = new ArrayList<AllModel>();
                        }
                        AllModel allModel = toAllModel(media);
                        list.add(allModel);
                        folderMap.put(folder, list);
                    }
                }
            }
        }

        // Counts are distinct keys, not songs. Three songs, two on album "X" and one without an
        // album, give albumMap {X: 2 items} and store 1.
        if (loadAlbum) {
            preferences.putInt(albumKey, albumMap.size());
        }
        if (loadArtist) {
            preferences.putInt(singerKey, artistMap.size());
        }
        if (loadFolder) {
            preferences.putInt(folderKey, folderMap.size());
        }


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity, or the cast throws ClassCastException.
        mainActivity = (MainActivity) activity;
        preferences = new PrefsManager(activity);
    }

    /**
     * cancel(true) stops onPostExecute from running, so a cancelled load never reaches
     * onGroupsLoaded. doInBackground does not check isCancelled, though, so the loads and
     * preference writes may still finish.
     */
    @Override
    public void onStop() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onStop();
    }

    /**
     * Static, holding the fragment only weakly, so a pending load does not keep a destroyed
     * fragment reachable.
     */
    protected static class LoadCountDataTask extends AsyncTask<Void, Void, ArrayList<GroupModel>> {

        WeakReference<OfflineMediaFragment> fragmentRef;
        /**
         * 0 loads everything just for the stored counts. 1, 2 and 3 reload the FileDbService
         * songs, albums and videos. 4 and 5 list local audio and video. 6, 7 and 8 list local
         * albums, artists and folders.
         */
        int taskType = 0;

        public LoadCountDataTask(OfflineMediaFragment fragment, int type) {
            fragmentRef = new WeakReference<OfflineMediaFragment>(fragment);
            taskType = type;
        }

        @Override
        protected ArrayList<GroupModel> doInBackground(Void... params) {
            if (params != null && params.length > 0) {
                BzLog.logTagged("LoadCountData", "LoadCountData doInBackground: " + taskType);
            }
            // If the fragment has been collected, null is returned and onPostExecute skips
            // delivery.
            OfflineMediaFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return null;
            }
            // Types 0 to 3 do not assign items, so buildGroups groups whatever items already held,
            // or returns an empty list if it was never set.
            switch (taskType) {
                case 0:
                    fragment.loadLocalMedia(true, true, true, true, true);
                    fragment.loadKeengMedia(true, true, true);
                    break;
                case 1:
                    fragment.loadKeengMedia(true, false, false);
                    break;
                case 2:
                    fragment.loadKeengMedia(false, false, true);
                    break;
                case 3:
                    fragment.loadKeengMedia(false, true, false);
                    break;
                case 4:
                    fragment.loadLocalMedia(true, false, false, false, false);
                    // An empty or missing source still yields a new empty items list, so grouping
                    // returns an empty list instead of reusing stale items.
                    if (fragment.localSongs == null || fragment.localSongs.isEmpty() == true) {
                        fragment.items = new ArrayList<AllModel>();
                        break;
                    }

                    fragment.items = new ArrayList<AllModel>();

                    for (LocalMediaInfo localMedia : fragment.localSongs) {

                        fragment.items.add(fragment.toAllModel(localMedia));
                    }

                    break;
                case 5:
                    fragment.loadLocalMedia(false, true, false, false, false);
                    if (fragment.localVideos == null || fragment.localVideos.isEmpty() == true) {
                        fragment.items = new ArrayList<AllModel>();
                        break;
                    }

                    fragment.items = new ArrayList<AllModel>();

                    for (LocalMediaInfo localMedia : fragment.localVideos) {

                        fragment.items.add(fragment.toAllModel(localMedia));
                    }

                    break;
                case 6:
                    fragment.loadLocalMedia(true, false, true, false, false);
                    if (fragment.albumMap == null || fragment.albumMap.isEmpty() == true) {
                        fragment.items = new ArrayList<AllModel>();
                        break;
                    }

                    fragment.items = new ArrayList<AllModel>();

                    // One entry per distinct name, built from the name, its member list and type
                    // 51. HashMap order does not matter because buildGroups sorts by name.
                    for (String name : fragment.albumMap.keySet()) {
                        AllModel model = new AllModel(name, fragment.albumMap.get(name), 51);
                        fragment.items.add(model);
                    }
                    break;

                case 7:
                    fragment.loadLocalMedia(true, false, false, true, false);
                    if (fragment.artistMap == null || fragment.artistMap.isEmpty() == true) {
                        fragment.items = new ArrayList<AllModel>();
                        break;
                    }

                    fragment.items = new ArrayList<AllModel>();

                    for (String name : fragment.artistMap.keySet()) {
                        AllModel model = new AllModel(name, fragment.artistMap.get(name), 51);
                        fragment.items.add(model);
                    }
                    break;

                case 8:
                    fragment.loadLocalMedia(true, false, false, false, true);
                    if (fragment.folderMap == null || fragment.folderMap.isEmpty() == true) {
                        fragment.items = new ArrayList<AllModel>();
                        break;
                    }

                    fragment.items = new ArrayList<AllModel>();

                    for (String name : fragment.folderMap.keySet()) {
                        AllModel model = new AllModel(name, fragment.folderMap.get(name), 51);
                        fragment.items.add(model);
                    }

                    break;
                default:
                    break;
            }
            // Runs on the background thread and mutates items while sorting.
            return fragment.buildGroups();
        }

        @Override
        protected void onPostExecute(ArrayList<GroupModel> groups) {
            super.onPostExecute(groups);
            BzLog.logTagged("LoadCountData", "LoadCountData onPostExecute: " + groups);
            OfflineMediaFragment fragment = fragmentRef.get();
            // Type 0 results are dropped; that load only refreshes the stored counts.
            if (taskType != 0 && groups != null && fragment != null) {
                fragment.onGroupsLoaded(groups);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            BzLog.logTagged("LoadCountData", "LoadCountData onPreExecute: " + taskType);
        }

    }
}
