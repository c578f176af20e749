package items;

/** The row a custom skin's detail shows when the skin has no comments. */
public class CommentEmptyItem {
}
