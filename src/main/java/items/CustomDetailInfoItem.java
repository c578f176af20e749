package items;

/** The summary row of a custom skin's detail: uploader, score, download and comment counts. */
public class CustomDetailInfoItem {
    public String uploader;
    public String score;
    public String downloadCount;
    public String commentCount;
}
