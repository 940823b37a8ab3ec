/*
 * Ranks and trims search results from the server. sortSearchResults puts each result into one tier
 * according to how its lower-cased full name, or its accent-free name and search info, matches the
 * keyword. It orders the partial tiers so that items beginning with the keyword lead, can
 * deduplicate the tiers and order them by listen count, and then writes the tiers back into the
 * caller's list, optionally cut to six. arrangeGroupedResults splits grouped server entries into
 * per-category lists, ranks each one through sortSearchResults, and lifts the best-matching first
 * item into a top-results list.
 */
package com.jalrolix.keeng.helper;

import android.text.TextUtils;

import com.jalrolix.keeng.model.SearchModel;
import com.jalrolix.keeng.network.response.RestGroupedSearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.ExceptionUtils;

public class SearchHelper {

    /**
     * Reorders searchResults in place. keySearch must be non-null, and each non-null model needs a
     * non-null full name and search info because they are lower-cased directly. Null entries are
     * dropped, since the list is cleared and only non-null models are added back.
     */
    public static void sortSearchResults(String keySearch, List<SearchModel> searchResults, boolean isLimit, boolean isOrderByListenNo) {
        if (searchResults == null || searchResults.isEmpty())
            return;
        List<SearchModel> lstResult = new ArrayList<>();
        List<SearchModel> lstExact = new ArrayList<>();//full name fully equal keyword
        List<SearchModel> lstStartWith = new ArrayList<>();//full name contains keyword
        List<SearchModel> lstExactNoSign = new ArrayList<>();//non-sign full name fully equal keyword
        List<SearchModel> lstStartWithNoSign = new ArrayList<>();//non-sign full name contains keyword
        List<SearchModel> lstContains = new ArrayList<>();//non-sign search info contains keyword
        List<SearchModel> lstOther = new ArrayList<>();//other items
        // Locale.US keeps lower-casing independent of the device locale; the accent-free keyword
        // serves the three later tiers.
        String mKeySearch = keySearch.toLowerCase(Locale.US);
        String mKeySearchNoSign = normalizeText(mKeySearch);

        SearchModel model;
        int size = searchResults.size();
        String mFullName;
        String mFullNameNoSign;
        String mSearchNoSign;
        for (int i = 0; i < size; i++) {
            model = searchResults.get(i);
            if (model != null) {
                mFullName = model.getFullName().toLowerCase(Locale.US);
                mFullNameNoSign = normalizeText(mFullName);
                mSearchNoSign = normalizeText(model.getSearchInfo().toLowerCase(Locale.US));

                // Tiers are tried in order and the first hit wins, so each model lands in exactly
                // one list. Example: keyword "Em" becomes "em"; the full name "Em Gai" lower-cases
                // to "em gai", fails the equality test, and goes into lstStartWith because it
                // contains "em".
                if (mFullName.equalsIgnoreCase(mKeySearch)) {
                    lstExact.add(model);
                } else if (mFullName.contains(mKeySearch)) {
                    lstStartWith.add(model);
                } else if (mFullNameNoSign.equalsIgnoreCase(mKeySearchNoSign)) {
                    lstExactNoSign.add(model);
                } else if (mFullNameNoSign.contains(mKeySearchNoSign)) {
                    lstStartWithNoSign.add(model);
                } else if (mSearchNoSign.contains(mKeySearchNoSign)) {
                    lstContains.add(model);
                } else {
                    lstOther.add(model);
                }
            }

        }

        // items starting with the keyword come first within partial matches
        if (lstStartWith.size() > 1) {
            // Sorting is skipped for fewer than two items; Collections.sort is stable, so items
            // that tie keep their server order.
            Collections.sort(lstStartWith, new SearchComparator(mKeySearch, 2));
        }

        if (lstStartWithNoSign.size() > 1) {
            // Mode 3 compares accent-free full names with the accent-free keyword, mirroring how
            // this tier was chosen.
            Collections.sort(lstStartWithNoSign, new SearchComparator(mKeySearchNoSign, 3));
        }

        if (lstContains.size() > 1) {
            // Mode 4 tests the accent-free search info, because this tier matched on search info
            // rather than on the name.
            Collections.sort(lstContains, new SearchComparator(mKeySearchNoSign, 4));
        }
        // Safe to clear here because the tier lists already hold every non-null model reference.
        searchResults.clear();


        if (isOrderByListenNo) {
            // deduplicate changes each tier list in place and returns it, so this sort reorders
            // lstExact itself. The descending listen-count order replaces both server order and
            // prefix order, and ties keep the order deduplicate produced. lstOther is neither
            // deduplicated nor resorted.
            Collections.sort(deduplicate(lstExact), listenNoComparator);
            Collections.sort(deduplicate(lstStartWith), listenNoComparator);
            Collections.sort(deduplicate(lstExactNoSign), listenNoComparator);
            Collections.sort(deduplicate(lstStartWithNoSign), listenNoComparator);
            Collections.sort(deduplicate(lstContains), listenNoComparator);
        }

        // Concatenation order sets the final rank: exact, partial, accent-free exact, accent-free
        // partial, search-info match, then everything else.
        lstResult.addAll(lstExact);
        lstResult.addAll(lstStartWith);
        lstResult.addAll(lstExactNoSign);
        lstResult.addAll(lstStartWithNoSign);
        lstResult.addAll(lstContains);
        lstResult.addAll(lstOther);

        // The cut is applied after all tiers are joined, so the lowest tiers lose items first.
        if (isLimit) {
            // han che ket qua
            truncateResults(lstResult);
        }

        searchResults.addAll(lstResult);

        // The tier lists are local, so clearing them only releases references; searchResults
        // already holds the models.
        lstExact.clear();
        lstStartWith.clear();
        lstExactNoSign.clear();
        lstStartWithNoSign.clear();
        lstContains.clear();
        lstOther.clear();
        lstResult.clear();
    }

