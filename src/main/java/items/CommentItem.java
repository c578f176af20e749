package items;

/** One comment row of a custom skin's detail. */
public class CommentItem {
    public String avatarUrl;
    public String author;
    public String content;
    public String score;
}
