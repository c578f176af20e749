/*
 * Orders DicRankingData items by ascending mRanking; equal ranks compare as 0, and ranks 3 and 7
 * give -1, so 3 sorts first.
 */
package app.ranking;

import com.brirevel.kb.ranking.model.DicRankingData;

import java.util.Comparator;

public final class RankingComparator implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2) {
        DicRankingData data1 = (DicRankingData) obj1;
        DicRankingData data2 = (DicRankingData) obj2;
        int r1 = data1.mRanking;
        int r2 = data2.mRanking;
        if (r1 < r2) {
            return -1;
        }
        return r1 > r2 ? 1 : 0;
    }
}
