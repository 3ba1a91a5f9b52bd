/*
 * Shows the app's preference screen from the preferences XML, and opens StorageActivity when the
 * storage preference is tapped.
 */
package org.prirerel.mapyourtown;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import resources.ResourceLookup;

public class QuickPrefsActivity extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            addPreferencesFromResource(ResourceLookup.getXmlId("preferences")); 
        } catch (ResourceLookup.ResourceNotFoundException ex) {
            ex.printStackTrace();
        }

        // If the XML lookup failed, no preferences were added, so findPreference returns null and
        // the click handler is skipped.
        Preference myPref = findPreference("pref_storage");
        if (myPref!=null)
        myPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getApplicationContext(), StorageActivity.class);
                startActivity(intent);
                // Returning true marks the click as handled.
                return true;
            }

        });
    }
}
