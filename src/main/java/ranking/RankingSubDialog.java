/*
 * Shows a ranking sub-dialog: show() packs a title flag, a content index, an emoji and a stroke
 * text into the arguments and adds the fragment with a transaction that allows state loss.
 * onCreateView fills the title and texts from those arguments, picks the content and share texts
 * by index, sets the inherited stat ids and image name, reports a view stat, and passes the root
 * to setupView.
 */
package ranking;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.widget.MockEmojiTextView;
import com.brirevel.kb.widget.ScaleTextView;

public class RankingSubDialog extends RankingBaseDialog {

    /**
     * Index 0 and index 1 match the content_index values handled in onCreateView.
     */
    public static final int[] contentStrings = {
            R.string.ranking_sub_dialog_content_me,
            R.string.ranking_sub_dialog_content_other};

    public static void show(FragmentManager fragmentManager, boolean showTitle,int index,String emoji,String strokeTxt) {
        RankingSubDialog dialogFragment = new RankingSubDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showtitle", showTitle);
        bundle.putInt("content_index", index);
        bundle.putString("emoji",emoji);
        bundle.putString("stroke_txt",strokeTxt);
        dialogFragment.setArguments(bundle);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Container id 0 adds the fragment without placing it in any container view.
        transaction.add(0, dialogFragment, "RankingSharedSubDialog");
        transaction.commitAllowingStateLoss();
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // These are inherited fields; imagePath here is a bare timestamped file name with no
        // directory.
        shareStatId = 200420;
        imagePath = "ranking_share_image_" + System.currentTimeMillis() + ".png";
        viewStatId = 200372;
        View root = View.inflate(getContext(),R.layout.ranking_sub_dialog, null);
        TextView title = root.findViewById(R.id.txt_title);
        // Both format placeholders receive the same escaped emoji string.
        title.setText(String.format(getResources().getString(R.string.ranking_sub_dialog_submitted),"\uD83C\uDF89","\uD83C\uDF89"));
        MockEmojiTextView content = root.findViewById(R.id.txt_content);
        MockEmojiTextView candidateTxt = root.findViewById(R.id.candidate_text);
        ScaleTextView strokeTxt = root.findViewById(R.id.stroke_text);
        Bundle arguments = getArguments();
        // The arguments are read without a null check, so the fragment must be created through
        // show().
        boolean showTitle = arguments.getBoolean("showtitle",false);
        if(showTitle) {
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
        String contentText = "";
        int contentIndex = arguments.getInt("content_index",0);
        // Only indexes 0 and 1 are handled; any other index leaves the content empty and
        // sharedText unchanged.
        if(contentIndex == 0) {
            contentText = String.format(getResources().getString(contentStrings[0]), "\uD83D\uDE0E","\uD83D\uDCAF");
            sharedText = String.format(getResources().getString(R.string.ranking_sub_dialog_share_txt_me), "\uD83D\uDC7B", "\uD83D\uDC95");
        } else if(contentIndex == 1) {
            contentText = String.format(getResources().getString(contentStrings[1]),"\uD83D\uDC6D","\uD83D\uDE18");
            sharedText = String.format(getResources().getString(R.string.ranking_sub_dialog_share_txt_other), "\uD83D\uDDE3");
        }
        // The reported value is 2 whenever the title is shown; otherwise it is the content index,
        // for example 1.
        int value = showTitle ? 2 : contentIndex;
        content.setText(contentText);
        // A missing emoji argument gives an empty candidate text.
        String candidate = arguments.getString("emoji","");
        candidateTxt.setText(candidate);
        String stroke = arguments.getString("stroke_txt","");
        // An empty stroke text keeps whatever text the layout already shows.
        if(!TextUtils.isEmpty(stroke)) {
            strokeTxt.setText(stroke);
        }
        StatisticHelper.reportWithValue(200371, value);
        setupView(root, layoutAdjusted);
        return root;
    }
}
