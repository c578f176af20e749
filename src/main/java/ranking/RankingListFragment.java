package ranking;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brirevel.kb.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brirevel.kb.ranking.model.DicRankingData;

import java.util.ArrayList;
import java.util.Arrays;

import app.ranking.DicRankingManager;
import ranking.urls.RankingListLoader;
import ranking.urls.RankingUrls;
import request.RequestCallback;

/**
 * One ranking list (argument "list_url": RankingUrls' top, rising or new list; the top list when
 * none): its entries page by page as the list scrolls to its end, each "stroke → candidate" with
 * its marks. Tapping an entry marks it (a vote) or takes the mark back; a long press shares its card.
 */
public class RankingListFragment extends Fragment implements RequestCallback {
    public final ArrayList<DicRankingData> entries = new ArrayList<>();
    public ArrayAdapter<DicRankingData> adapter;
    public int loadedPage;
    public int totalPage = 1;
    public boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<DicRankingData>(inflater.getContext(), android.R.layout.simple_list_item_1, entries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                DicRankingData data = getItem(position);
                view.setText(data.mRanking + ". " + data.mStroke + " → " + data.mCandidate + "   "
                        + (data.mIsMarked ? "♥ " : "♡ ") + data.mMarkNum);
                view.setTextColor(Color.BLACK);
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> toggleMark(entries.get(position)));
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            share(entries.get(position));
            return true;
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (first + visible >= total) {
                    loadNextPage();
                }
            }
        });
        loadNextPage();
        return list;
    }

    public String listUrl() {
        Bundle args = getArguments();
        String url = args == null ? null : args.getString("list_url");
        return url == null ? RankingUrls.fullRankingUrl() : url;
    }

    public void loadNextPage() {
        if (!loading && loadedPage < totalPage) {
            loading = true;
            RankingListLoader.loadPage(loadedPage + 1, listUrl(), this);
        }
    }

    /** A vote: the mark flips, the count follows, and DicRankingManager stores it and tells the server. */
    public void toggleMark(DicRankingData data) {
        data.mIsMarked = !data.mIsMarked;
        data.mMarkNum += data.mIsMarked ? 1 : -1;
        DicRankingManager.getInstance().setMarked(data);
        adapter.notifyDataSetChanged();
    }

    /** Opens the share card of an entry: its stroke and candidate, shared with a line naming both. */
    public void share(DicRankingData data) {
        Bundle args = new Bundle();
        args.putString("candidate", data.mCandidate);
        args.putString("stroke", data.mStroke);
        args.putBoolean("isLocal", data.mIsLocal);
        args.putString("sharedText", getString(R.string.ranking_sub_dialog_share_txt_other, data.mStroke + " → " + data.mCandidate));
        RankingShareDialog dialog = new RankingShareDialog();
        dialog.setArguments(args);
        dialog.show(getChildFragmentManager(), "RankingShareDialog");
    }

    @Override
    public void onRequestStarted() {
    }

    @Override
    public void onRequestPending(String message) {
    }

    @Override
    public void onRequestSuccess(int sourceType, String body) {
        loading = false;
        try {
            JsonObject answer = JsonParser.parseString(body).getAsJsonObject();
            if (answer.get("errno").getAsInt() != 0) {
                return;
            }
            JsonObject data = answer.getAsJsonObject("data");
            ArrayList<DicRankingData> page = new ArrayList<>(Arrays.asList(new Gson().fromJson(data.get("list"), DicRankingData[].class)));
            DicRankingManager.getInstance().applyMarks(page);
            totalPage = data.get("total_page").getAsInt();
            loadedPage++;
            entries.addAll(page);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (RuntimeException e) {
            // A body that is no list leaves the list as it is.
        }
    }

    @Override
    public void onRequestFailed(int sourceType, String message) {
        loading = false;
    }
}
