package ranking;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brirevel.kb.common.statistic.StatisticHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.ui.BaseDialogFragment;
import app.util.ShareHelper;

/**
 * A ranking card dialog: shown, it reports viewStatId; a tap on the card draws it into imagePath
 * (under the cache folder when the path has no folder) and shares that picture with sharedText,
 * reporting shareStatId.
 */
public class RankingBaseDialog extends BaseDialogFragment {
    public int shareStatId;
    public int viewStatId;
    public String imagePath;
    public String sharedText;
    public boolean layoutAdjusted;

    public void setupView(View root, boolean adjusted) {
        layoutAdjusted = adjusted;
        StatisticHelper.report(viewStatId, null);
        root.setOnClickListener(v -> share(root));
    }

    public void share(View card) {
        File file = new File(imagePath);
        if (file.getParentFile() == null) {
            file = new File(card.getContext().getCacheDir(), imagePath);
        }
        if (!file.exists() && card.getWidth() > 0 && card.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
            card.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("PNG compression failed");
                }
            } catch (IOException e) {
                file.delete();
                return;
            }
        }
        StatisticHelper.report(shareStatId, null);
        ShareHelper.share(card.getContext(), null, ShareHelper.PACKAGE_MORE, file.getPath(), sharedText);
    }
}
