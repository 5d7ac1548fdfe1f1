/*
 * Persists the Parada list as one Gson JSON string under PARADAS in the private "PREFERENCE" file,
 * together with a first-launch flag. Every list change is read-modify-write: getParadas
 * deserializes the whole list, the copy is edited in memory, and saveParadas serializes and stores
 * it again.
 */
package com.welronix.guaguas.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welronix.guaguas.dto.Parada;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class PreferenceUtils {

    private static final String PREFERENCE = "PREFERENCE";
    private static final String PARADAS = "PARADAS";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";


    private PreferenceUtils() {
    }

    public static List<Parada> getParadas(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                PREFERENCE, Context.MODE_PRIVATE);

        // An absent key gives "", which Gson deserializes to null, so callers must handle a null
        // list.
        String jsonParadas = prefs.getString(PARADAS, "");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type that erasure would
        // otherwise lose, so Gson builds Parada objects.
        Type type = new TypeToken<List<Parada>>() {}.getType();
        List<Parada> list = gson.fromJson(jsonParadas, type);
        return list;
    }

    public static void saveParadas(Context context, List<Parada> list) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);

        SharedPreferences.Editor prefsEditor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        prefsEditor.putString(PARADAS, json);
        // apply() writes to disk asynchronously but updates the in-memory preferences at once, so
        // a following getParadas sees the new list.
        prefsEditor.apply();
    }

    public static void addParada(Context context, Parada parada) {
        List<Parada> preferenceValue = getParadas(context);
        if (preferenceValue == null) {
            preferenceValue = new ArrayList<>();
        }
        // Existing ids are not checked, so adding the same id twice stores two entries.
        preferenceValue.add(parada);
        saveParadas(context, preferenceValue);
    }

    public static void removeParada(Context context, Parada parada) {
        List<Parada> preferenceValue = getParadas(context);
        if (preferenceValue != null) {
            // Only the first entry with the same id is removed. If none matches, remove(null)
            // leaves the list unchanged, but it is still saved.
            preferenceValue.remove(ObjectUtils.ParadaContains(preferenceValue, parada.getId()));
            saveParadas(context, preferenceValue);
        }
    }

    public static void updateParada(Context context, Parada parada) {
        List<Parada> preferenceValue = getParadas(context);
        if (preferenceValue != null) {
            // Updating removes the old entry and appends the new one, so the updated Parada moves
            // to the end of the list. An id that is not yet stored is simply added. When nothing
            // is stored at all, the call does nothing.
            preferenceValue.remove(ObjectUtils.ParadaContains(preferenceValue, parada.getId()));
            preferenceValue.add(parada);
            saveParadas(context, preferenceValue);
        }
    }

    public static void setFirstTimeLaunch(Context context, boolean isFirstTime) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.apply();
    }

    public static boolean isFirstTimeLaunch(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        // Reads as true until setFirstTimeLaunch has stored a value.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

}
