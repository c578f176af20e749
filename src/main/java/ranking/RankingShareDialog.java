/*
 * Builds a dialog that draws a "stroke" text as tiles, with emoji images, an outline on plain
 * characters and about a third of the tiles coloured, plus a tag title and a candidate line, and
 * then shares a snapshot of that layout to an installed app. onCreateView reads every value from
 * the arguments bundle and splits the stroke text with clusterLength into emoji ranges and single
 * characters, each covered by a span. It shows icons for up to four installed targets from
 * sharePackages, and every icon goes to ShareClickListener. On a click, the listener first writes
 * the emoji layout to a PNG at imagePath, then reports stats and shares through ShareHelper with
 * callback. onDestroy deletes that PNG.
 */
package ranking;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.common.util.ExternalStrageUtil;
import com.brirevel.kb.widget.MockEmojiTextView;
import com.brirevel.kb.widget.StrokeTextView;

import java.io.File;
import java.text.BreakIterator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import emoji.history.EmojiViewProvider;
import app.emoji.scene.AbstractFilterScene;
import app.emoji.scene.EmojiScene;
import app.share.theme.ShareResultListener;
import app.suggestion.ui.EmojiImageSpan;
import app.ui.BaseDialogFragment;
import app.util.BitmapDecoder;
import app.util.FileUtils;
import app.util.ShareHelper;

/**
 * The public fields are filled in onCreateView and read later by ShareClickListener when a share
 * button is clicked.
 */
public class RankingShareDialog extends BaseDialogFragment {
    public String sharedText;
    /**
     * Holds a fresh timestamped path per onCreateView call; the file itself exists only after the
     * first share click saves it.
     */
    public String imagePath;
    /**
     * Used both as the title text and as the value of the per-target share stats, after being cut
     * to the part before the first "-".
     */
    public String staticTagName;
    public ShareResultListener callback;
    public View rootView;
    /**
     * Both flags only decide whether extra stat events are reported on a share click.
     */
    public boolean isOwnAdd, isLocal;

