package items;

/** A section title of the my-box skin list; a section left without skins is removed with its last skin. */
public final class SkinSectionItem {
    public final String title;

    public SkinSectionItem(String title) {
        this.title = title;
    }
}
