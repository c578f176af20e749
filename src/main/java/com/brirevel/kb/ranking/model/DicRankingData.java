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
}
