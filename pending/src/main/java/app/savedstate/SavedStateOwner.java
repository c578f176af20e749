/*
 * Declares an owner that exposes its SavedStateRegistry and also extends o_2.
 */
package app.savedstate;

import androidx.lifecycle.o_2;
import androidx.savedstate.SavedStateRegistry;

import org.jetbrains.annotations.NotNull;

public interface SavedStateOwner extends o_2 {
    @NotNull
    SavedStateRegistry getSavedStateRegistry();
}
