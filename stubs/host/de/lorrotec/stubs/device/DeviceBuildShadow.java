/*
 * Stand-in for the device's build identity: a device's Build.FINGERPRINT instead of Robolectric's own (which names
 * "robolectric"), so that the app runs on the host as it runs on a phone (its web views read their screen and
 * crosslink type from the layouts); Robolectric's other Build values are kept.
 */
package de.lorrotec.stubs.device;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;

@Implements(Build.class)
public class DeviceBuildShadow extends ShadowBuild {

    @Implementation
    protected static String deriveFingerprint() {
        return "google/oriole/oriole:15/AP4A.250105.002/12701944:user/release-keys";
    }
}
