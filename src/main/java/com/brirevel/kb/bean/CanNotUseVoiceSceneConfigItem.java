package com.brirevel.kb.bean;

/**
 * One editor without voice input: its package, and its input type and ime options unless the
 * item matches every input type or every ime options value of the package.
 */
public class CanNotUseVoiceSceneConfigItem {

    private String packageName;
    private int inputType;
    private int imeOptions;
    private boolean matchAllInputType;
    private boolean matchAllImeOptions;

    public String getPackageName() {
        return packageName;
    }

    public int getInputType() {
        return inputType;
    }

    public int getImeOptions() {
        return imeOptions;
    }

    public boolean isMatchAllInputType() {
        return matchAllInputType;
    }

    public boolean isMatchAllImeOptions() {
        return matchAllImeOptions;
    }
}
