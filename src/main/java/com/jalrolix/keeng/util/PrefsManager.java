/*
 * Wraps one SharedPreferences file with typed getters and setters. The putX methods write through
 * one editor created in the constructor and commit it synchronously after each call, because
 * commitOnWrite is never changed. The typed getters catch any exception, log it and return the
 * caller's default. getObject and put map the boxed primitives to the matching accessors, store
 * other types as JSON through the app's converter, and write asynchronously with apply. The static
 * factories open the two fixed named files.
 */
package com.jalrolix.keeng.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalrolix.keeng.App;

import app.util.BzLog;
import app.util.ExceptionUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class PrefsManager {
    private Context context;
    private SharedPreferences prefs;
    /**
     * Shared by all putX calls; each commit writes every edit still pending on it.
     */
    private SharedPreferences.Editor editor;
    private boolean commitOnWrite = true;
    public static int counter=0;

    /**
     * A null context falls back to the application context from the App singleton; this
     * constructor always opens the "Keeng_VN" file.
     */
    public PrefsManager(Context context){
        super();
        if (context==null) {
            context = App.getInstance().getApplicationContext();
        }
        this.context=context;
        prefs = context.getSharedPreferences("Keeng_VN", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Opens the named file; the editor is kept for later commits, not committed here.
     */
    @SuppressLint("CommitPrefEdits")
    public PrefsManager(Context context, String pref) {
        if (context==null) {
            context = App.getInstance().getApplicationContext();
        }
        this.context = context;
        prefs = this.context.getSharedPreferences(pref, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }
    /**
     * commit() writes to disk on the calling thread and returns a success flag, which is discarded
     * here.
     */
    private void commit() {
        editor.commit();
    }
    public void putString(String key, String value) {
        editor.putString(key, value);
        if(commitOnWrite)commit();
    }


    public void putInt(String key, int value) {
        editor.putInt(key, value);
        if(commitOnWrite)commit();
    }
    public void putLong(String key, long value) {
        editor.putLong(key, value);
        if(commitOnWrite)commit();
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        if(commitOnWrite)commit();
    }
    /**
     * A key stored with another type makes SharedPreferences throw ClassCastException; it is
     * logged and defaultValue is returned.
     */
    public String getString(String key, String defaultValue) {
        try {
            return prefs.getString(key, defaultValue);
        } catch (Exception e) {
            ExceptionUtils.logException("SharedPref", e);
        }
        return defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            return prefs.getBoolean(key, defaultValue);
        } catch (Exception e) {
            ExceptionUtils.logException("SharedPref", e);
        }
        return defaultValue;
    }

    /**
     * A missing or empty value returns null, as does any parse failure after logging; a new Gson
     * is built on each call.
     */
    public Object getJsonObject(String key, Class<?> classType) {
        String json = prefs.getString(key,"");
        if(! TextUtils.isEmpty(json)){
            try {
                return new Gson().fromJson(json,classType);
            } catch (JsonSyntaxException e) {
                ExceptionUtils.logException("SharedPref", e);
            } catch (Exception e) {
                ExceptionUtils.logException("SharedPref", e);
            }
        }
        return null;
    }

    /**
     * Get integer value from the application prefs
     *
     * @param key            The key to lookup
     * @param defaultInteger Default value
     * @return value from prefs, default value if none exists
     */
    public int getInt(String key, int defaultInteger) {
        try {
            return prefs.getInt(key, defaultInteger);
        } catch (Exception e) {
            ExceptionUtils.logException("SharedPref", e);
        }
        return defaultInteger;
    }

    public long getLong(String key, long defaultLong) {
        try {
            return prefs.getLong(key, defaultLong);
        } catch (Exception e) {
            ExceptionUtils.logException("SharedPref", e);
        }
        return defaultLong;
    }


    public static PrefsManager openSharedApplication(Context context) {
        return new PrefsManager(context, "SHARED_APPLICATION");
    }


    public static PrefsManager openAppPrefs(Context context) {
        return new PrefsManager(context, "com.vttm.keeng");
    }

    /**
     * Empties the whole file through a fresh editor with apply(), so, unlike the putX methods, the
     * disk write is asynchronous.
     */
    public void clear() {
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }

    
    /**
     * Boxed types read with a default of zero, false or "", so a missing key gives 0, not null;
     * other classes are parsed from the stored JSON string by the app's converter.
     */
    public  <T> T getObject(String key, Class<T> prefSubClass) {
        if (prefs != null) {
            try{
                if (prefSubClass == String.class) {
                    return (T) prefs.getString(key, "");
                } else if (prefSubClass == Boolean.class) {
                    return (T) Boolean.valueOf(prefs.getBoolean(key, false));
                } else if (prefSubClass == Float.class) {
                    return (T) Float.valueOf(prefs.getFloat(key, 0));
                } else if (prefSubClass == Integer.class) {
                    return (T) Integer.valueOf(prefs.getInt(key, 0));
                } else if (prefSubClass == Long.class) {
                    return (T) Long.valueOf(prefs.getLong(key, 0));
                } else {
                    String json = prefs.getString(key, "");
                    return App.getInstance().getJsonConverter().fromJson(json, prefSubClass);
                }

            }catch (OutOfMemoryError | NoSuchMethodError e) {
                BzLog.logException("SharedPref", e);
            }catch (Exception e) {
                BzLog.logException("SharedPref", e);
            }

        }
        return null;
    }

    /**
     * Chooses the editor method by the value's runtime type; anything other than String, Boolean,
     * Float, Integer or Long is stored as a JSON string. A new editor is applied per call, so the
     * write is asynchronous.
     */
    public <T> void put(String key, T value) {
        if(prefs != null) {
            try{
                SharedPreferences.Editor editor = prefs.edit();
                if (value instanceof String) {
                    editor.putString(key, (String) value);
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key, ((Boolean) value).booleanValue());
                } else if (value instanceof Float) {
                    editor.putFloat(key, ((Float) value).floatValue());
                } else if (value instanceof Integer) {
                    editor.putInt(key, ((Integer) value).intValue());
                } else if (value instanceof Long) {
                    editor.putLong(key, ((Long) value).longValue());
                } else {
                    String json = App.getInstance().getJsonConverter().toJson(value);
                    editor.putString(key, json);
                }
                editor.apply();
            }catch (OutOfMemoryError | NoSuchMethodError e) {
                BzLog.logException("SharedPref", e);
            }catch (Exception e) {
                BzLog.logException("SharedPref", e);
            }

        }
    }

}
