package keyboard.layout;

/** The keyboard builder as layout items see it: rows of an item register under their kind. */
public interface BuilderHost {

    void registerKeyStyle(XmlRow row);
}
