/*
 * Stand-in for Google's User Messaging Platform (consent), part of the ad services. No consent
 * form is needed here: the update succeeds, ads may be requested and no privacy options apply.
 */
package com.google.android.ump;

public class ConsentRequestParameters {
    public static final class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
