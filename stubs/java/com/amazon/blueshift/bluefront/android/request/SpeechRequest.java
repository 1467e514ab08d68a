// Stand-in for the speech recognition client: what one recognition asks for.
package com.amazon.blueshift.bluefront.android.request;

import com.amazon.blueshift.bluefront.android.common.AndroidDevice;

import java.util.Locale;

public class SpeechRequest {
    private Locale locale;
    private String requestId;
    private int maxResultCount = 1;

    public static Builder speechToTextRequestBuilder() {
        return new Builder();
    }

    public Locale getLocale() {
        return locale;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getMaxResultCount() {
        return maxResultCount;
    }

    public static class Builder {
        private final SpeechRequest request = new SpeechRequest();

        public Builder device(AndroidDevice device) {
            return this;
        }

        public Builder locale(Locale locale) {
            request.locale = locale;
            return this;
        }

        public Builder requestId(String requestId) {
            request.requestId = requestId;
            return this;
        }

        public Builder metadata(String key, String value) {
            return this;
        }

        public Builder maxResultCount(int count) {
            request.maxResultCount = count;
            return this;
        }

        public SpeechRequest build() {
            return request;
        }
    }
}
