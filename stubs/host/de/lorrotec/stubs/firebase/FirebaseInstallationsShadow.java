/*
 * Stand-in for Firebase Installations (Google's sign-in-like service that gives each app installation an id and an
 * auth token), which can't be reached here: a fixed id and token, answered as completed tasks, so that Remote
 * Config's fetch (and Firebase Messaging) can go on.
 */
package de.lorrotec.stubs.firebase;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = FirebaseInstallations.class, isInAndroidSdk = false)
public class FirebaseInstallationsShadow {

    @Implementation
    protected Task<String> getId() {
        return Tasks.forResult("fStandInInstallation0");
    }

    @Implementation
    protected Task<InstallationTokenResult> getToken(boolean forceRefresh) {
        long now = System.currentTimeMillis() / 1000;
        return Tasks.forResult(InstallationTokenResult.builder().setToken("stand-in-installation-token")
                .setTokenCreationTimestamp(now).setTokenExpirationTimestamp(now + 3600).build());
    }
}
