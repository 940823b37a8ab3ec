/*
 * Stand-in for the app's content server (not available): the catalogue endpoints: the music home
 * (getHomeV5 sections and the EDM home), song/album/playlist/video
 * details, hot and new lists with paging, YouTube items, categories, topics, top-hits, singers,
 * charts, the mix playlist, lyrics and the keyword search (a Solr-like select, grouped or paged).
 * Everything is read from the data set; "hot" orders by listen count, "new" by release date.
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static contentserver.ContentServer.data;
import static contentserver.ContentServer.list;
import static contentserver.ContentServer.result;
import static contentserver.Store.ALBUM;
import static contentserver.Store.SONG;
import static contentserver.Store.VIDEO;
import static contentserver.Store.arr;
import static contentserver.Store.flag;
import static contentserver.Store.fold;
import static contentserver.Store.num;
import static contentserver.Store.page;
import static contentserver.Store.str;

final class CatalogRoutes {
    private CatalogRoutes() {
    }

    interface View {
        JsonObject of(JsonObject record, JsonObject viewer);
    }

    static void register(final ContentServer s) {
        final Store d = s.store;

        s.on("/ws/common/getHomeV5", r -> {
            JsonObject v = d.viewer(r);
            JsonArray sections = new JsonArray();
            for (JsonObject h : d.all("home")) {
                JsonObject sec = new JsonObject();
                int type = (int) num(h, "type");
                sec.addProperty("type", type);
                sec.addProperty("title", str(h, "title"));
                sec.addProperty("description", str(h, "description"));
                String field = homeField(type);
                if (field != null) {
                    sec.add(field, homeList(d, field, v));
                }
                sections.add(sec);
            }
            return data(sections);
        });

        // ---- details

        s.on("/ws/common/getSong", r -> {
            JsonObject v = d.viewer(r);
            JsonObject song = byIdOrIdentify(d, "songs", r);
            if (song == null) {
                throw ApiError.notFound("Song");
            }
            JsonObject m = d.song(song, v);
            // song_list: others by the same singer, then the same category; the app puts the
            // song itself first.
            List<Long> related = new ArrayList<>();
            for (String key : new String[]{"singer_id", "category_id"}) {
                for (JsonObject o : d.sorted("songs", "listen_no")) {
                    if (num(o, key) == num(song, key) && num(o, "id") != num(song, "id")
                            && !related.contains(num(o, "id")) && related.size() < 10) {
                        related.add(num(o, "id"));
                    }
                }
            }
            m.add("song_list", Store.array(d.songs(related, v)));
            return data(m);
        });

        ContentServer.Handler album = r -> {
            JsonObject a = byIdOrIdentify(d, "albums", r);
            if (a == null) {
                throw ApiError.notFound("Album");
            }
            return data(d.album(a, d.viewer(r), true));
        };
        s.on("/ws/common/getAlbumInfo", album);

        ContentServer.Handler playlist = r -> {
            JsonObject p = byIdOrIdentify(d, "playlists", r);
            if (p == null) {
                throw ApiError.notFound("Playlist");
            }
            return data(d.playlist(p, d.viewer(r), true));
        };
        s.on("/ws/common/getPlaylistInfoV1", playlist);

        s.on("/ws/common/getVideo", r -> {
            JsonObject video = byIdOrIdentify(d, "videos", r);
            if (video == null) {
                throw ApiError.notFound("Video");
            }
            return data(d.video(video, d.viewer(r)));
        });

        // The item linked to the given one: a song's video, a video's song, a song's album.
        s.on("/ws/common/getSVRelationship", r -> {
            JsonObject v = d.viewer(r);
            int type = r.i("item_type", 0);
            JsonObject src = d.item(type, r.l("item_id", 0));
            if (src == null) {
                throw ApiError.notFound("Item");
            }
            JsonObject linked = null;
            if (type == SONG && num(src, "video_id") > 0) {
                linked = d.media(VIDEO, num(src, "video_id"), v);
            } else if (type == SONG && num(src, "album_id") > 0) {
                linked = d.media(ALBUM, num(src, "album_id"), v);
            } else if (type == VIDEO && num(src, "song_id") > 0) {
                linked = d.media(SONG, num(src, "song_id"), v);
            }
            if (linked == null) {
                throw new ApiError(404, "No related item");
            }
            return data(linked);
        });

        // Songs from the user's liked singers and categories first, then the most played.
        s.on("/ws/common/getMixPlaylist", r -> {
            JsonObject v = d.viewer(r);
            Set<Long> picked = new LinkedHashSet<>();
            if (v != null) {
                for (JsonObject song : d.sorted("songs", "listen_no")) {
                    if (Store.contains(arr(v, "love_singers"), str(song, "singer_id"))
                            || Store.contains(arr(v, "love_categories"), str(song, "category_id"))) {
                        picked.add(num(song, "id"));
                    }
                }
            }
            for (JsonObject song : d.sorted("songs", "listen_no")) {
                picked.add(num(song, "id"));
            }
            return list(d.songs(new ArrayList<>(picked).subList(0, Math.min(20, picked.size())), v));
        });

        // RestCommandResult: the lyric as HTML.
        s.on("/ws/common/getLyric", r -> {
            JsonObject song = d.find("songs", r.l("id", 0));
            if (song == null) {
                throw ApiError.notFound("Song");
            }
            List<String> lines = new ArrayList<>();
            for (JsonElement e : arr(song, "lyric")) {
                lines.add(e.getAsString().replace("&", "&amp;").replace("<", "&lt;"));
            }
            return result(String.join("<br/>", lines));
        });

        // ---- lists

        pagedList(s, "/ws/common/getListSongHot", d, "songs", "listen_no", (x, v) -> d.song(x, v));
        pagedList(s, "/ws/common/getListSongNewV4", d, "songs", "released", (x, v) -> d.song(x, v));
        pagedList(s, "/ws/common/getListVideoHot", d, "videos", "listen_no", (x, v) -> d.video(x, v));
        pagedList(s, "/ws/common/getListVideoNewV4", d, "videos", "released", (x, v) -> d.video(x, v));
        pagedList(s, "/ws/common/getListAlbumHot", d, "albums", "listen_no", (x, v) -> d.album(x, v, false));
        pagedList(s, "/ws/common/getListAlbumNewV4", d, "albums", "released", (x, v) -> d.album(x, v, false));
        pagedList(s, "/ws/common/getListAlbumHotV1", d, "albums", "listen_no", (x, v) -> d.album(x, v, false));
        pagedList(s, "/ws/common/getListAlbumNewV5", d, "albums", "released", (x, v) -> d.album(x, v, false));
        pagedList(s, "/ws/common/getLstVideoYoutube", d, "youtube", "listen_no", (x, v) -> d.youtube(x, v));
        pagedList(s, "/ws/common/getTopSongSearch", d, "songs", "listen_no", (x, v) -> d.song(x, v));

        ContentServer.Handler hotPlaylists = r -> {
            JsonObject v = d.viewer(r);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : d.sorted("playlists", "listen_no")) {
                if (flag(p, "hot")) {
                    out.add(d.playlist(p, v, true));
                }
            }
            return list(page(out, r.page(), r.num(20)));
        };
        s.on("/ws/social/playlist/listhot", hotPlaylists);
        s.on("/ws/common/getListPlaylistHotV1", hotPlaylists);

        s.on("/ws/common/getVideoYoutube", r -> {
            JsonObject y = d.findBy("youtube", "youtube_id", r.s("video_youtube_id"));
            if (y == null) {
                y = d.find("youtube", r.l("video_youtube_id", -1));
            }
            if (y == null) {
                throw ApiError.notFound("Video");
            }
            return data(d.youtube(y, d.viewer(r)));
        });

        // ---- categories, topics, top-hits, singers

        s.on("/ws/common/getCategoryList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : d.all("categories")) {
                out.add(d.topic(c, "category"));
            }
            return list(out);
        });
        info(s, "/ws/common/getCategory", d, "categories", "category");
        detail(s, "/ws/common/getCategoryDetail", d, "categories", "category");

        topicList(s, "/ws/common/getListTopicHot", d, "topics", "topic");
        info(s, "/ws/common/getTopic", d, "topics", "topic");
        detail(s, "/ws/common/getTopicDetail", d, "topics", "topic");

        topicList(s, "/ws/common/getListTophit", d, "tophits", "tophit");
        info(s, "/ws/common/getTophit", d, "tophits", "tophit");
        detail(s, "/ws/common/getTophitDetail", d, "tophits", "tophit");

        s.on("/ws/common/getSingerList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : d.all("singers")) {
                out.add(d.singer(x));
            }
            out.sort((a, b) -> Long.compare(num(b, "listen_no"), num(a, "listen_no")));
            return list(page(out, r.page(), r.num(20)));
        });
        s.on("/ws/common/getSinger", r -> {
            JsonObject x = d.find("singers", r.l("id", 0));
            if (x == null) {
                throw ApiError.notFound("Singer");
            }
            return data(d.singer(x));
        });
        // type 1 songs, 2 albums, 3 videos of the singer.
        s.on("/ws/common/getSingerDetail", r -> {
            JsonObject v = d.viewer(r);
            long id = r.l("id", 0);
            if (d.find("singers", id) == null) {
                throw ApiError.notFound("Singer");
            }
            int type = r.i("type", SONG);
            List<JsonObject> out = new ArrayList<>();
            String kind = type == ALBUM ? "albums" : type == VIDEO ? "videos" : "songs";
            for (JsonObject x : d.sorted(kind, "listen_no")) {
                if (num(x, "singer_id") == id) {
                    out.add(d.media(type == ALBUM ? ALBUM : type == VIDEO ? VIDEO : SONG, num(x, "id"), v));
                }
            }
            return list(page(out, r.page(), r.num(20)));
        });

        // ---- charts

        s.on("/ws/common/getRankInfo", r -> {
            JsonObject c = d.chart(r.l("rank_type", 50));
            if (c == null) {
                throw ApiError.notFound("Chart");
            }
            return data(d.rank(c, d.viewer(r)));
        });
        ContentServer.Handler rankDetail = r -> {
            JsonObject c = d.chart(r.l("rank_type", 50));
            if (c == null) {
                throw ApiError.notFound("Chart");
            }
            return list(page(d.chartItems(c, d.viewer(r)), r.page(), r.num(100)));
        };
        s.on("/ws/common/getRankDetail", rankDetail);

        // ---- EDM: the data set's EDM category, its charts and playlists

        s.on("/ws/edm/getHomeEdmV1", r -> {
            JsonObject v = d.viewer(r);
            JsonArray sections = new JsonArray();
            for (JsonObject h : d.all("edm_home")) {
                JsonObject sec = new JsonObject();
                int type = (int) num(h, "type");
                sec.addProperty("type", type);
                sec.addProperty("title", str(h, "title"));
                String field = edmField(type);
                if (field != null) {
                    sec.add(field, edmList(d, field, v));
                }
                sections.add(sec);
            }
            return data(sections);
        });
        edmPaged(s, "/ws/edm/getLstRadioStation", d, "radioStation");
        edmPaged(s, "/ws/edm/getLstCategory", d, "categoryEdm");
        edmPaged(s, "/ws/edm/getLstVideoHotEdm", d, "videoHotEdm");
        edmPaged(s, "/ws/edm/getLstSongHotEdm", d, "songHotEdm");
        edmPaged(s, "/ws/edm/getLstAlbumHotEdm", d, "albumHotEdm");
        edmPaged(s, "/ws/edm/getLstPlayListEdm", d, "playlistHotEdm");
        edmPaged(s, "/ws/edm/getLstSingerHot", d, "singerHotEdm");
        s.on("/ws/edm/getBxhEdm", r -> {
            JsonObject v = d.viewer(r);
            JsonObject c = d.chart(r.l("rank_type", 0));
            if (c == null) {
                for (JsonObject x : d.all("charts")) {
                    if (flag(x, "edm")) {
                        c = x;
                    }
                }
            }
            if (c == null) {
                throw ApiError.notFound("Chart");
            }
            return list(page(d.chartItems(c, v), r.page(), r.num(100)));
        });

        // ---- search

        s.on("/solr/media/select/", r -> search(d, r));
    }

    private static JsonObject byIdOrIdentify(Store d, String kind, Req r) {
        long id = r.l("id", 0);
        if (id > 0) {
            return d.find(kind, id);
        }
        String identify = r.s("identify");
        return identify.isEmpty() ? null : d.findBy(kind, "identify", identify);
    }

    private static void pagedList(ContentServer s, String path, final Store d, final String kind, final String order, final View view) {
        s.on(path, r -> {
            final JsonObject v = d.viewer(r);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : d.sorted(kind, order)) {
                JsonObject m = view.of(x, v);
                if (m != null) {
                    out.add(m);
                }
            }
            return list(page(out, r.page(), r.num(20)));
        });
    }

    private static void topicList(ContentServer s, String path, final Store d, final String kind, final String imageKind) {
        s.on(path, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : d.all(kind)) {
                out.add(d.topic(x, imageKind));
            }
            return list(page(out, r.page(), r.num(20)));
        });
    }

    private static void info(ContentServer s, String path, final Store d, final String kind, final String imageKind) {
        s.on(path, r -> {
            JsonObject x = d.find(kind, r.l("id", 0));
            if (x == null) {
                throw ApiError.notFound("Item");
            }
            return data(d.topic(x, imageKind));
        });
    }

    /** The items of a topic/top-hit/category: type 1 songs, 2 albums, 3 videos. */
    private static void detail(ContentServer s, String path, final Store d, final String kind, final String imageKind) {
        s.on(path, r -> {
            JsonObject v = d.viewer(r);
            JsonObject x = d.find(kind, r.l("id", 0));
            if (x == null) {
                throw ApiError.notFound("Item");
            }
            int type = r.i("type", SONG);
            List<List<Long>> items = d.topicItems(x, imageKind);
            List<Long> chosen = type == ALBUM ? items.get(1) : type == VIDEO ? items.get(2) : items.get(0);
            int itemType = type == ALBUM ? ALBUM : type == VIDEO ? VIDEO : SONG;
            List<JsonObject> out = new ArrayList<>();
            for (long id : chosen) {
                JsonObject m = d.media(itemType, id, v);
                if (m != null) {
                    out.add(m);
                }
            }
            return list(page(out, r.page(), r.num(20)));
        });
    }

    // ---- home sections

    private static String homeField(int type) {
        switch (type) {
            case 1:
                return "flashhot";
            case 3:
                return "video_hot";
            case 5:
                return "videoYoutube";
            case 6:
                return "play_hot";
            case 7:
                return "album_hot";
            case 8:
                return "top_hit";
            case 9:
                return "bxh";
            case 10:
                return "topic_hot";
            case 11:
                return "song_hot";
            case 12:
                return "singer_hot";
            default:
                return null;
        }
    }

    private static JsonArray homeList(Store d, String field, JsonObject v) {
        List<JsonObject> out = new ArrayList<>();
        switch (field) {
            case "flashhot":
                for (JsonObject f : d.all("flashhot")) {
                    JsonObject m = d.media((int) num(f, "item_type"), num(f, "item_id"), v);
                    if (m != null) {
                        m.addProperty("image", d.image("flashhot", num(f, "item_type") + "-" + num(f, "item_id")));
                        out.add(m);
                    }
                }
                break;
            case "video_hot":
                for (JsonObject x : first(d.sorted("videos", "listen_no"), 6)) {
                    out.add(d.video(x, v));
                }
                break;
            case "videoYoutube":
                for (JsonObject x : first(d.sorted("youtube", "listen_no"), 6)) {
                    out.add(d.youtube(x, v));
                }
                break;
            case "play_hot":
                for (JsonObject x : d.sorted("playlists", "listen_no")) {
                    if (flag(x, "hot")) {
                        out.add(d.playlist(x, v, true));
                    }
                }
                break;
            case "album_hot":
                for (JsonObject x : first(d.sorted("albums", "listen_no"), 6)) {
                    out.add(d.album(x, v, false));
                }
                break;
            case "top_hit":
                for (JsonObject x : d.all("tophits")) {
                    out.add(d.topic(x, "tophit"));
                }
                break;
            case "bxh":
                for (long type : new long[]{50, 51, 52}) {
                    JsonObject c = d.chart(type);
                    if (c != null) {
                        out.add(d.rank(c, v));
                    }
                }
                break;
            case "topic_hot":
                for (JsonObject x : d.all("topics")) {
                    out.add(d.topic(x, "topic"));
                }
                break;
            case "song_hot":
                for (JsonObject x : first(d.sorted("songs", "listen_no"), 10)) {
                    out.add(d.song(x, v));
                }
                break;
            case "singer_hot":
                for (JsonObject x : d.all("singers")) {
                    out.add(d.singer(x));
                }
                out.sort((a, b) -> Long.compare(num(b, "listen_no"), num(a, "listen_no")));
                break;
            default:
                break;
        }
        return Store.array(out);
    }

    private static List<JsonObject> first(List<JsonObject> l, int n) {
        return l.subList(0, Math.min(n, l.size()));
    }

    private static String edmField(int type) {
        String[] f = {null, "flashhotEDM", "radioStation", "songHotEdm", "playlistHotEdm", "categoryEdm", "bxhEdm",
                "albumHotEdm", "videoHotEdm", "singerHotEdm"};
        return type >= 1 && type < f.length ? f[type] : null;
    }

    private static long edmCategory(Store d) {
        for (JsonObject c : d.all("categories")) {
            if (flag(c, "edm")) {
                return num(c, "id");
            }
        }
        return -1;
    }

    private static JsonArray edmList(Store d, String field, JsonObject v) {
        long cat = edmCategory(d);
        List<JsonObject> out = new ArrayList<>();
        switch (field) {
            case "flashhotEDM":
            case "albumHotEdm":
            case "radioStation":
                // Radio stations are the EDM albums played as continuous streams.
                for (JsonObject x : d.sorted("albums", "listen_no")) {
                    if (num(x, "category_id") == cat) {
                        out.add(d.album(x, v, !field.equals("albumHotEdm")));
                    }
                }
                break;
            case "songHotEdm":
                for (JsonObject x : d.sorted("songs", "listen_no")) {
                    if (num(x, "category_id") == cat) {
                        out.add(d.song(x, v));
                    }
                }
                break;
            case "videoHotEdm":
                for (JsonObject x : d.sorted("videos", "listen_no")) {
                    if (num(x, "category_id") == cat) {
                        out.add(d.video(x, v));
                    }
                }
                break;
            case "playlistHotEdm":
                for (JsonObject x : d.sorted("playlists", "listen_no")) {
                    if (flag(x, "edm")) {
                        out.add(d.playlist(x, v, true));
                    }
                }
                break;
            case "categoryEdm":
                for (JsonObject c : d.all("categories")) {
                    if (flag(c, "edm")) {
                        out.add(d.topic(c, "category"));
                    }
                }
                break;
            case "bxhEdm":
                for (JsonObject c : d.all("charts")) {
                    if (flag(c, "edm")) {
                        out.add(d.rank(c, v));
                    }
                }
                break;
            case "singerHotEdm":
                Set<Long> singers = new LinkedHashSet<>();
                for (JsonObject x : d.sorted("songs", "listen_no")) {
                    if (num(x, "category_id") == cat) {
                        singers.add(num(x, "singer_id"));
                    }
                }
                for (long id : singers) {
                    out.add(d.singer(d.find("singers", id)));
                }
                break;
            default:
                break;
        }
        return Store.array(out);
    }

    private static void edmPaged(ContentServer s, String path, final Store d, final String field) {
        s.on(path, r -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : edmList(d, field, d.viewer(r))) {
                all.add(e.getAsJsonObject());
            }
            return list(page(all, r.page(), r.num(20)));
        });
    }

    // ---- search

    /** Solr-like select: q = keyword, fq = type:(a or b), grouped by type or paged with start/rows. */
    private static JsonObject search(Store d, Req r) {
        String q = fold(r.s("q")).trim();
        Set<String> types = new LinkedHashSet<>();
        String fq = r.s("fq");
        int open = fq.indexOf('('), close = fq.lastIndexOf(')');
        String inner = open >= 0 && close > open ? fq.substring(open + 1, close) : fq.replaceFirst("^type:", "");
        for (String t : inner.split("\\s+(?:or|OR)\\s+|\\s+")) {
            if (!t.trim().isEmpty()) {
                types.add(t.trim().toLowerCase());
            }
        }
        if (types.isEmpty()) {
            types.add("song");
        }
        Map<String, List<JsonObject>> byType = new LinkedHashMap<>();
        for (String t : types) {
            byType.put(t, new ArrayList<JsonObject>());
        }
        String[] words = q.isEmpty() ? new String[0] : q.split("\\s+");
        addDocs(d, byType, "song", "songs", words);
        addDocs(d, byType, "album", "albums", words);
        addDocs(d, byType, "video", "videos", words);
        addDocs(d, byType, "playlist", "playlists", words);
        addDocs(d, byType, "youtube", "youtube", words);
        addDocs(d, byType, "singer", "singers", words);
        for (List<JsonObject> l : byType.values()) {
            l.sort(CatalogRoutes::byScore);
        }
        JsonObject o = new JsonObject();
        if ("true".equals(r.s("group"))) {
            int limit = Math.max(1, r.i("group.limit", 10));
            JsonArray groups = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> e : byType.entrySet()) {
                if (e.getValue().isEmpty()) {
                    continue;
                }
                JsonObject g = new JsonObject();
                g.addProperty("groupValue", e.getKey());
                JsonObject docList = new JsonObject();
                docList.addProperty("numFound", e.getValue().size());
                docList.add("docs", Store.array(first(e.getValue(), limit)));
                g.add("doclist", docList);
                groups.add(g);
            }
            JsonObject type = new JsonObject();
            type.add("groups", groups);
            JsonObject grouped = new JsonObject();
            grouped.add("type", type);
            o.add("grouped", grouped);
        } else {
            List<JsonObject> all = new ArrayList<>();
            for (List<JsonObject> l : byType.values()) {
                all.addAll(l);
            }
            all.sort(CatalogRoutes::byScore);
            int start = Math.max(0, r.i("start", 0));
            int rows = Math.max(1, r.i("rows", 10));
            JsonObject response = new JsonObject();
            response.addProperty("numFound", all.size());
            response.addProperty("start", start);
            response.add("docs", Store.array(all.subList(Math.min(start, all.size()), Math.min(all.size(), start + rows))));
            o.add("response", response);
        }
        return o;
    }

    /** Best score first, then the most played. */
    private static int byScore(JsonObject a, JsonObject b) {
        int c = Float.compare(b.get("score").getAsFloat(), a.get("score").getAsFloat());
        return c != 0 ? c : Long.compare(num(b, "listen_no"), num(a, "listen_no"));
    }

    private static void addDocs(Store d, Map<String, List<JsonObject>> byType, String type, String kind, String[] words) {
        List<JsonObject> into = byType.get(type);
        if (into == null) {
            return;
        }
        for (JsonObject x : d.all(kind)) {
            if (kind.equals("playlists") && !flag(x, "hot")) {
                continue;
            }
            JsonObject singer = kind.equals("singers") ? x : d.find("singers", num(x, "singer_id"));
            String name = str(x, "name");
            String singerName = singer == null ? str(x, "singer") : str(singer, "name");
            String nameF = fold(name), singerF = fold(singerName);
            float score = 0;
            boolean all = true;
            for (String w : words) {
                boolean inName = nameF.contains(w), inSinger = singerF.contains(w);
                all &= inName || inSinger;
                score += inName ? 2 : inSinger ? 1 : 0;
            }
            if (words.length == 0 || !all) {
                continue;
            }
            if (nameF.startsWith(String.join(" ", words))) {
                score += 1;
            }
            long id = num(x, "id");
            JsonObject doc = new JsonObject();
            doc.addProperty("id", String.valueOf(id));
            doc.addProperty("type", type);
            doc.addProperty("name", name);
            doc.addProperty("full_name", name);
            doc.addProperty("full_singer", kind.equals("singers") ? "" : singerName);
            doc.addProperty("is_singer", kind.equals("singers") ? 1 : 0);
            // Relative to domain_image: the app puts getImageUrl() in front.
            String imageKind = kind.equals("singers") ? "singer" : kind.equals("youtube") ? "youtube" : kind.substring(0, kind.length() - 1);
            doc.addProperty("image", "media/image/" + imageKind + "/" + id + ".png");
            doc.addProperty("score", score);
            doc.addProperty("listen_no", num(x, "listen_no"));
            doc.addProperty("is_lossless", num(x, "is_lossless"));
            doc.addProperty("search_info", singerName);
            doc.addProperty("description", str(x, "description"));
            doc.addProperty("link", str(x, "identify").isEmpty() ? str(x, "youtube_id") : str(x, "identify"));
            into.add(doc);
        }
    }
}
