// Stand-in for the device utilities library: supplies an access token for uploads.
package com.amazon.device.utils;

public interface OAuthHelper {
    String getAccessToken();
}
