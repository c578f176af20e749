// Stand-in for Google User Messaging Platform (com.google.android.ump:user-messaging-platform is not served
// here): no consent server, so consent is "not required", ads may be requested and no form is available.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentInformation {
    int UNKNOWN = 0;
    int NOT_REQUIRED = 1;
    int REQUIRED = 2;
    int OBTAINED = 3;

    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure);

    int getConsentStatus();

    boolean isConsentFormAvailable();

    boolean canRequestAds();

    void reset();

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
