/*
 * Stand-in for what the device's WebView answers when a file chooser's activity result is turned into the files
 * chosen (WebChromeClient.FileChooserParams.parseResult, which the app's CrosslinkWebChromeClient calls): Robolectric
 * has no WebView provider for it and throws. As on a device: nothing for a cancel or a result without data, else the
 * URI of the file chosen. Registered for every test and the launcher in src/test/resources/robolectric.properties.
 */
package de.lorrotec.stubs.device;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WebChromeClient.FileChooserParams.class)
public class DeviceFileChooserShadow {

    @Implementation
    protected static Uri[] parseResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        return new Uri[] {data.getData()};
    }
}
