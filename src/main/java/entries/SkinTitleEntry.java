package entries;

/** A section title row of a skin list ("Related themes"). */
public class SkinTitleEntry {
    public String title;
}
