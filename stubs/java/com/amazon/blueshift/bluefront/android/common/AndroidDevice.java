// Stand-in for the speech recognition client: the device a request comes from.
package com.amazon.blueshift.bluefront.android.common;

import android.content.Context;

public class AndroidDevice {
    private final String deviceId;

    AndroidDevice(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public static class Builder {
        private String deviceId;

        public Builder(Context context) {
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public AndroidDevice build() {
            return new AndroidDevice(deviceId);
        }
    }
}
