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
    private static final String SAVETAG = "list";
    private static final String SHAREDPREFERENCES_NAME = "shiyd_ble_dengdai_yao";

    /**
     * Writes go to the shared preferences file with mode 0 (private); commit() blocks until the
     * value is on disk.
     */
    public static void putStringParam(Context context, String str, String str2) {
        Editor edit = context.getSharedPreferences(SHAREDPREFERENCES_NAME, 0).edit();
        edit.putString(str, str2);
        edit.commit();
    }

    public static void putIntParam(Context context, String str, int i) {
        Editor edit = context.getSharedPreferences(SHAREDPREFERENCES_NAME, 0).edit();
        edit.putInt(str, i);
        edit.commit();
    }

    public static void putBooleanParam(Context context, String str, boolean z) {
        Editor edit = context.getSharedPreferences(SHAREDPREFERENCES_NAME, 0).edit();
        edit.putBoolean(str, z);
        edit.commit();
    }

    public static String getStringParam(Context context, String str) {
        return context.getSharedPreferences(SHAREDPREFERENCES_NAME, 0).getString(str, "");
    }

    /**
     * Returns -1 when the key is absent, so -1 cannot be told apart from a stored -1.
     */
    public static int getIntParam(Context context, String str) {
        return context.getSharedPreferences(SHAREDPREFERENCES_NAME, 0).getInt(str, -1);
    }

    /**
     * An absent key reads as true, not false.
     */
    public static boolean getBooleanParam(Context context, String str) {
        return context.getSharedPreferences(SHAREDPREFERENCES_NAME, 0).getBoolean(str, true);
    }

    public static void deleteParamValue(Context context, String str) {
        Editor edit = context.getSharedPreferences(SHAREDPREFERENCES_NAME, 0).edit();
        edit.remove(str);
        edit.commit();
    }

    // Appends obj to the serialized list kept under SAVETAG in the preferences file named str
    public static void saveObject(Object obj, Context context, String str) {

        Editor editor = context.getSharedPreferences(str, 0).edit();
        List list = getObjects(context, str);
        if (list == null) {
            list = new ArrayList();
        }
        list.add(obj);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            // Both the list and obj must be Serializable; otherwise an IOException is printed and
            // nothing is saved.
            objectOutputStream.writeObject(list);
            editor.putString(SAVETAG, new String(Base64.encode(byteArrayOutputStream.toByteArray(), 0)));
            editor.commit();
            objectOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Reads from the preferences file named str, not the shared default file. Returns null, not an
     * empty list, when the stored data cannot be deserialized, so callers must check for null.
     */
    public static List<Object> getObjects(Context context, String str) {
        byte[] b = Base64.decode(context.getSharedPreferences(str, 0).getString(SAVETAG,"").getBytes(),0);
        ByteArrayInputStream bi = new ByteArrayInputStream(b);
        List list = null;
        try {
            ObjectInputStream si = new ObjectInputStream(bi);
            list = (List<Object>) si.readObject();
            si.close();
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

    public static void putObject(Context context, String str, Object obj) {
        ByteArrayOutputStream byteArrayOutputStream;
        ObjectOutputStream objectOutputStream = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPREFERENCES_NAME, 0);
        byteArrayOutputStream = new ByteArrayOutputStream();

        try {
            // obj must be Serializable; on failure the key keeps its previous value.
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(obj);
            String encodeToString = new String(Base64.encode(byteArrayOutputStream.toByteArray(), 0));
            Editor edit = sharedPreferences.edit();
            edit.putString(str, encodeToString);
            edit.commit();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            try {
                byteArrayOutputStream.close();
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the key is absent or the data cannot be read. The cast is unchecked, so a
     * wrong T fails with ClassCastException at the caller.
     */
    public static <T> T getObject(Context context, String str) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPREFERENCES_NAME, 0);
        T s=null;
        if (sharedPreferences.contains(str)) {
            byte[] decode = Base64.decode(sharedPreferences.getString(str, null), 0);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decode);
            ObjectInputStream objectInputStream = null;

            try {
                objectInputStream = new ObjectInputStream(byteArrayInputStream);
                s = (T) objectInputStream.readObject();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            } catch (ClassNotFoundException e3) {
                e3.printStackTrace();
            } finally {
                try {
                    byteArrayInputStream.close();
                    if (objectInputStream != null) {
                        objectInputStream.close();
                    }
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
        }
        return s;
    }
}
