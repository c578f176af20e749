package emoji;

import app.emoji.scene.EmojiScene;

/**
 * One row of the emoji style setting: the style's scene, its title and credit line, whether it is
 * the chosen one, and its download state (3 = downloading, with progress in percent).
 */
public class StyleItem {
    public EmojiScene scene;
    public String title;
    public String description;
    public boolean checked;
    public int state;
    public int progress;
}
