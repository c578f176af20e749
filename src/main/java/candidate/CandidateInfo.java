package candidate;

/**
 * The convenient panel section the candidate bar shows, by type: 7 emoji, 8 kaomoji, 9 aa,
 * 12 gif, 13 sticker.
 */
public final class CandidateInfo {
    public final int type;

    public CandidateInfo(int type) {
        this.type = type;
    }
}