    /**
     * Keeps the first six items. subList(...).clear() removes the tail from the backing list in
     * place, so a list of 9 loses indices 6 to 8, and a list of 6 or fewer is left untouched.
     */
    private static void truncateResults(List<SearchModel> mListSearch) {
        if (mListSearch == null)
            return;
        int itemCount = 6;
        int size = mListSearch.size();
        if (size > itemCount)
            mListSearch.subList(itemCount, size).clear();
    }


    /**
     * Orders models by listenNo, highest first. Example: p1 with 10 and p2 with 30 gives diff 20,
     * so 1 is returned and p2 sorts ahead; the sign is mapped to plus or minus one instead of
     * returning the difference itself.
     */
    private static Comparator<SearchModel> listenNoComparator = new Comparator<SearchModel>() {
        @Override
        public int compare(SearchModel p1, SearchModel p2) {
            final long diff = p2.listenNo - p1.listenNo;
            if (diff > 0) {
                return 1;
            } else if (diff < 0) {
                return -1;
            }
            return 0;
        }
    };

    /**
     * Ranks two models only by whether one field, chosen by sortMode, starts with the keyword. The
     * model that does comes first, and every other pair compares equal. sortSearchResults uses
     * modes 2, 3 and 4, and any unknown mode treats all models as equal.
     */
    private static class SearchComparator implements Comparator<SearchModel> {
        int sortMode = 0;
        String keyword = "";

        SearchComparator(String keyword, int sortMode) {
            this.keyword = keyword;
            this.sortMode = sortMode;
        }

