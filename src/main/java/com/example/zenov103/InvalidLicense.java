/*
 * Screen shown for an invalid license. Pressing back opens SettingsActivity and finishes this
 * screen, so it is not left in the back stack.
 */
package com.example.zenov103;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class InvalidLicense extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invalide_license);
    }

    @Override
    public void onBackPressed(){
        Intent i = new Intent(this, SettingsActivity.class);
        startActivity(i);
        finish();
    }
}
