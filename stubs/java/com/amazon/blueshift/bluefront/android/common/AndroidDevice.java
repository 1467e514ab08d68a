// Stand-in for the speech recognition client: the device a request comes from.
package com.amazon.blueshift.bluefront.android.common;

import android.content.Context;

public class AndroidDevice {
    public static class Builder {
        public Builder(Context context) {
        }

        public Builder deviceId(String deviceId) {
            return this;
        }

        public AndroidDevice build() {
            return new AndroidDevice();
        }
    }
}
