/*
 * Persists arbitrary objects in Android shared preferences by Java-serializing them,
 * Base64-encoding the bytes and storing the text under a key. Reads reverse that path, decoding
 * the string and deserializing it, so only values written by the put methods here can be read
 * back. One set of methods works on the "configs" store, either through a passed Context or
 * through a static handle cached by init. A parallel "File" set works on a separate store named
 * "configs_" plus a suffix. All failures are printed and swallowed rather than thrown.
 */
package com.torsanor.afccutil.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.apache.commons.codec.binary.Base64;

// Stores serialized objects as encoded strings in shared preferences.
public class PrefsStore {
    private static final String PREFS_NAME = "configs";
    /**
     * Cached handle shared by the context-free putObject and getObject; it stays null until init
     * runs.
     */
    private static SharedPreferences sharedPrefs = null;

    /**
     * Only the first call has an effect, and later contexts are ignored. The application context
     * is used so the cached handle does not hold on to the caller's context.
     */
    public static void init(Context context) {
        if (sharedPrefs == null) {
            sharedPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    public static void putObject(Context context, String key, Object value) {
        // This opens the same "configs" store that init caches.
        SharedPreferences saveInfo = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // This overload needs no prior init, unlike the one without a Context.
        SharedPreferences.Editor saveEditor = saveInfo.edit();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream objOut = null;
        try {
            objOut = new ObjectOutputStream(baos);
            objOut.writeObject(value);
            // Flushing pushes any buffered serialization data into baos, so toByteArray below
            // holds the whole stream.
            objOut.flush();
            // Preferences store strings, not bytes, so the serialized bytes become Base64 text; 10
            // bytes, for example, become 16 characters. A value that is not Serializable throws an
            // IOException before this line, so nothing is stored for the key.
            String strData = new String(Base64.encodeBase64(baos.toByteArray()));
            saveEditor.putString(key, strData);
            // apply updates the in-memory store at once and writes to disk in the background, so a
            // read right after sees the new value.
            saveEditor.apply();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (objOut != null) {
                    objOut.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    public static void putObject(String key, Object value) {
        // Requires init to have been called first, because sharedPrefs is null until then.
        SharedPreferences.Editor saveEditor = sharedPrefs.edit();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream objOut = null;
        try {
            objOut = new ObjectOutputStream(baos);
            objOut.writeObject(value);
            objOut.flush();
            String strData = new String(Base64.encodeBase64(baos.toByteArray()));
            saveEditor.putString(key, strData);
            saveEditor.apply();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (objOut != null) {
                    objOut.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    public static void putObjectInFile(Context context, String key, Object value, String ConfigFile) {
        // The store name is built from the suffix, so ConfigFile "user" gives "configs_user". Only
        // the File methods using the same suffix see these keys.
        SharedPreferences saveInfo = context.getSharedPreferences(PREFS_NAME + "_" + ConfigFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor saveEditor = saveInfo.edit();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream objOut = null;
        try {
            objOut = new ObjectOutputStream(baos);
            objOut.writeObject(value);
            objOut.flush();
            String strData = new String(Base64.encodeBase64(baos.toByteArray()));
            saveEditor.putString(key, strData);
            saveEditor.apply();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (objOut != null) {
                    objOut.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    // Returns null when not initialized or when a stored value cannot be read back.
    public static Object getObject(String key, Object def) {
        // Uninitialized gives null, not def, so a caller can't tell it apart from a failed read.
        if (sharedPrefs == null) {
            return null;
        }
        String objectInfo = sharedPrefs.getString(key, null);
        if (objectInfo == null) {
            // def is returned only when the key is absent. A present but unreadable value yields
            // null instead.
            return def;
        }
        Object obj = null;
        // getBytes then decodeBase64 reverses the encoding done in putObject. The Object result
        // must be cast by the caller to the type that was stored.
        ByteArrayInputStream byteIn = new ByteArrayInputStream(Base64.decodeBase64(objectInfo.getBytes()));
        ObjectInputStream objIn = null;
        try {
            objIn = new ObjectInputStream(byteIn);
            obj = objIn.readObject();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (ClassNotFoundException e3) {
            e3.printStackTrace();
        } finally {
            try {
                if (byteIn != null) {
                    byteIn.close();
                }
                if (objIn != null) {
                    objIn.close();
                }
            } catch (IOException e4) {
                e4.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * Reads the same "configs" store as the cached getObject but needs no init. It therefore only
     * returns null for a missing key when def is null.
     */
    public static Object getObject(Context context, String key, Object def) {
        SharedPreferences saveInfo = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String objectInfo = saveInfo.getString(key, null);
        if (objectInfo == null) {
            return def;
        }
        Object obj = null;
        ByteArrayInputStream byteIn = new ByteArrayInputStream(Base64.decodeBase64(objectInfo.getBytes()));
        ObjectInputStream objIn = null;
        try {
            objIn = new ObjectInputStream(byteIn);
            obj = objIn.readObject();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (ClassNotFoundException e3) {
            e3.printStackTrace();
        } finally {
            try {
                if (byteIn != null) {
                    byteIn.close();
                }
                if (objIn != null) {
                    objIn.close();
                }
            } catch (IOException e4) {
                e4.printStackTrace();
            }
        }
        return obj;
    }

    public static Object getObjectFromFile(Context context, String key, Object def, String ConfigFile) {
        // Must use the same ConfigFile suffix as putObjectInFile, or the key will not be found and
        // def is returned.
        SharedPreferences saveInfo = context.getSharedPreferences(PREFS_NAME + "_" + ConfigFile, Context.MODE_PRIVATE);
        String objectInfo = saveInfo.getString(key, null);
        if (objectInfo == null) {
            return def;
        }
        Object obj = null;
        ByteArrayInputStream byteIn = new ByteArrayInputStream(Base64.decodeBase64(objectInfo.getBytes()));
        ObjectInputStream objIn;
        try {
            objIn = new ObjectInputStream(byteIn);
            obj = objIn.readObject();
            // objIn is closed inside the try, so it is closed only when readObject succeeds.
            objIn.close();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (ClassNotFoundException e3) {
            e3.printStackTrace();
        } finally {
            if (byteIn != null) {
                try {
                    byteIn.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
        }

        return obj;
    }

    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor saveEditor = sp.edit();
        // The removal affects only the base "configs" store. Keys written with a ConfigFile suffix
        // need removeFromFile.
        saveEditor.remove(key);
        saveEditor.apply();
    }

    public static void removeFromFile(Context context, String key, String ConfigFile) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME + "_" + ConfigFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor saveEditor = sp.edit();
        saveEditor.remove(key);
        saveEditor.apply();
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Checks only that the key exists, not that its value can be deserialized.
        return sp.contains(key);
    }


    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Empties only the "configs" store. Stores named "configs_" plus a suffix keep their
        // contents.
        editor.clear();
        editor.apply();
    }


}
