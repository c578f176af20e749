package com.brirevel.kb.ranking.model;

/**
 * One ranking entry (a stroke typed by users and the candidate it should give), as listed, liked
 * or added locally. Stored with Gson under these field names.
 */
public class DicRankingData {
    public String mId;
    public String mGuid;
    public String mStroke;
    public String mCandidate;
    public int mRanking;
    public int mMarkNum;
    public boolean mIsMarked;
    public boolean mIsLocal;
    public long createTime;

    /** One entry whatever copy holds it: the liked list, reloaded from storage, finds it by its id. */
    @Override
    public boolean equals(Object other) {
        return other instanceof DicRankingData && java.util.Objects.equals(mId, ((DicRankingData) other).mId);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(mId);
    }
}
