package com.pelremex.secretsanta;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stores strings, string lists and object lists in the app's default SharedPreferences. Lists are
 * kept as JSON; each object of an object list goes through Gson as its own JSON string. A key with
 * nothing stored reads as an empty string or an empty list.
 */
public class TinyDB {

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public ArrayList<String> getListString(String key) {
        String json = getString(key);
        if (json.isEmpty()) {
            return new ArrayList<String>();
        }
        return new ArrayList<String>(Arrays.asList(gson.fromJson(json, String[].class)));
    }

    public void putListString(String key, ArrayList<String> list) {
        putString(key, gson.toJson(list));
    }

    public ArrayList<Object> getListObject(String key, Class<?> mClass) {
        ArrayList<Object> objects = new ArrayList<Object>();
        for (String json : getListString(key)) {
            objects.add(gson.fromJson(json, mClass));
        }
        return objects;
    }

    public void putListObject(String key, ArrayList<Object> objects) {
        ArrayList<String> list = new ArrayList<String>();
        for (Object object : objects) {
            list.add(gson.toJson(object));
        }
        putListString(key, list);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

}
