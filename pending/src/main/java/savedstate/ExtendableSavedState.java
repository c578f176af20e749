package savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import s.i_2;

/**
 * Parcelable state that carries a map from child id to Bundle on top of the parent state.
 */
public final class ExtendableSavedState extends q0.a_2 {

    @NonNull
    public final i_2<String, Bundle> states;

    /**
     * Reads in exactly the order writeToParcel writes: parent state, entry count, id array, Bundle
     * array. Any change to one side must be mirrored on the other.
     */
    public ExtendableSavedState(@NonNull Parcel source, ClassLoader loader) {
        super(source, loader);
        int entryCount = source.readInt();
        String[] childIds = new String[entryCount];
        // readStringArray needs an array already sized to the written length, so entryCount must
        // come first.
        source.readStringArray(childIds);
        Bundle[] states = new Bundle[entryCount];
        source.readTypedArray(states, Bundle.CREATOR);
        this.states = new i_2<>(entryCount);
        // The two arrays are parallel: the i-th id pairs with the i-th Bundle.
        for (int i = 0; i < entryCount; i++) {
            this.states.put(childIds[i], states[i]);
        }
    }

    /**
     * Starts with an empty map.
     */
    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        this.states = new i_2<>();
    }

    @NonNull
    @Override
    public String toString() {
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " states="
                + states
                + "}";
    }

    @Override
    public void writeToParcel(@NonNull Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Example: two entries write 2, then [idA, idB], then [bundleA, bundleB].
        int entryCount = states.c;
        out.writeInt(entryCount);
        String[] childIds = new String[entryCount];
        Bundle[] states = new Bundle[entryCount];
        for (int i = 0; i < entryCount; i++) {
            childIds[i] = this.states.h(i);
            states[i] = this.states.j(i);
        }
        out.writeStringArray(childIds);
        out.writeTypedArray(states, 0);
    }

    public static final Creator<ExtendableSavedState> CREATOR =
            new ClassLoaderCreator<ExtendableSavedState>() {
                @Nullable
                @Override
                public ExtendableSavedState createFromParcel(@NonNull Parcel source) {
                    // No class loader is given here, so null is passed through.
                    return new ExtendableSavedState(source, null);
                }

                @NonNull
                @Override
                public ExtendableSavedState createFromParcel(
                        @NonNull Parcel source, ClassLoader loader) {
                    return new ExtendableSavedState(source, loader);
                }

                @NonNull
                @Override
                public ExtendableSavedState[] newArray(int size) {
                    return new ExtendableSavedState[size];
                }
            };
}
