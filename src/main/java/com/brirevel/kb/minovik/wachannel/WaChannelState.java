package com.brirevel.kb.minovik.wachannel;

/**
 * Counters of the WhatsApp channel bubble, kept as JSON by WaChannelConfig: how often the keyboard
 * came up in WhatsApp and when last, how often the bubble showed (in all, and on showDay), and
 * whether it was tapped.
 */
public class WaChannelState {
    public int pullUpKbdInWa;
    public long pullUpKbdInSceneTime;
    public int showTimes;
    public int showTimesToday;
    public long showDay;
    public boolean hasClicked;

    public int getPullUpKbdInWa() {
        return pullUpKbdInWa;
    }

    public long getPullUpKbdInSceneTime() {
        return pullUpKbdInSceneTime;
    }

    public int getShowTimes() {
        return showTimes;
    }

    /** Shows counted on another day than today read as zero. */
    public int getShowTimesToday() {
        return showDay == WaChannelConfig.today() ? showTimesToday : 0;
    }

    public boolean getHasClicked() {
        return hasClicked;
    }

    @Override
    public String toString() {
        return "WaChannelState{pullUp=" + pullUpKbdInWa + ", sceneTime=" + pullUpKbdInSceneTime + ", showTimes="
                + showTimes + ", today=" + getShowTimesToday() + ", clicked=" + hasClicked + "}";
    }
}