        @Override
        public int compare(SearchModel o1, SearchModel o2) {
            switch (sortMode) {
                case 1://sort name
                    // Both sides are lower-cased with the default locale on every comparison.
                    boolean firstNameStarts = o1.getName().toLowerCase().startsWith(keyword.toLowerCase());
                    boolean secondNameStarts = o2.getName().toLowerCase().startsWith(keyword.toLowerCase());
                    if (firstNameStarts && !secondNameStarts)
                        return -1;
                    if (secondNameStarts && !firstNameStarts)
                        return 1;
                    break;
                case 2://sort full name
                    boolean firstFullNameStarts = o1.getFullName().toLowerCase().startsWith(keyword.toLowerCase());
                    boolean secondFullNameStarts = o2.getFullName().toLowerCase().startsWith(keyword.toLowerCase());
                    if (firstFullNameStarts && !secondFullNameStarts)
                        return -1;
                    if (secondFullNameStarts && !firstFullNameStarts)
                        return 1;
                    break;
                case 3://sort fullNoSignName
                    // The keyword passed for this mode is already accent-free, so only the model
                    // side goes through normalizeText, and that happens again on each comparison.
                    boolean firstNoSignFullNameStarts = normalizeText(o1.getFullName().toLowerCase()).startsWith(keyword.toLowerCase());
                    boolean secondNoSignFullNameStarts = normalizeText(o2.getFullName().toLowerCase()).startsWith(keyword.toLowerCase());
                    if (firstNoSignFullNameStarts && !secondNoSignFullNameStarts)
                        return -1;
                    if (secondNoSignFullNameStarts && !firstNoSignFullNameStarts)
                        return 1;
                    else if (secondNoSignFullNameStarts && firstNoSignFullNameStarts)
                        return 0;
                    break;
                case 4://sort non-sign search info
                    // Search info is normalized the same way, so a model whose info begins with
                    // the keyword moves ahead of one that only contains it.
                    boolean firstNoSignInfoStarts = normalizeText(o1.getSearchInfo().toLowerCase()).startsWith(keyword.toLowerCase());
                    boolean secondNoSignInfoStarts = normalizeText(o2.getSearchInfo().toLowerCase()).startsWith(keyword.toLowerCase());
                    if (firstNoSignInfoStarts && !secondNoSignInfoStarts)
                        return -1;
                    if (secondNoSignInfoStarts && !firstNoSignInfoStarts)
                        return 1;
                    else if (secondNoSignInfoStarts && firstNoSignInfoStarts)
                        return 0;
                    break;
                case 5://sort non-sign name
                    boolean firstNoSignNameStarts = normalizeText(o1.getName().toLowerCase()).startsWith(keyword.toLowerCase());
                    boolean secondNoSignNameStarts = normalizeText(o2.getName().toLowerCase()).startsWith(keyword.toLowerCase());
                    if (firstNoSignNameStarts && !secondNoSignNameStarts)
                        return -1;
                    if (secondNoSignNameStarts && !firstNoSignNameStarts) {
                        return 1;
                    } else if (firstNoSignNameStarts && secondNoSignNameStarts)
                        return 0;
                    break;
            }
            return 0;
        }

    }

