package media;

/**
 * The media a Request2 reads.
 */
public interface MediaSource {
}
