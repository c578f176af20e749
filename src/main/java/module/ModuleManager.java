package module;

import bridge.CandidateDelegateImpl;

/** Holds the delegates that the keyboard's modules reach each other through. */
public final class ModuleManager {
    public static final ModuleManager instance = new ModuleManager();

    public CandidateDelegate candidateDelegate = new CandidateDelegateImpl();

    private ModuleManager() {
    }
}
