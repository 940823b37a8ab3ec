/*
 * Persists lists of AllModel as a JSON file on shared storage and reads them back, with an int
 * type choosing the subfolder under the download folder. saveList prepares the list (for playlist
 * types it sorts by id and fills in summary and cover fields), serialises it with Gson and
 * overwrites the file; loadList reads the whole file as text and parses it back. Both methods
 * build the path with the same switch, so a change to one must be mirrored in the other or saved
 * lists will not be found. Read and write errors are logged, not thrown.
 */
package com.jalrolix.keeng.filedb;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrolix.keeng.AppConstants;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.model.AllModel;
import com.vttm.keeng.R;

import app.util.ExceptionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileDbService {


    public static ArrayList<AllModel> loadList(int type, String username) {
        ArrayList<AllModel> list = new ArrayList<>();
        // Types missing from the switch keep this base path; for type 33 the file name gets the
        // username as a prefix, so username u1 gives onlinePlist/u1info.keeng.
        String path = AppConstants.StoragePaths.keengFolderPath + "/download";
        String mFileName = "info.keeng";
        switch (type) {
            case 1:
                path = path + "/song";
                break;
            case 2:
                path = path + "/album";
                break;
            case 3:
                path = path + "/video";
                break;
            case 7:
                path = path + 7;
                break;
            case 33:

                path = path + "/onlinePlist";
                mFileName = username + mFileName;

                break;
            case 52:
                path = path + "/myPlist";
                break;
        }
        StringBuffer buffer = new StringBuffer("");
        File file = new File(path, mFileName);
        FileInputStream fis = null;
        InputStreamReader isr = null;
        try {
            // A missing or unreadable file leaves the buffer empty instead of raising an error.
            if (file.canRead()) {
                fis = new FileInputStream(file);
                isr = new InputStreamReader(fis);
                int count = 0;
                char[] charBuff = new char[1024];
                // This reader and the writer in saveList both use the platform default charset, so
                // they agree on the same device.
                while ((count = isr.read(charBuff)) > 0) {
                    buffer.append(String.copyValueOf(charBuff, 0, count));
                    charBuff = new char[1024];
                }
            }
        } catch (Exception e) {
            ExceptionUtils.logException("FileDBService", e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (isr != null) {
                    isr.close();
                }

            } catch (IOException e) {
                ExceptionUtils.logException("FileDBService", e);
            }
        }

        String feed = buffer.toString();
        try {
            Type objectType = new TypeToken<ArrayList<AllModel>>() {
            }.getType();
            Gson gson = new Gson();
            // Gson returns null for empty input, which the check below turns into an empty list; a
            // parse exception leaves the initial empty list in place.
            list = gson.fromJson(feed, objectType);
        } catch (Exception e) {
            ExceptionUtils.logException("FileDBService", e);
        }

        if(list == null) list = new ArrayList<>();

        return list;
    }

    /**
     * Sorts in ascending id order and is used only for the playlist types 33 and 52.
     */
    private static Comparator<AllModel> idComparator = (o1, o2) -> (int) (o1.getId() - o2.getId());

    public static void saveList(ArrayList<AllModel> listRoot, int type, String username, Context context) {

        ArrayList<AllModel> list = new ArrayList<>();
        // Other types are saved from clones, so the caller's objects stay unchanged; for types 2,
        // 33 and 52 the caller's own list is used, so the sort and the singer and image edits
        // below change it in place.
        if (type != 2 && type != 52 && type != 33) {
            for (int i = 0; i < listRoot.size(); i++) {
                AllModel allModel = ConvertHelper.cloneAllModel(listRoot.get(i));
                list.add(allModel);
            }
        } else {
            list = listRoot;
        }

        if (type == 52 || type == 33) {
            Collections.sort(list, idComparator);
            for (int i = 0; i < list.size(); i++) {
                if (type == 52) {
                    String title = "";
                    if (context != null) {
                        try {
                            title = context.getString(R.string.song);
                        } catch (Exception e) {
                            ExceptionUtils.logException("FileDBService", e);
                        }
                    }
                    // For example, a playlist of 3 songs gets "3 " followed by the localised song
                    // word, or just "3 " when context is null or the lookup fails.
                    list.get(i).singer = list.get(i).getSongList().size() + " " + title;
                }
                // the first song with an image gives the playlist its image
                for (int j = 0; j < list.get(i).getSongList().size(); j++) {
                    String url = list.get(i).getSongList().get(j).image;
                    if (!TextUtils.isEmpty(url)) {
                        list.get(i).image = url;
                        break;
                    }
                }
            }
        }
        String mFileName = "info.keeng";
        Gson gson = new Gson();
        String feed = gson.toJson(list);
        String path = AppConstants.StoragePaths.keengFolderPath + "/download";
        // Must stay identical to the switch in loadList.
        switch (type) {
            case 1:
                path = path + "/song";
                break;
            case 2:
                path = path + "/album";
                break;
            case 3:
                path = path + "/video";
                break;
            case 7:
                path = path + 7;
                break;
            case 33:
                path = path + "/onlinePlist";
                mFileName = username + mFileName;
                break;
            case 52:
                path = path + "/myPlist";
                break;
        }

        File folder = new File(path);
        if (!folder.exists()) {
            // Creates any missing parent folders so the file can be opened for writing.
            folder.mkdirs();
        }
        //write

        FileOutputStream out = null;
        OutputStreamWriter outw = null;
        try {
            File file = new File(path, mFileName);
            // Opening without append truncates the file, so each save replaces the whole stored
            // list.
            out = new FileOutputStream(file);
            outw = new OutputStreamWriter(out);
            outw.write(feed);
            outw.flush();
            outw.close();
            out.close();
        } catch (Exception e) {
            ExceptionUtils.logException("FileDBService", e);
        } finally {
            // Closes again on the exception path; closing an already closed writer or stream has
            // no effect.
            try {
                if (outw != null) {
                    outw.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                ExceptionUtils.logException("FileDBService", e);
            }
        }
    }

}
