package emotion;

import android.content.Context;

import com.brirevel.kb.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The emotion emojis offered in the candidate bar, read once from the app's emoji list resource. */
public final class EmotionRepository {
    private static volatile EmotionRepository instance;

    private final List<String> emojies;

    private EmotionRepository(Context context) {
        emojies = Collections.unmodifiableList(new ArrayList<>(
                Arrays.asList(context.getResources().getStringArray(R.array.emotion_emojis))));
    }

    public static EmotionRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (EmotionRepository.class) {
                if (instance == null) {
                    instance = new EmotionRepository(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public List<String> getEmojies() {
        return emojies;
    }
}
