package com.brirevel.kb.skins.data;

/**
 * One key's entry in a skin's key layout JSON: its icon and background drawable names, the sound
 * it plays, its text color and color filter, and the insets of its background.
 */
public class SkinConfigBean {
    public String icon;
    public String background;
    public String sound;
    public String color;
    public String colorFilter;
    public Integer insetsLeft;
    public Integer insetsRight;
    public Integer insetsTop;
    public Integer insetsBottom;
    public Boolean showIcon;
}
