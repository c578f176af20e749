/*
 * Key, value and type tag that convertByType turns into a one-entry Bundle, parsing the value
 * according to its type.
 */
package com.brirevel.kb.skins.widget;

import android.os.Bundle;

import androidx.annotation.Keep;

@Keep
public class SchemeJump$IntentParam {
    public String type;
    public String key;
    public String value;

    public final Bundle convertByType() {
        Bundle bundle = new Bundle();
        // An unknown type returns an empty Bundle, and a null type throws NullPointerException.
        // Bad int, float or long text throws NumberFormatException, and a boolean is false for
        // anything but "true" in any case. For example, "int", "n", "3" gives n=3.
        switch (type) {
            case "string":
                bundle.putString(key, value);
                break;
            case "int":
                bundle.putInt(key, Integer.parseInt(value));
                break;
            case "boolean":
                bundle.putBoolean(key, Boolean.parseBoolean(value));
                break;
            case "float":
                bundle.putFloat(key, Float.parseFloat(value));
                break;
            case "long":
                bundle.putLong(key, Long.parseLong(value));
                break;
            default:
        }
        return bundle;
    }
}
