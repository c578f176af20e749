package com.airbnb.lottie.parser;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableColorValue;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.animatable.AnimatableShapeValue;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Lottie keeps these value parsers to its own package; the app's animation factories
 * (app.media.AppDataUtil) call them through here.
 */
public final class AppValueParsers {
    private AppValueParsers() {
    }

    public static AnimatableColorValue parseColor(JsonReader reader, LottieComposition composition) throws IOException {
        return AnimatableValueParser.parseColor(reader, composition);
    }

    public static AnimatableIntegerValue parseInteger(JsonReader reader, LottieComposition composition) throws IOException {
        return AnimatableValueParser.parseInteger(reader, composition);
    }

    public static AnimatableShapeValue parseShapeData(JsonReader reader, LottieComposition composition) throws IOException {
        return AnimatableValueParser.parseShapeData(reader, composition);
    }
}
