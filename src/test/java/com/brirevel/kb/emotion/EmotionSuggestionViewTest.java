package com.brirevel.kb.emotion;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brirevel.kb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.dorritec.KeyboardActionListener;
import emotion.EmotionRepository;

@RunWith(RobolectricTestRunner.class)
public class EmotionSuggestionViewTest {

    @Test
    public void tappingAnEmotionTypesItThroughTheKeyListener() {
        Context context = RuntimeEnvironment.getApplication();
        EmotionSuggestionView view = (EmotionSuggestionView) LayoutInflater.from(context)
                .inflate(R.layout.layout_emotion_sugview, null);
        List<String> typed = new ArrayList<>();
        view.setListener(new KeyboardActionListener() {
            public void onPressKey(int code, int x, int y, boolean isSinglePointer) {}
            public void onCodeInput(int code, int x, int y, boolean isKeyRepeat) {}
            public void onReleaseKey(int code, boolean withSliding) {}
            public void onTextInput(int source, String text) {
                typed.add(text);
            }
        });
        view.setViewType(0);
        List<String> emojis = EmotionRepository.getInstance(context).getEmojies();
        view.setData(new ArrayList<>(emojis));

        ViewGroup row = (ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
        row.getChildAt(2).performClick();

        assertEquals(emojis.size(), row.getChildCount());
        assertEquals(List.of(emojis.get(2)), typed);
    }
}
