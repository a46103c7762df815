/*
 * Stores and reads strings, ints, booleans and Java-serialized objects by key in Android
 * SharedPreferences. Objects are written with ObjectOutputStream and kept as Base64 strings, and
 * reads reverse this. saveObject and getObjects work as a pair on a preferences file the caller
 * names, keeping one growing list under a fixed key. The other methods use one fixed file. Every
 * write uses commit, so it finishes before the method returns. Errors are printed and swallowed,
 * and reads then fall back to defaults or null.
 */
package com.talratra.bledevicelight;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class ShareParam {
    /**
     * The key under which saveObject and getObjects keep the whole list in the file the caller
     * names.
     */
    private static final String SAVETAG = "list";
    private static final String SHAREDPREFERENCES_NAME = "shiyd_ble_dengdai_yao";

    public static void putStringParam(Context context, String key, String value) {
        // Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
        Editor edit = context.getSharedPreferences(SHAREDPREFERENCES_NAME, 0).edit();
        edit.putString(key, value);
        edit.commit();
    }

    public static void putIntParam(Context context, String key, int value) {
        Editor edit = context.getSharedPreferences(SHAREDPREFERENCES_NAME, 0).edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public static void putBooleanParam(Context context, String key, boolean value) {
        Editor edit = context.getSharedPreferences(SHAREDPREFERENCES_NAME, 0).edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static String getStringParam(Context context, String key) {
        // A missing key reads as an empty string, never null.
        return context.getSharedPreferences(SHAREDPREFERENCES_NAME, 0).getString(key, "");
    }

    public static int getIntParam(Context context, String key) {
        // A missing key reads as -1, so a stored -1 cannot be told apart from an absent value.
        return context.getSharedPreferences(SHAREDPREFERENCES_NAME, 0).getInt(key, -1);
    }

    public static boolean getBooleanParam(Context context, String key) {
        // A missing key reads as true, so a flag counts as on until false is stored.
        return context.getSharedPreferences(SHAREDPREFERENCES_NAME, 0).getBoolean(key, true);
    }

    public static void deleteParamValue(Context context, String key) {
        Editor edit = context.getSharedPreferences(SHAREDPREFERENCES_NAME, 0).edit();
        edit.remove(key);
        edit.commit();
    }

    // Appends obj to the serialized list kept under SAVETAG in the preferences file fileName
    public static void saveObject(Object obj, Context context, String fileName) {

        Editor editor = context.getSharedPreferences(fileName, 0).edit();
        // The whole list is read, extended and written back. For example, with two objects already
        // saved, this call rewrites a list of three.
        List list = getObjects(context, fileName);
        // getObjects returns null both when nothing is stored yet and when the stored bytes fail
        // to deserialize. In either case the old contents are replaced by a one-element list.
        if (list == null) {
            list = new ArrayList();
        }
        list.add(obj);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            // obj must be Serializable. Otherwise writeObject throws NotSerializableException, an
            // IOException caught below, and the stored list stays unchanged because commit is
            // never reached.
            objectOutputStream.writeObject(list);
            editor.putString(SAVETAG, new String(Base64.encode(byteArrayOutputStream.toByteArray(), 0)));
            editor.commit();
            objectOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads from the preferences file named fileName, not the shared default file. Returns null,
     * not an empty list, when the stored data cannot be deserialized, so callers must check for
     * null.
     */
    public static List<Object> getObjects(Context context, String fileName) {
        // When no list is stored yet, the decoded input has zero bytes, ObjectInputStream fails
        // while reading its header, and the method ends by returning null.
        byte[] b = Base64.decode(context.getSharedPreferences(fileName, 0).getString(SAVETAG,"").getBytes(),0);
        ByteArrayInputStream bi = new ByteArrayInputStream(b);
        List list = null;
        try {
            ObjectInputStream si = new ObjectInputStream(bi);
            list = (List<Object>) si.readObject();
            si.close();
            // The finally block still runs after this return and closes bi.
            return list;
        }catch(StreamCorruptedException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }catch (ClassNotFoundException e){
            e.printStackTrace();
        } finally{
            try{
                bi.close();
            }catch (IOException e){
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void putObject(Context context, String key, Object obj) {
        ByteArrayOutputStream byteArrayOutputStream;
        ObjectOutputStream objectOutputStream = null;
        // Writes to the fixed file, not the one passed to saveObject, so getObjects never sees
        // these values.
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPREFERENCES_NAME, 0);
        byteArrayOutputStream = new ByteArrayOutputStream();

        try {
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(obj);
            Editor edit = sharedPreferences.edit();
            // Keys share one namespace with the put*Param methods, so the same key used there
            // overwrites this entry.
            edit.putString(key, new String(Base64.encode(byteArrayOutputStream.toByteArray(), 0)));
            edit.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                byteArrayOutputStream.close();
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static <T> T getObject(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPREFERENCES_NAME, 0);
        T object=null;
        // Absent keys skip decoding entirely and leave object as null.
        if (sharedPreferences.contains(key)) {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                    Base64.decode(sharedPreferences.getString(key, null), 0));
            ObjectInputStream objectInputStream = null;

            try {
                objectInputStream = new ObjectInputStream(byteArrayInputStream);
                // The cast is unchecked, so a mismatched T fails with ClassCastException only
                // where the caller uses the result.
                object = (T) objectInputStream.readObject();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    byteArrayInputStream.close();
                    if (objectInputStream != null) {
                        objectInputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null when the key is absent or deserialization failed.
        return object;
    }
}
