// Stand-in for Google User Messaging Platform (com.google.android.ump:user-messaging-platform is not served
// here): no consent server, so consent is "not required", ads may be requested and no form is available.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
