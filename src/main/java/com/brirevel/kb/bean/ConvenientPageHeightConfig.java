package com.brirevel.kb.bean;

/**
 * Online switch "key_convenient_page_height_config": whether the emoji/GIF panel uses the new,
 * lower page height.
 */
public class ConvenientPageHeightConfig {
    public boolean useNewStyle;
}
