package app.keyboard.core.skin.model;

/** A skin as the "my box" preview asks for it: by its id. */
public class SkinInfo {
    public final String id;

    public SkinInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
