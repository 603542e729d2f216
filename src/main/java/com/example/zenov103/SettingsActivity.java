/*
 * Lets the user add, edit, switch and delete credential profiles, keeping two stores in step. The
 * "user_data" preferences hold the current profile's four fields, which this screen's form and
 * MainActivity read. SharedPreferencesManager holds the full list, with one profile flagged
 * active. The spinner lists the aliases, and choosing one copies that profile into the form and
 * into "user_data" and marks it active. Saving first confirms the website by calling its hello
 * endpoint and waiting for the answer.
 */
package com.example.zenov103;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends AppCompatActivity {

    Spinner spinner;
    /**
     * The spinner reports a selection as soon as its adapter is set; this flag drops that first
     * callback, so opening the screen neither rewrites "user_data" nor changes the active flags.
     */
    private boolean isInitialSelection = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_page);

        // Retrieve data from SharedPreferences
        SharedPreferences sharedPreferences = getSharedPreferences("user_data", MODE_PRIVATE);
        // Empty defaults leave the form blank when nothing is saved, including after a deletion
        // clears this file.
        String alias = sharedPreferences.getString("alias", "");
        String website = sharedPreferences.getString("website", "");
        String username = sharedPreferences.getString("username", "");
        String password = sharedPreferences.getString("password", "");

        EditText txtAlias = findViewById(R.id.Alias);
        EditText txtWebsite = findViewById(R.id.Website);
        EditText txtUsername = findViewById(R.id.Username);
        EditText txtPassword = findViewById(R.id.Password);
        txtAlias.setText(alias);
        txtWebsite.setText(website);
        txtUsername.setText(username);
        txtPassword.setText(password);

        spinner = findViewById(R.id.spnProfiles);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Handle item selection
                String selectedItem = (String) parent.getItemAtPosition(position);

                // Check if it's not the initial selection
                if (!isInitialSelection) {
                    // Handle selected item
                    handleItemSelected(selectedItem);
                }

                // Update the variable
                isInitialSelection = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // Must run after the spinner and its listener are assigned, because it sets the adapter
        // and selection on that spinner.
        PopulateProfiles();

    }

    /**
     * Rebuilds the spinner from the stored list and selects the active profile. The adapter wraps
     * the same items list, so aliases added before setAdapter are shown.
     */
    public void PopulateProfiles() {

        List<String> items = new ArrayList<>();

        // Create an ArrayAdapter using the default spinner layout and list of items
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);

        // Set the dropdown view resource for the adapter
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(this);

        // Access retrieved credentials
        int i = 0;
        int defaultIndex = 0;
        // defaultIndex keeps the last active entry; for [A inactive, B active, C inactive] it ends
        // at 1. It is assigned before i++, so it matches the alias's position in items.
        for (Credential credential : sharedPreferencesManager.getCredentials()) {
            if(credential.isActive == true){
                defaultIndex = i;
            }
            i++;
            items.add(credential.alias);
        }

        // Set the adapter for the spinner
        spinner.setAdapter(adapter);
        // With no credentials this selects index 0 on an empty adapter.
        spinner.setSelection(defaultIndex);
    }

    public void openHome(View view){
        startActivity(new Intent(this, ZenoViewer.class));
    }

    /**
     * Copies the form into "user_data", the store that onCreate and MainActivity read.
     */
    public void setDefaultProfile(){
        EditText txtAlias = findViewById(R.id.Alias);
        EditText txtWebsite = findViewById(R.id.Website);
        EditText txtUsername = findViewById(R.id.Username);
        EditText txtPassword = findViewById(R.id.Password);
        // Store data in SharedPreferences
        SharedPreferences sharedPreferences = getSharedPreferences("user_data", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("alias", txtAlias.getText().toString());
        editor.putString("website", txtWebsite.getText().toString());
        editor.putString("username", txtUsername.getText().toString());
        editor.putString("password", txtPassword.getText().toString());
        editor.apply();
    }
    public void saveAccDetails(View view) {

        EditText txtAlias = findViewById(R.id.Alias);
        EditText txtWebsite = findViewById(R.id.Website);
        EditText txtUsername = findViewById(R.id.Username);
        EditText txtPassword = findViewById(R.id.Password);
        String alias = txtAlias.getText().toString();
        String website = txtWebsite.getText().toString();
        String username = txtUsername.getText().toString();
        String password = txtPassword.getText().toString();

        // The network check blocks until it returns; if the site does not answer as expected,
        // nothing is stored.
        if(isZenoSite(website)==true) {

            List<Credential> Credentials = new ArrayList<>();
            // Stays true only when no stored alias equals the typed one (exact, case-sensitive),
            // meaning this is a new profile.
            boolean updatedCred = true;

            SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(this);

            for (Credential credential : sharedPreferencesManager.getCredentials()) {
                if (credential.alias.equals(alias)) {
                    updatedCred = false;
                }
                Credentials.add(credential);
            }

            if (updatedCred == true) {

                // Add a credential
                Credential Cred = new Credential(alias, website, username, password, false);
                Credentials.add(Cred);

                // Save credentials to SharedPreferences
                sharedPreferencesManager = new SharedPreferencesManager(this);
                sharedPreferencesManager.saveCredentials(Credentials);
                setDefaultProfile();

                sharedPreferencesManager.UpdateStatus(new Credential(alias, website, username, password, false),true);
                // Rebuilds the spinner so the new alias appears.
                PopulateProfiles();
                Toast.makeText(this, "Profile Added", Toast.LENGTH_SHORT).show();
            } else {

                setDefaultProfile();

                // An existing alias gets its website, username and password overwritten and is
                // marked active; the spinner is not rebuilt because no alias changed.
                sharedPreferencesManager.UpdateCredentials(new Credential(alias, website, username, password, true));
                Toast.makeText(this, "Update Successful.", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this, "Please enter a Zeno website.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Iterates over one snapshot of the list, while each UpdateStatus call reads and rewrites the
     * stored list. Every profile is switched off in turn, and the matching one is switched back on
     * right after, so with unique aliases only the selected one ends up active.
     */
    public void handleItemSelected(String selectedItem) {

        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(this);
        for (Credential credential : sharedPreferencesManager.getCredentials()
        ) {

            sharedPreferencesManager.UpdateStatus(credential,false);

            if(credential.alias.equals(selectedItem)){
                EditText txtAlias = findViewById(R.id.Alias);
                EditText txtWebsite = findViewById(R.id.Website);
                EditText txtUsername = findViewById(R.id.Username);
                EditText txtPassword = findViewById(R.id.Password);
                txtAlias.setText(credential.alias);
                txtWebsite.setText(credential.website);
                txtUsername.setText(credential.username);
                txtPassword.setText(credential.password);

                // Store data in SharedPreferences
                SharedPreferences sharedPreferences = getSharedPreferences("user_data", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("alias", credential.alias);
                editor.putString("website", credential.website);
                editor.putString("username", credential.username);
                editor.putString("password", credential.password);
                editor.apply();

                // Mark the selected profile as active
                sharedPreferencesManager.UpdateStatus(credential,true);
            }
        }

    }

    public void clearAllProf(View view) {
        showDeleteConfirmationDialog();
    }

    /**
     * The message and the deletion both use the alias typed in the form, not the spinner's current
     * item; deletion happens only on Yes.
     */
    private void showDeleteConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        EditText txtAlias = findViewById(R.id.Alias);
        builder.setMessage("Are you sure you want to delete profile " + txtAlias.getText().toString() +" ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // User clicked the positive button (Yes)
                        performProfileDeletion();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // User clicked the negative button (No) or canceled the dialog
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Removes the alias from the list, blanks the form, wipes "user_data" and refreshes the
     * spinner. With no stored username, MainActivity then shows no greeting.
     */
    private void performProfileDeletion() {

        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(this);
        EditText txtAlias = findViewById(R.id.Alias);
        String deletedAlias = txtAlias.getText().toString();
        sharedPreferencesManager.clearCredentials(deletedAlias);

        txtAlias.setText("");
        EditText txtWebsite = findViewById(R.id.Website);
        txtWebsite.setText("");
        EditText txtUsername = findViewById(R.id.Username);
        txtUsername.setText("");
        EditText txtPassword = findViewById(R.id.Password);
        txtPassword.setText("");
        // Clear the stored default profile
        SharedPreferences sharedPreferences = getSharedPreferences("user_data", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear() removes every key in "user_data", not only the four profile fields.
        editor.clear();
        editor.apply();
        Toast.makeText(this, "Profile "+ deletedAlias +" Deleted!", Toast.LENGTH_SHORT).show();
        PopulateProfiles();
    }

    /**
     * Reports whether the given site answers its hello endpoint with a fixed marker phrase. A
     * trailing slash is trimmed first, so "host.example/" becomes "host.example" before
     * "/api/AppConfig/Hello" is appended.
     */
    public boolean isZenoSite(String Website) {

        if (Website.endsWith("/")) {
            Website = Website.substring(0, Website.length() - 1);
        }

        try {
            String response = "";

            // For a bare host, https is tried first, and http only when the https call returned
            // null.
            if (!Website.contains("https://") && !Website.contains("http://")) {
                response = new ApiCallTask().execute("https://" + Website + "/api/AppConfig/Hello").get();

                if (response == null) {
                    response = new ApiCallTask().execute("http://" + Website + "/api/AppConfig/Hello").get();
                }
            }

            // Uses contains, not startsWith, so a scheme anywhere in the text counts; this branch
            // and the one above never both run.
            if (Website.contains("http://") || Website.contains("https://")) {
                response = new ApiCallTask().execute(Website + "/api/AppConfig/Hello").get();
            }

            if (response != null) {
                // Any body without the marker phrase, including an empty one, is rejected.
                return response.contains("Example Technology is here !!!");
            } else {
                // Handle null response or error case
                return false;
            }
        } catch (Exception e) {
            // get() can throw InterruptedException or ExecutionException; any exception counts as
            // not a valid site.
            e.printStackTrace();
            return false;
        }
    }


}
