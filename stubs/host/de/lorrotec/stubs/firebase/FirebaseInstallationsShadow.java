/*
 * Stand-in for Firebase Installations (Google's sign-in-like service that gives each app installation an id and an
 * auth token), which can't be reached here: the id is made once per app data and kept in its preferences, the token
 * is a fixed value; both answered as completed tasks, so that Remote Config's fetch (and Firebase Messaging) can go
 * on. Registered for every test and the launcher in src/test/resources/robolectric.properties.
 */
package de.lorrotec.stubs.firebase;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;

import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = FirebaseInstallations.class, isInAndroidSdk = false)
public class FirebaseInstallationsShadow {

    @Implementation
    protected Task<String> getId() {
        SharedPreferences preferences =
                RuntimeEnvironment.getApplication().getSharedPreferences("installations-stand-in", 0);
        String id = preferences.getString("id", null);
        if (id == null) {
            id = "f" + UUID.randomUUID().toString().replace("-", "").substring(0, 21);
            preferences.edit().putString("id", id).commit();
        }
        return Tasks.forResult(id);
    }

    @Implementation
    protected Task<InstallationTokenResult> getToken(boolean forceRefresh) {
        long now = System.currentTimeMillis() / 1000;
        return Tasks.forResult(InstallationTokenResult.builder().setToken("stand-in-installation-token")
                .setTokenCreationTimestamp(now).setTokenExpirationTimestamp(now + 3600).build());
    }
}
