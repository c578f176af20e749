package app.keyboard.core.mybox;

import android.content.Context;

import com.brirevel.kb.skins.data.SkinDataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The sticker page of "my box": the titles of the sticker packs downloaded on this device. */
public final class StickerFragment extends MyBoxListFragment {
    @Override
    public List<String> load(Context context) {
        File[] packs = new File(SkinDataManager.getStickerDir(context, "")).listFiles(f -> f.getName().endsWith(".zip"));
        List<String> out = new ArrayList<>();
        if (packs != null) {
            Arrays.sort(packs);
            for (File pack : packs) {
                out.add(SkinDataManager.getStickerTitle(context, pack.getName().replaceFirst("\\.zip$", "")));
            }
        }
        return out;
    }
}
