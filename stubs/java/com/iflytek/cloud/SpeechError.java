// Stand-in for the iFlytek speech SDK (not served by any registry).
package com.iflytek.cloud;

public class SpeechError {
    private final String description;

    public SpeechError(String description) {
        this.description = description;
    }

    /**
     * withCode is ignored here, while iFlytek appends the error code when it is true.
     */
    public String getPlainDescription(boolean withCode) {
        return description;
    }
}