    /**
     * Index i here must match index i of fabList in onCreateView, because the visibility loop uses
     * one index for both arrays; both hold nine entries in the same order.
     */
    public static final String[] sharePackages = new String[]{
            "com.facebook.katana",
            "com.facebook.orca",
            "com.whatsapp",
            "com.twitter.android",
            "com.snapchat.android",
            "com.instagram.android",
            "kik.android",
            "com.skype.raider",
            "com.skype.polaris"
    };

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imagePath = ExternalStrageUtil.getFileDir(getContext(), "tmp") + File.separator + "ranking_share_image_" + System.currentTimeMillis() + ".png";
        rootView = inflater.inflate(R.layout.ranking_share_platform_dialog_ex, container, false);
        // onCancel closes the dialog; onLinkReady reports the package and shows the "no app" toast
        // only while an activity is attached, since a detached fragment has none.
        callback = new ShareResultListener() {
            @Override
            public void onCancel() {
                RankingShareDialog.this.dismissAllowingStateLoss();
            }

            @Override
            public void onLinkReady(String packageName) {
                StatisticHelper.report(200422, packageName);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.gallery_share_no_app, Toast.LENGTH_SHORT).show();
                }
            }
        };
        Bundle bundle = getArguments();
        // With no arguments, nothing below runs: titles, texts and share buttons stay as inflated,
        // and no share button gets a listener.
        if (bundle != null) {
            isLocal = bundle.getBoolean("isLocal", false);
            isOwnAdd = bundle.getBoolean("isOwnAdd", false);
            sharedText = bundle.getString("sharedText");
            staticTagName = bundle.getString("mStaticTagName");
            // An empty name, "MyBox", or any name containing "All-" shows the title image; every
            // other name shows a text title.
            if (TextUtils.isEmpty(staticTagName) ||
                    staticTagName.equals("MyBox") ||
                    staticTagName.contains("All-")) {
                rootView.findViewById(R.id.title_img).setVisibility(View.VISIBLE);
            } else {
                TextView titleText = rootView.findViewById(R.id.title_text);
                titleText.setVisibility(View.VISIBLE);
                // 取"-"之前的前缀作为tag
                staticTagName = staticTagName.split("-")[0];
                titleText.setText("# " + staticTagName);
            }
            String candidate = bundle.getString("candidate");
            MockEmojiTextView candidateTxt = rootView.findViewById(R.id.candidate_text);
            // The candidate text is applied on the view's first pre-draw pass, not here; the
            // setter unregisters itself after that pass or on detach.
            CandidateTextSetter setter = new CandidateTextSetter(candidateTxt, candidate);
            candidateTxt.getViewTreeObserver().addOnPreDrawListener(setter);
            candidateTxt.addOnAttachStateChangeListener(setter);


            final StrokeTextView textView = rootView.findViewById(R.id.stroke_text);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.getPaint().setFakeBoldText(true);
            textView.strokeColor = ColorStateList.valueOf(0xFF005DD3);
            textView.strokeWidth = 1;
            //单个emoji,多个emoji,连续emoji混合文本
            String strokeText = bundle.getString("stroke");

            // Each emoji lookup below casts this scene to AbstractFilterScene, so the default
            // scene must be of that type or the casts throw.
            final EmojiScene emojiScene = EmojiViewProvider.instance.getDefaultStyleScene(textView.getContext());
            SpannableString spannableString;
            if (strokeText != null) {
                int len = strokeText.length();
                int total = len;
                int txtIndex = 0;
                // spanStart and spanEnd record, in pairs, every range that may later be picked for
                // colouring.
                List<Integer> spanStart = new ArrayList<>();
                List<Integer> spanEnd = new ArrayList<>();
                spannableString = new SpannableString(strokeText);
                // Each pass covers either a matched emoji prefix with an image span or exactly one
                // char with an outlined span, so txtIndex always advances and the loop ends.
                while (txtIndex < total) {
                    int codePointCount = 0;
                    // clusterLength is above zero for any index inside the string. The inner loop
                    // tries the longest prefix first: for a 4-char cluster it checks 4, 3, 2 and
                    // then 1 chars and stops at the first match.
                    if ((codePointCount = clusterLength(txtIndex, strokeText)) > 0) {
                        String emojiText = null;
                        while (codePointCount > 0) {
                            emojiText = strokeText.substring(txtIndex, txtIndex + codePointCount);
                            if (((AbstractFilterScene) emojiScene).raldeTix.hasEmoji(emojiText)) {
                                break;
                            }
                            codePointCount--;
                        }
                        // This check repeats the lookup because the loop can end with emojiText
                        // holding the last, failed one-char candidate. In that case the char falls
                        // through to the plain outlined span.
                        if (!TextUtils.isEmpty(emojiText) && ((AbstractFilterScene) emojiScene).raldeTix.hasEmoji(emojiText)) {
                            Drawable drawable = ((AbstractFilterScene) emojiScene).raldeTix.getDrawable(emojiText);
                            spannableString.setSpan(new EmojiImageSpan(getContext(), drawable, R.drawable.ranking_share_fangkuai_n), txtIndex, txtIndex + codePointCount, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            spanStart.add(txtIndex);
                            spanEnd.add(txtIndex + codePointCount);
                            // Only the matched prefix is consumed; if it is shorter than the
                            // cluster, the next pass starts mid-cluster and clusterLength measures
                            // again from there.
                            txtIndex += codePointCount;
                            continue;
                        }
                    }
                    // Fallback for any char not covered by an emoji image: a single-char span that
                    // draws the plain tile with the char outlined over it.
                    OutlinedEmojiSpan outlinedEmojiSpan = new OutlinedEmojiSpan(getContext(), R.drawable.ranking_share_fangkuai_n);
                    outlinedEmojiSpan.outlined = true;
                    spannableString.setSpan(outlinedEmojiSpan, txtIndex, txtIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    char currentChar = strokeText.charAt(txtIndex);
                    // Spaces, newlines and '&' still get the outlined span but are never
                    // candidates for colouring.
                    if (currentChar != ' ' && currentChar != '\n' && currentChar != '&') {
                        spanStart.add(txtIndex);
                        spanEnd.add(txtIndex + 1);
                    }
                    txtIndex++;
                }

                try {
                    int size = spanStart.size();
                    if (size > 0) {
                        // 随机选取约三分之一的字符为彩色
                        Random random = new SecureRandom();
                        // Picks are drawn with replacement, so fewer than coloredCount distinct ranges
                        // may be coloured. For example, size 7 gives coloredCount = 2, and size 2
                        // gives coloredCount = 1.
                        int coloredCount = Math.max(1, size / 3);
                        // Each pick adds a non-outlined span with the coloured tile over a
                        // recorded range; such a span draws only the tile image and not the char.
                        for (int i = 0; i < coloredCount; i++) {
                            int pos = random.nextInt(size);
                            OutlinedEmojiSpan outlinedEmojiSpan = new OutlinedEmojiSpan(getContext(), R.drawable.ranking_share_fangkuai_c);
                            outlinedEmojiSpan.outlined = false;
                            spannableString.setSpan(outlinedEmojiSpan, spanStart.get(pos), spanEnd.get(pos), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                } catch (Exception e) {
                }

            } else {
                // With no stroke text, setText(null) leaves the stroke view empty.
                spannableString = null;
            }
            textView.setText(spannableString);
            rootView.findViewById(R.id.img_bg).setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            // Runs once, after the first layout, when the line count is known: three or more lines
            // give emoji_layout a taller fixed height and the second background. layoutAdjusted
            // and the self-removal both keep it from repeating.
            textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (!layoutAdjusted) {
                        layoutAdjusted = true;
                        ViewGroup layout = rootView.findViewById(R.id.emoji_layout);
                        if(textView.getLineCount() >= 3) {
                            layout.getLayoutParams().height = getContext().getResources().getDimensionPixelSize(R.dimen.ranking_share_top_height_multiline);
                            ImageView bgImage = layout.findViewById(R.id.img_bg);
                            bgImage.setImageResource(R.drawable.ranking_share_bg2);
                        }
                        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });


            rootView.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RankingShareDialog.this.dismissAllowingStateLoss();
                }
            });

            //支持应用太多时，只显示前4个支持应用
            final int maxSupportAppsCount = 4;
            // 获取所有分享平台图标
            final ImageView[] fabList = {rootView.findViewById(R.id.share_fab_fb),
                    rootView.findViewById(R.id.share_fab_messenger),
                    rootView.findViewById(R.id.share_fab_whatsapp),
                    rootView.findViewById(R.id.share_fab_twitter),
                    rootView.findViewById(R.id.share_fab_snapchat),
                    rootView.findViewById(R.id.share_fab_instagram),
                    rootView.findViewById(R.id.share_fab_kik),
                    rootView.findViewById(R.id.share_fab_skype_raider),
                    rootView.findViewById(R.id.share_fab_skype_polaris)
            };

            ImageView moreImageView = rootView.findViewById(R.id.share_fab_more);
            ImageView shareImageView = rootView.findViewById(R.id.share_fab_share);
            int supportAppsCount = 0;
            // The loop stops after four visible icons. For example, if targets 0, 2, 3, 5 and 6
            // are installed, icons 0, 2, 3 and 5 are shown and 6 is never checked.
            for (int i = 0; i < sharePackages.length && supportAppsCount < maxSupportAppsCount; i++) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.setPackage(sharePackages[i]);
                PackageManager pm = getContext().getPackageManager();
                if (intent.resolveActivity(pm) != null) {
                    fabList[i].setVisibility(View.VISIBLE);
                    fabList[i].setOnClickListener(clickListener);
                    supportAppsCount++;
                }
            }
            // If at least one target icon is visible, the "more" icon is added; if none is, only
            // the generic share icon is shown. Both go to the same click listener.
            if (supportAppsCount > 0) {
                moreImageView.setVisibility(View.VISIBLE);
                moreImageView.setOnClickListener(clickListener);
            } else {
                shareImageView.setVisibility(View.VISIBLE);
                shareImageView.setOnClickListener(clickListener);
            }
        }
        return rootView;
    }

    /** The length of the character cluster (one emoji with its joiners and modifiers) at index. */
    static int clusterLength(int index, String text) {
        BreakIterator clusters = BreakIterator.getCharacterInstance();
        clusters.setText(text);
        return clusters.following(index) - index;
    }

    /**
     * Sets a TextView's text once, on its first pre-draw pass, and then removes itself as both
     * pre-draw and attach listener.
     */
    public static final class CandidateTextSetter implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
        public final TextView textView;
        public final String text;

        public CandidateTextSetter(MockEmojiTextView textView, String text) {
            this.textView = textView;
            this.text = text;
        }

        @Override
        public boolean onPreDraw() {
            // A null text is shown as an empty string.
            textView.setText(text == null ? "" : text);
            textView.removeOnAttachStateChangeListener(this);
            textView.getViewTreeObserver().removeOnPreDrawListener(this);
            // Returning false cancels this draw pass, so the next frame is drawn with the new
            // text.
            return false;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // If the view detaches before it is ever drawn, both listeners are removed and the
            // text is never set.
            textView.removeOnAttachStateChangeListener(this);
            textView.getViewTreeObserver().removeOnPreDrawListener(this);
        }
    }

    /**
     * Handles every share icon: it makes the snapshot if needed, reports stats, and then picks the
     * target by view id.
     */
    private final class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Runs only while no snapshot file exists. If the drawing cache returns null or the
            // save fails, no file is left and the next click tries again.
            if(!FileUtils.fileExists(imagePath)) {
                //把layout生成图片并保存
                final ViewGroup layout = rootView.findViewById(R.id.emoji_layout);
                //截图时先隐藏按钮
                rootView.findViewById(R.id.close_btn).setVisibility(View.INVISIBLE);

                layout.setDrawingCacheEnabled(true);
                layout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                Bitmap bitmap = layout.getDrawingCache();

                // The bitmap is already captured at this point, so the close button is restored
                // before the slower save.
                rootView.findViewById(R.id.close_btn).setVisibility(View.VISIBLE);

                if (bitmap != null && !BitmapDecoder.saveBitmap(imagePath, bitmap)) {
                    new File(imagePath).delete();
                }
                // Frees the cache bitmap after it has been saved, or after a failed save has been
                // cleaned up.
                layout.destroyDrawingCache();
            }
            // The snapshot step above still runs with no activity, but no stats are reported and
            // nothing is shared.
            if (getActivity() == null) {
                return;
            }
            if(isLocal) {
                StatisticHelper.report(100053,null);
            }
            if(isOwnAdd) {
                StatisticHelper.report(100313,null);
            }

            // This event is reported for every share click that gets this far; the isLocal and
            // isOwnAdd events are added on top of it.
            StatisticHelper.report(100045,null);

            int id = v.getId();
            if (id == R.id.share_fab_messenger) {
                StatisticHelper.report(200209,staticTagName);
                // Only this target goes through shareWithSource with the "ranking_quiz" source;
                // the others use plain share.
                ShareHelper.shareWithSource(getContext(), "com.facebook.orca", imagePath, sharedText, "ranking_quiz", callback);
            } else if (id == R.id.share_fab_fb) {
                StatisticHelper.report(200210,staticTagName);
                ShareHelper.share(getContext(), callback,"com.facebook.katana",imagePath,sharedText);
            } else if (id == R.id.share_fab_instagram) {
                StatisticHelper.report(200211,staticTagName);
                ShareHelper.share(getContext(), callback,"com.instagram.android",imagePath,sharedText);
            } else if (id == R.id.share_fab_whatsapp) {
                StatisticHelper.report(200212,staticTagName);
                ShareHelper.share(getContext(), callback,"com.whatsapp",imagePath,sharedText);
            } else if (id == R.id.share_fab_twitter) {
                StatisticHelper.report(200213,staticTagName);
                ShareHelper.share(getContext(), callback,"com.twitter.android",imagePath,sharedText);
            } else if (id == R.id.share_fab_snapchat) {
                StatisticHelper.report(200214,staticTagName);
                ShareHelper.share(getContext(), callback,"com.snapchat.android",imagePath,sharedText);
            } else if(id == R.id.share_fab_kik) {
                StatisticHelper.report(200215,staticTagName);
                ShareHelper.share(getContext(), callback,"kik.android",imagePath,sharedText);
            } else if(id == R.id.share_fab_skype_raider) {
                StatisticHelper.report(200216,staticTagName);
                ShareHelper.share(getContext(), callback,"com.skype.raider",imagePath,sharedText);
            } else if(id == R.id.share_fab_skype_polaris) {
                StatisticHelper.report(200216,staticTagName);
                ShareHelper.share(getContext(), callback,"com.skype.polaris",imagePath,sharedText);
            } else if(id == R.id.share_fab_more) {
                StatisticHelper.report(200217,staticTagName);
                // The "more" and generic share icons both pass "PACKAGE_MORE" and differ only in
                // the stat they report.
                ShareHelper.share(getContext(), callback,"PACKAGE_MORE",imagePath,sharedText);
            } else if (id == R.id.share_fab_share) {
                StatisticHelper.report(200218,staticTagName);
                ShareHelper.share(getContext(), callback,"PACKAGE_MORE",imagePath,sharedText);
            }
        }
    }

    /**
     * Set when the dialog is built, so it already exists when onCreateView attaches it to the
     * buttons.
     */
    public final ShareClickListener clickListener = new ShareClickListener();
    /**
     * Set by the layout listener in onCreateView so that the multiline adjustment runs only once.
     */
    public boolean layoutAdjusted = false;

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // imagePath is null only if onCreateView never ran; deleting a file that was never saved
        // just returns false.
        if (imagePath != null) {
            new File(imagePath).delete();
        }
    }

    /**
     * Draws its tile drawable, set lower than the baseline, and, when outlined, the covered text
     * centred on the tile with a stroke pass and then a fill pass. The shared paint's style,
     * stroke width and colour are restored after each draw.
     */
    public final class OutlinedEmojiSpan extends ImageSpan {
        public boolean outlined;
        public final Rect bounds = new Rect();

        public OutlinedEmojiSpan(Context context, int res) {
            super(context, res, ALIGN_BASELINE);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            CharSequence subSequence = text.subSequence(start, end);
            String s = subSequence.toString();
            // A single-space range draws neither tile nor text, so spaces show as gaps.
            if(s.equals(" ")) return;
            // bounds stays empty until getDrawable has run, and until then bottomShift is 0. A
            // drawable 40 px high gives bottomShift 20, which moves the image bottom 20 px lower.
            int bottomShift = (int) (bounds.height()*0.5);
            // 背景图底部下移半个高度
            super.draw(canvas, text, start, end, x, top, y, bottom+bottomShift, paint);

            if(outlined) {
                // The text is centred on the tile: a tile 40 px wide with text 20 px wide starts
                // the text at x + 10, and the baseline is 4 px below y.
                Rect textRect = new Rect();
                // 获取描边文本大小
                paint.getTextBounds(text.toString(), start, end, textRect);
                int oTextcolor = paint.getColor();
                Paint.Style o = paint.getStyle();
                float width = paint.getStrokeWidth();
                int color = paint.getColor();

                // 先画描边
                paint.setStyle(Paint.Style.STROKE);
                // Stroke width and colour are fixed here; the StrokeTextView's own stroke settings
                // do not apply to this span.
                paint.setStrokeWidth(1);
                paint.setColor(0xFF005DD3);
                canvas.drawText(text, start,
                        end, x + (bounds.width() - textRect.width()) / 2
                        , y + 4, paint);
                // 再画中本身内容
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(oTextcolor);
                canvas.drawText(text, start,
                        end, x + (bounds.width() - textRect.width()) / 2
                        , y + 4, paint);
                paint.setStyle(o);
                paint.setStrokeWidth(width);
                paint.setColor(color);
            }

        }

        @Override
        public Drawable getDrawable() {
            // ImageSpan loads the resource drawable with its bounds set to the intrinsic size;
            // those bounds are copied so that draw can use the tile's width and height.
            Drawable drawable = super.getDrawable();
            if (drawable != null) {
                Rect bounds = drawable.getBounds();
                if (bounds != null) {
                    this.bounds.set(bounds);
                }
            }
            return drawable;
        }
    }
}
