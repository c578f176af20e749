package recommend;

/** A sticker pack the server recommends in the emoji panel. */
public class RecommendItem {
    private final String id;

    public RecommendItem(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