    /**
     * Groups models by getKeyCoincide. A group of one, or a group with no singer entry, is kept
     * whole. A larger group with at least one model whose isSinger is 1 keeps only those models.
     * Example: three models sharing a key, where one has isSinger 1, leave just that one. The list
     * is rebuilt in place in HashMap iteration order, so input order is lost.
     */
    private static List<SearchModel> deduplicate(List<SearchModel> list) {
        if (list == null) {
            return new ArrayList<>();
        }
        int size = list.size();
        if (size > 0) {
            try {
                // HashMap accepts a null key, so models whose key is null form a single group.
                Map<String, ArrayList<SearchModel>> groupNames = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    SearchModel model = list.get(i);
                    if (!groupNames.containsKey(model.getKeyCoincide())) {
                        ArrayList<SearchModel> lstDup = new ArrayList<>();
                        lstDup.add(model);
                        groupNames.put(model.getKeyCoincide(), lstDup);
                    } else {
                        groupNames.get(model.getKeyCoincide()).add(model);
                    }
                }
                // The same list object is refilled and returned, which is why the caller's sort on
                // the result reorders the original tier.
                list.clear();

                int sizeDup;
                for (String key : groupNames.keySet()) {
                    List<SearchModel> sameKeyItems = groupNames.get(key);
                    sizeDup = sameKeyItems.size();
                    if (sizeDup > 1) {
                        boolean hasSinger = false;
                        // Every singer in the group is kept, not just the first, and the group's
                        // non-singers are dropped.
                        for (int i = 0; i < sizeDup; i++) {
                            if (sameKeyItems.get(i).isSinger == 1) {
                                list.add(sameKeyItems.get(i));
                                hasSinger = true;
                            }
                        }
                        if (hasSinger) {
                            continue;
                        }
                    }
                    list.addAll(sameKeyItems);
                }
                groupNames.clear();
            } catch (Exception e) {
                ExceptionUtils.logException("SearchHelper", e);
            }
        }
        return list;
    }

    /**
     * Callers pass lower-cased text. Returns it without accents, with each special character
     * replaced by a space, and trimmed. Null or empty input gives "". The keyword and the model
     * text both pass through here so that accent-free comparisons line up.
     */
    private static String normalizeText(String mStr) {
        if (TextUtils.isEmpty(mStr))
            return "";

        // xoa dau tieng Viet
        String mStrNoSign = TextNormalizer.removeAccents(mStr);

        // xoa ky tu dac biet
        try {
            // The pattern is compiled on every call. Each matched character becomes one space, so
            // a run of symbols leaves a run of spaces, and only the ends are trimmed later.
            Pattern p = Pattern.compile("[+|-|&|||!|(|)|{|}|[|]|^|~|*|?|:|\\|/]");
            Matcher m = p.matcher(mStrNoSign);
            // find guards replaceAll, so text without special characters is kept as it is.
            if (m.find()) {
                mStrNoSign = m.replaceAll(" ");
            }
        } catch (Exception e) {
            ExceptionUtils.logException("SearchHelper", e);
        }

        return mStrNoSign.trim();
    }

    /**
     * Applies the same replacement as normalizeText but keeps accents and case; null or empty
     * input gives "".
     */
    public static String stripSpecialChars(String mStr) {
        if (TextUtils.isEmpty(mStr))
            return "";

        // replace special characters with spaces
        try {
            Pattern pRemove = Pattern.compile("[+|-|&|||!|(|)|{|}|[|]|^|~|*|?|:|\\|/]");
            Matcher matcher = pRemove.matcher(mStr);
            if (matcher.find()) {
                mStr = matcher.replaceAll(" ");
            }
        } catch (Exception e) {
            ExceptionUtils.logException("SearchHelper", e);
        }
        return mStr.trim();
    }

    /**
     * Lower-cases with Locale.US, trims, then upper-cases the first character. Example: "  hELLO
     * World " becomes "hello world" and then "Hello world"; whitespace-only input returns "".
     */
    public static String capitalize(String s) {
        if (!TextUtils.isEmpty(s)) {
            s = s.toLowerCase(Locale.US).trim();
            if (s.isEmpty())
                return "";
            return (s.substring(0, 1).toUpperCase() + s.substring(1)).trim();
        } else {
            return "";
        }

    }

    /**
     * Fills the five category lists from groups, ranks and limits each one, then may move one item
     * into mTopResults. A category list must be non-null whenever a group targets it, and each
     * matching entry's doclist.docs must be non-null. Items are appended, so any existing contents
     * are ranked together with the new ones.
     */
    public static void arrangeGroupedResults(List<RestGroupedSearch.GroupEntry> groups, String keySearch, List<SearchModel> mTopResults, List<SearchModel> mSingers, List<SearchModel> mSongs, List<SearchModel> mAlbums, List<SearchModel> mVideos, List<SearchModel> mPlaylists) {
        if (groups == null || groups.isEmpty())
            return;

        String def_singer = "singer";
        String def_song = "song";
        String def_album = "album";
        String def_video = "video";
        String def_playlist = "playlist";
        String def_youtube = "youtube";

        for (int i = 0; i < groups.size(); i++) {
            RestGroupedSearch.GroupEntry groupEntry = groups.get(i);
            // Entries with a null or empty groupValue, or with a value not listed here, are
            // skipped.
            if (groupEntry != null && !TextUtils.isEmpty(groupEntry.groupValue)) {
                if (def_singer.equals(groupEntry.groupValue)) {
                    mSingers.addAll(groupEntry.doclist.docs);
                } else if (def_song.equals(groupEntry.groupValue)) {
                    mSongs.addAll(groupEntry.doclist.docs);
                } else if (def_album.equals(groupEntry.groupValue)) {
                    mAlbums.addAll(groupEntry.doclist.docs);
                } else if (def_video.equals(groupEntry.groupValue) || def_youtube.equals(groupEntry.groupValue)) {
                    mVideos.addAll(groupEntry.doclist.docs);
                } else if (def_playlist.equals(groupEntry.groupValue)) {
                    mPlaylists.addAll(groupEntry.doclist.docs);
                }

            }
        }

        // Each list is ranked without listen-count ordering and cut to six items, which the limit
        // checks below depend on.
        SearchHelper.sortSearchResults(keySearch, mSingers, true, false);
        SearchHelper.sortSearchResults(keySearch, mSongs, true, false);
        SearchHelper.sortSearchResults(keySearch, mAlbums, true, false);
        SearchHelper.sortSearchResults(keySearch, mVideos, true, false);
        SearchHelper.sortSearchResults(keySearch, mPlaylists, true, false);

        // These reassign only the local parameters so that later size checks run without null
        // tests; the caller's references are unaffected.
        if (mSingers == null)
            mSingers = new ArrayList<>();
        if (mSongs == null)
            mSongs = new ArrayList<>();
        if (mAlbums == null)
            mAlbums = new ArrayList<>();
        if (mVideos == null)
            mVideos = new ArrayList<>();
        if (mPlaylists == null)
            mPlaylists = new ArrayList<>();

        //kiem tra ket qua xep dau tien
        int limitSize = 6;
        // First items are read before any removal, so each later check sees the top-ranked item of
        // its list.
        SearchModel singerFirst = (!mSingers.isEmpty()) ? mSingers.get(0) : null;
        SearchModel songFirst = (!mSongs.isEmpty()) ? mSongs.get(0) : null;
        SearchModel albumFirst = (!mAlbums.isEmpty()) ? mAlbums.get(0) : null;
        SearchModel videoFirst = (!mVideos.isEmpty()) ? mVideos.get(0) : null;
        SearchModel playlistFirst = (!mPlaylists.isEmpty()) ? mPlaylists.get(0) : null;


        // Recomputed here because sortSearchResults keeps its lowered keywords local.
        String mKeySearch = keySearch.toLowerCase(Locale.US);
        String mKeySearchNoSign = normalizeText(mKeySearch);

        // Candidates are tried in three passes: exact full name, then lower-cased contains, then
        // accent-free contains. Within each pass the order is song, singer, album, video,
        // playlist. The first hit moves from its list into mTopResults, and each other list
        // holding the full six drops its last item. Example: keyword "Hello" with a first song
        // named "hello" promotes that song, and a singer list of 6 shrinks to 5.
        if (mTopResults != null) {
            if (songFirst != null && songFirst.getFullName().equalsIgnoreCase(mKeySearch)) {
                mTopResults.add(mSongs.remove(0));
                if (mSingers.size() == limitSize)
                    mSingers.remove(mSingers.size() - 1);
                if (mAlbums.size() == limitSize)
                    mAlbums.remove(mAlbums.size() - 1);
                if (mVideos.size() == limitSize)
                    mVideos.remove(mVideos.size() - 1);
                if (mPlaylists.size() == limitSize)
                    mPlaylists.remove(mPlaylists.size() - 1);
            } else if (singerFirst != null && singerFirst.getFullName().equalsIgnoreCase(mKeySearch)) {
                mTopResults.add(mSingers.remove(0));
                if (mSongs.size() == limitSize)
                    mSongs.remove(mSongs.size() - 1);
                if (mAlbums.size() == limitSize)
                    mAlbums.remove(mAlbums.size() - 1);
                if (mVideos.size() == limitSize)
                    mVideos.remove(mVideos.size() - 1);
                if (mPlaylists.size() == limitSize)
                    mPlaylists.remove(mPlaylists.size() - 1);
            } else if (albumFirst != null && albumFirst.getFullName().equalsIgnoreCase(mKeySearch)) {
                mTopResults.add(mAlbums.remove(0));
                if (mSingers.size() == limitSize)
                    mSingers.remove(mSingers.size() - 1);
                if (mSongs.size() == limitSize)
                    mSongs.remove(mSongs.size() - 1);
                if (mVideos.size() == limitSize)
                    mVideos.remove(mVideos.size() - 1);
                if (mPlaylists.size() == limitSize)
                    mPlaylists.remove(mPlaylists.size() - 1);
            } else if (videoFirst != null && videoFirst.getFullName().equalsIgnoreCase(mKeySearch)) {
                mTopResults.add(mVideos.remove(0));
                if (mSingers.size() == limitSize)
                    mSingers.remove(mSingers.size() - 1);
                if (mSongs.size() == limitSize)
                    mSongs.remove(mSongs.size() - 1);
                if (mAlbums.size() == limitSize)
                    mAlbums.remove(mAlbums.size() - 1);
                if (mPlaylists.size() == limitSize)
                    mPlaylists.remove(mPlaylists.size() - 1);
            } else if (playlistFirst != null && playlistFirst.getFullName().equalsIgnoreCase(mKeySearch)) {
                mTopResults.add(mPlaylists.remove(0));
                if (mSingers.size() == limitSize)
                    mSingers.remove(mSingers.size() - 1);
                if (mSongs.size() == limitSize)
                    mSongs.remove(mSongs.size() - 1);
                if (mAlbums.size() == limitSize)
                    mAlbums.remove(mAlbums.size() - 1);
                if (mVideos.size() == limitSize)
                    mVideos.remove(mVideos.size() - 1);
            } else if (songFirst != null && songFirst.getFullName().toLowerCase(Locale.US).contains(mKeySearch)) {
                mTopResults.add(mSongs.remove(0));
                if (mSingers.size() == limitSize)
                    mSingers.remove(mSingers.size() - 1);
                if (mAlbums.size() == limitSize)
                    mAlbums.remove(mAlbums.size() - 1);
                if (mVideos.size() == limitSize)
                    mVideos.remove(mVideos.size() - 1);
                if (mPlaylists.size() == limitSize)
                    mPlaylists.remove(mPlaylists.size() - 1);
            } else if (singerFirst != null && singerFirst.getFullName().toLowerCase(Locale.US).contains(mKeySearch)) {
                mTopResults.add(mSingers.remove(0));
                if (mSongs.size() == limitSize)
                    mSongs.remove(mSongs.size() - 1);
                if (mAlbums.size() == limitSize)
                    mAlbums.remove(mAlbums.size() - 1);
                if (mVideos.size() == limitSize)
                    mVideos.remove(mVideos.size() - 1);
                if (mPlaylists.size() == limitSize)
                    mPlaylists.remove(mPlaylists.size() - 1);
            } else if (albumFirst != null && albumFirst.getFullName().toLowerCase(Locale.US).contains(mKeySearch)) {
                mTopResults.add(mAlbums.remove(0));
                if (mSingers.size() == limitSize)
                    mSingers.remove(mSingers.size() - 1);
                if (mSongs.size() == limitSize)
                    mSongs.remove(mSongs.size() - 1);
                if (mVideos.size() == limitSize)
                    mVideos.remove(mVideos.size() - 1);
                if (mPlaylists.size() == limitSize)
                    mPlaylists.remove(mPlaylists.size() - 1);
            } else if (videoFirst != null && videoFirst.getFullName().toLowerCase(Locale.US).contains(mKeySearch)) {
                mTopResults.add(mVideos.remove(0));
                if (mSingers.size() == limitSize)
                    mSingers.remove(mSingers.size() - 1);
                if (mSongs.size() == limitSize)
                    mSongs.remove(mSongs.size() - 1);
                if (mAlbums.size() == limitSize)
                    mAlbums.remove(mAlbums.size() - 1);
                if (mPlaylists.size() == limitSize)
                    mPlaylists.remove(mPlaylists.size() - 1);
            } else if (playlistFirst != null && playlistFirst.getFullName().toLowerCase(Locale.US).contains(mKeySearch)) {
                mTopResults.add(mPlaylists.remove(0));
                if (mSingers.size() == limitSize)
                    mSingers.remove(mSingers.size() - 1);
                if (mSongs.size() == limitSize)
                    mSongs.remove(mSongs.size() - 1);
                if (mAlbums.size() == limitSize)
                    mAlbums.remove(mAlbums.size() - 1);
                if (mVideos.size() == limitSize)
                    mVideos.remove(mVideos.size() - 1);
            } else {
                // The last pass compares accent-free names with the accent-free keyword, catching
                // names that differ only by accents or special characters.
                if (songFirst != null && normalizeText(songFirst.getFullName().toLowerCase(Locale.US)).contains(mKeySearchNoSign)) {
                    mTopResults.add(mSongs.remove(0));
                    if (mSingers.size() == limitSize)
                        mSingers.remove(mSingers.size() - 1);
                    if (mAlbums.size() == limitSize)
                        mAlbums.remove(mAlbums.size() - 1);
                    if (mVideos.size() == limitSize)
                        mVideos.remove(mVideos.size() - 1);
                    if (mPlaylists.size() == limitSize)
                        mPlaylists.remove(mPlaylists.size() - 1);
                } else if (singerFirst != null && normalizeText(singerFirst.getFullName().toLowerCase(Locale.US)).contains(mKeySearchNoSign)) {
                    mTopResults.add(mSingers.remove(0));
                    if (mSongs.size() == limitSize)
                        mSongs.remove(mSongs.size() - 1);
                    if (mAlbums.size() == limitSize)
                        mAlbums.remove(mAlbums.size() - 1);
                    if (mVideos.size() == limitSize)
                        mVideos.remove(mVideos.size() - 1);
                    if (mPlaylists.size() == limitSize)
                        mPlaylists.remove(mPlaylists.size() - 1);
                } else if (albumFirst != null && normalizeText(albumFirst.getFullName().toLowerCase(Locale.US)).contains(mKeySearchNoSign)) {
                    mTopResults.add(mAlbums.remove(0));
                    if (mSingers.size() == limitSize)
                        mSingers.remove(mSingers.size() - 1);
                    if (mSongs.size() == limitSize)
                        mSongs.remove(mSongs.size() - 1);
                    if (mVideos.size() == limitSize)
                        mVideos.remove(mVideos.size() - 1);
                    if (mPlaylists.size() == limitSize)
                        mPlaylists.remove(mPlaylists.size() - 1);
                } else if (videoFirst != null && normalizeText(videoFirst.getFullName().toLowerCase(Locale.US)).contains(mKeySearchNoSign)) {
                    mTopResults.add(mVideos.remove(0));
                    if (mSingers.size() == limitSize)
                        mSingers.remove(mSingers.size() - 1);
                    if (mSongs.size() == limitSize)
                        mSongs.remove(mSongs.size() - 1);
                    if (mAlbums.size() == limitSize)
                        mAlbums.remove(mAlbums.size() - 1);
                    if (mPlaylists.size() == limitSize)
                        mPlaylists.remove(mPlaylists.size() - 1);
                } else if (playlistFirst != null && normalizeText(playlistFirst.getFullName().toLowerCase(Locale.US)).contains(mKeySearchNoSign)) {
                    mTopResults.add(mPlaylists.remove(0));
                    if (mSingers.size() == limitSize)
                        mSingers.remove(mSingers.size() - 1);
                    if (mSongs.size() == limitSize)
                        mSongs.remove(mSongs.size() - 1);
                    if (mAlbums.size() == limitSize)
                        mAlbums.remove(mAlbums.size() - 1);
                    if (mVideos.size() == limitSize)
                        mVideos.remove(mVideos.size() - 1);
                } else {
                    // No first item matched, so nothing is promoted, but each full list is still
                    // cut to five.
                    if (mSingers.size() == limitSize)
                        mSingers.remove(mSingers.size() - 1);
                    if (mSongs.size() == limitSize)
                        mSongs.remove(mSongs.size() - 1);
                    if (mAlbums.size() == limitSize)
                        mAlbums.remove(mAlbums.size() - 1);
                    if (mVideos.size() == limitSize)
                        mVideos.remove(mVideos.size() - 1);
                    if (mPlaylists.size() == limitSize)
                        mPlaylists.remove(mPlaylists.size() - 1);
                }

            }
        } else {
            // Without a top-results list the same cut applies, so after this method each category
            // list holds at most five items.
            if (mSingers.size() == limitSize)
                mSingers.remove(mSingers.size() - 1);
            if (mSongs.size() == limitSize)
                mSongs.remove(mSongs.size() - 1);
            if (mAlbums.size() == limitSize)
                mAlbums.remove(mAlbums.size() - 1);
            if (mVideos.size() == limitSize)
                mVideos.remove(mVideos.size() - 1);
            if (mPlaylists.size() == limitSize)
                mPlaylists.remove(mPlaylists.size() - 1);
        }
    }
}
