// Stand-in for the Audience Network SDK's AdError: a load failure with a message.
package com.facebook.ads;

public class AdError {

    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
