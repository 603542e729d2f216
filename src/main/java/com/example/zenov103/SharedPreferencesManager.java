/*
 * Keeps every Credential as one Gson-encoded JSON list under a single key in its own preferences
 * file. Each change reads the whole list, alters the first entry whose alias matches exactly, and
 * writes the whole list back. The active-field getters return the first entry flagged active, or
 * "" when none is. Because apply() updates the in-memory preferences at once, a read straight
 * after a write sees the new list.
 */
package com.example.zenov103;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SharedPreferencesManager {
    private static final String PREF_NAME = "CredentialPrefs";
    private static final String KEY_CREDENTIALS = "credentials";
    private final SharedPreferences preferences;
    private final Gson gson;

    public SharedPreferencesManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        gson = new Gson();
    }

    public void saveCredentials(List<Credential> credentials) {
        String json = gson.toJson(credentials);
        preferences.edit().putString(KEY_CREDENTIALS, json).apply();
    }

    public List<Credential> getCredentials() {
        // Absent key means nothing saved yet, so an empty mutable list is returned instead of
        // null.
        String json = preferences.getString(KEY_CREDENTIALS, null);
        // The TypeToken keeps the generic element type, so Gson builds Credential objects rather
        // than maps.
        Type type = new TypeToken<List<Credential>>() {}.getType();
        if (json != null) {
            return gson.fromJson(json, type);
        } else {
            return new ArrayList<>();
        }
    }

    public String GetActiveWebsite(){
        for (Credential credential : getCredentials()) {
            if(credential.isActive==true){
                return credential.website;
            }
        }
        return "";
    }

    public String GetActiveUser(){
        for (Credential credential : getCredentials()) {
            if(credential.isActive==true){
                return credential.username;
            }
        }
        return "";
    }
    public String GetActivePassword(){
        for (Credential credential : getCredentials()) {
            if(credential.isActive==true){
                return  credential.password;
            }
        }
        return "";
    }

    /**
     * Changes only the flag of the first matching alias; other entries keep their flags, so
     * callers must clear them when needed. The list is rewritten even when no alias matches.
     */
    public void UpdateStatus(Credential CredToUpdate,boolean isActive){
        List<Credential> credentials = getCredentials();
        int len = credentials.size();
        for (int i = 0; i < len; i++) {
            if(credentials.get(i).alias.equals(CredToUpdate.alias))
            {
                credentials.get(i).isActive = isActive;
                break;
            }
        }
        saveCredentials(credentials);
    }

    /**
     * Copies every field except alias, which is the lookup key, onto the first matching entry.
     */
    public void UpdateCredentials(Credential credToUpdate){
        List<Credential> credentials = getCredentials();
        int len = credentials.size();
        for (int i = 0; i < len; i++) {
            if(credentials.get(i).alias.equals(credToUpdate.alias))
            {
                credentials.get(i).website = credToUpdate.website;
                credentials.get(i).username = credToUpdate.username;
                credentials.get(i).isActive = credToUpdate.isActive;
                credentials.get(i).password = credToUpdate.password;
                break;
            }
        }
        saveCredentials(credentials);
    }

    /**
     * The break after remove matters: removing shifts later entries left, and the loop bound len
     * would otherwise run past the shorter list.
     */
    public void clearCredentials(String alias){
        List<Credential> credentials = getCredentials();
        int len = credentials.size();

        for (int i = 0; i < len; i++) {
            if(credentials.get(i).alias.equals(alias))
            {
                credentials.remove(i);
                break;
            }
        }
        saveCredentials(credentials);
    }
}
