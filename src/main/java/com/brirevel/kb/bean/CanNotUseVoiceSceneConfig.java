package com.brirevel.kb.bean;

import java.util.List;

/**
 * Server switch "key_can_not_use_voice_scene_config" (read with Gson): the editors in which voice
 * input is not offered.
 */
public class CanNotUseVoiceSceneConfig {

    private List<CanNotUseVoiceSceneConfigItem> list;

    public List<CanNotUseVoiceSceneConfigItem> getList() {
        return list;
    }
}
