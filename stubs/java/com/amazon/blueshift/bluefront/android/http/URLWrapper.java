// Stand-in for the speech recognition client: the recogniser's address.
package com.amazon.blueshift.bluefront.android.http;

import java.net.MalformedURLException;
import java.net.URL;

public class URLWrapper {
    private final URL url;

    public URLWrapper(String url) throws MalformedURLException {
        this.url = new URL(url);
    }

    public URL getURL() {
        return url;
    }
}
