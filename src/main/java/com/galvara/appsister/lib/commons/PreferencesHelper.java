/*
 * Persists values as strings in the app's default SharedPreferences and reads them back. Store
 * writes a String argument unchanged and turns anything else into JSON with Gson, while Load picks
 * how to decode from the class it is asked for. Clear wipes every key in those default
 * preferences. All three catch any exception, print its stack trace and carry on, so callers only
 * ever see a failure as a missing or null value.
 */
package com.galvara.appsister.lib.commons;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class PreferencesHelper {

    /**
     * commit() writes synchronously before returning, so a Load right after Store sees the new
     * value.
     */
    public static void Store(Context context, Object obj, String key){
        try {
            String json_obj = "";
            if(obj instanceof String){
                json_obj = obj.toString();
            }else{
                Gson gson = new Gson();
                json_obj = gson.toJson(obj);
            }

            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor prefsEditor = mPrefs.edit();
            prefsEditor.putString(key, json_obj);
            prefsEditor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The branch is chosen by obj.isAssignableFrom. HashMap, or a supertype such as Map or Object,
     * is parsed by Gson. ArrayList, or a supertype such as List, goes through
     * Helper.BuildListFromJson. Any other class gets the stored String itself through an unchecked
     * cast. The method returns null when the key is absent or parsing throws.
     */
    public static <T> T Load(Context context, String key, Class<T> obj) {
        try {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor prefsEditor = mPrefs.edit();

            if(mPrefs.contains(key)){
                String obj_json = mPrefs.getString(key, "");
                if(obj.isAssignableFrom(HashMap.class)){
                    Gson gson = new Gson();
                    return gson.fromJson(obj_json, obj);
                }
                else if(obj.isAssignableFrom(ArrayList.class)){
                    return (T) Helper.BuildListFromJson(new JSONArray(obj_json));
                }
                else{
                    return (T) obj_json;
                }
            }
            else{
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * clear() removes every key in the default preferences file, including keys written by other
     * code.
     */
    public static void Clear(Context context){
        try {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor prefsEditor = mPrefs.edit();
            prefsEditor.clear();
            prefsEditor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
