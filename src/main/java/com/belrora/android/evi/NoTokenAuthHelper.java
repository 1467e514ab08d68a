package com.belrora.android.evi;

import com.amazon.device.utils.OAuthHelper;

/**
 * Supplies an empty access token.
 */
final class NoTokenAuthHelper implements OAuthHelper {

	/**
	 * Returns the same empty token on every call; nothing is fetched.
	 */
	@Override
	public final String getAccessToken() {
		return "";
	}

}
