/*
 * Stand-in for a detail of the device's WebView that Robolectric's own WebView stand-in differs in: on a device the
 * back/forward history answers null for an index outside it (the app's CrosslinkWebView.canGoBack asks for the entry
 * before the current one, also while the history is still empty); Robolectric's throws. Registered for every test
 * and the launcher in src/test/resources/robolectric.properties (shadows=...).
 */
package de.lorrotec.stubs.device;

import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class DeviceWebViewShadow extends ShadowWebView {

    @Implementation
    @Override
    protected WebBackForwardList copyBackForwardList() {
        return new History(super.copyBackForwardList());
    }

    private static final class History extends WebBackForwardList {
        private final WebBackForwardList list;

        History(WebBackForwardList list) {
            this.list = list;
        }

        @Override
        public WebHistoryItem getCurrentItem() {
            return list.getCurrentItem();
        }

        @Override
        public int getCurrentIndex() {
            return list.getCurrentIndex();
        }

        @Override
        public WebHistoryItem getItemAtIndex(int index) {
            return index >= 0 && index < list.getSize() ? list.getItemAtIndex(index) : null;
        }

        @Override
        public int getSize() {
            return list.getSize();
        }

        @Override
        protected WebBackForwardList clone() {
            return this;
        }
    }
}
