/*
 * Stand-in for where Firebase Remote Config's fetch goes: the library's own fetch client asks for the same URL with
 * http instead of https, so that the JVM's http.proxyHost/http.proxyPort setting brings it to this machine (the
 * stand-in shop server answers it from its data file).
 */
package de.lorrotec.stubs.firebase;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.google.firebase.remoteconfig.internal.ConfigFetchHttpClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(value = ConfigFetchHttpClient.class, isInAndroidSdk = false)
public class RemoteConfigFetchShadow {

    @RealObject
    private ConfigFetchHttpClient client;

    @Implementation
    protected String getFetchUrl(String projectNumber, String namespace) {
        return reflector(Library.class, client).getFetchUrl(projectNumber, namespace).replaceFirst("^https:", "http:");
    }

    @ForType(ConfigFetchHttpClient.class)
    interface Library {
        @Direct
        String getFetchUrl(String projectNumber, String namespace);
    }
}
