/*
 * A banner strip for the gallery list that loads its entries over HTTP and shows them as pages of
 * a ViewPager. FetchBannerTask downloads a JSON array, compares it with the copy cached in
 * preferences, stores it when it differs and posts an UpdateBannerRunnable through the banner's
 * handler. updateBanners then gives the array to BannerPagerAdapter, which keeps at most five
 * entries, and sizes the strip, pager and indicator by the resulting count. onFinishInflate has to
 * run first: it creates the adapter and finds the views, and updateBanners returns early while any
 * of them is null. Each page loads its image over a rotating placeholder colour and opens the
 * entry's jump_url when tapped.
 */
package com.brirevel.kb.skins;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.brirevel.kb.R;
import com.brirevel.kb.inputview.convenient.gif.widget.GlideImageView;
import com.brirevel.kb.skins.entry.BannerItem;
import com.brirevel.kb.widget.CirclePageIndicator;
import com.brirevel.kb.widget.ViewPagerFixed;

import f.e.a.j_2;
import app.AppContext;
import app.prefs.PrefFiles;
import base.keyboard.common.prefs.PrefHelper;
import base.keyboard.core.skin.util.RegionUtils;
import base.keyboard.core.skin.apply.ApplyCallback;
import base.keyboard.core.utils.net.http.request.HttpGetRequest;
import base.keyboard.core.utils.net.http.request.HttpRequest;
import com.brirevel.kb.common.statistic.EventLogger;
import base.keyboard.core.utils.common.DensityUtils;
import base.keyboard.core.widget.BannerLayout;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryListBanner extends BannerLayout {
    public boolean loaded;
    public boolean loading;
    public ImageView defaultImage;
    public int bannerHeight;

    public GalleryListBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        new TreeMap<>();
    }

    public final void updateBanners(JSONArray jsonArray) {
        if (adapter == null || defaultImage == null || viewPager == null || indicator == null) {
            return;
        }

        adapter.setData(jsonArray);
        int bannerCount = adapter.n();
        // With no banners the default image shows, the strip shrinks to 1 px and becomes INVISIBLE
        // rather than GONE, so it still takes part in layout; the indicator appears only for two
        // or more banners.
        defaultImage.setVisibility(bannerCount > 0 ? GONE : VISIBLE);
        getLayoutParams().height = bannerCount > 0 ? bannerHeight : 1;
        setVisibility(bannerCount > 0 ? VISIBLE : INVISIBLE);
        viewPager.setVisibility(bannerCount > 0 ? VISIBLE : GONE);
        indicator.setVisibility(bannerCount > 1 ? VISIBLE : GONE);
        viewPager.setAdapter(adapter);
        // lastSwitchTime is reset here and again in the listener's d callback below, so it follows
        // every setup and every page change.
        lastSwitchTime = System.currentTimeMillis();
        if (bannerCount > 0) {
            // Several banners start at count × 1000, and page creation takes the position modulo
            // the count; with 3 banners the pager opens on item 3000, and 3000 % 3 = 0 gives the
            // first banner.
            int currentItem = bannerCount > 1 ? bannerCount * 1000 : 0;
            viewPager.setCurrentItem(currentItem);
        }

        if (bannerCount > 1) {
            // The indicator is given the real number of banners, because the pager positions run
            // far beyond it.
            indicator.setRealCount(bannerCount);
            indicator.setViewPager(viewPager);
            indicator.setOnPageChangeListener(new ViewPager.h_2() {
                @Override
                public void d(int i) {
                    GalleryListBanner.this.lastSwitchTime = System.currentTimeMillis();
                }

                @Override
                public void a(int i, float v, int i1) {
                }

                @Override
                public void b(int i) {
                }
            });
        }

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        adapter = new BannerPagerAdapter(getContext());
        viewPager = (ViewPagerFixed) findViewById(R.id.gallery_banner_pager);
        // 72 dp of padding on each side with clipToPadding off leaves the neighbouring pages
        // partly visible beside the centred one.
        int offset = DensityUtils.dp2px(getContext(), 72f);
        viewPager.setPadding(offset, 0, offset, 0);
        viewPager.setClipToPadding(false);
        // Three pages on each side of the current one are kept alive.
        viewPager.setOffscreenPageLimit(3);

        // swap in a custom scroller through reflection
        try {
            // getDeclaredField only sees fields declared by ViewPagerFixed itself; if the lookup
            // or the set fails, the exception is printed and the pager keeps its own scroller.
            final Field scrollField = ViewPagerFixed.class.getDeclaredField("mScroller");
            scrollField.setAccessible(true);
            BannerLayout.BannerScroller slow = new BannerLayout.BannerScroller(viewPager.getContext(), new DecelerateInterpolator(2.0f));
            scrollField.set(viewPager, slow);
        } catch (Exception e) {
            e.printStackTrace();
        }


        indicator = (CirclePageIndicator) findViewById(R.id.gallery_banner_indicator);
        indicator.setSnap(true);

        defaultImage = findViewById(R.id.gallery_banner_default);
    }

    public void setApkSkins(Map<String, String> map) {

    }

    public void setApplyCallBack(ApplyCallback applyCallback) {
    }

    /**
     * Carries a parsed array to updateBanners; the banner is held weakly and the update is dropped
     * if it has already been collected.
     */
    public static class UpdateBannerRunnable implements Runnable {
        public JSONArray banners;
        public WeakReference<GalleryListBanner> bannerRef;

        public UpdateBannerRunnable(GalleryListBanner banner, JSONArray array) {
            bannerRef = new WeakReference<>(banner);
            banners = array;
        }

        @Override
        public void run() {
            GalleryListBanner banner = bannerRef.get();
            if (banner == null) {
                return;
            }
            banner.updateBanners(banners);
        }
    }

    /**
     * Performs the network fetch; the banner is held weakly, and the task does nothing if the
     * banner is gone when it starts.
     */
    public static class FetchBannerTask implements Runnable {
        public String url;
        public WeakReference<GalleryListBanner> bannerRef;

        public FetchBannerTask(String url, GalleryListBanner banner) {
            this.url = url;
            bannerRef = new WeakReference<>(banner);
        }

        @Override
        public void run() {
            GalleryListBanner banner = bannerRef.get();
            if (banner == null) {
                return;
            }
            try {
                HttpGetRequest request = new HttpGetRequest(url);
                HttpRequest http = new HttpRequest(request);
                String result = (String) http.execute();
                if (!TextUtils.isEmpty(result)) {
                    JSONArray localJSON = new JSONArray(result);
                    // The cache is compared against the array after toString re-serialises it, and
                    // that same form is what gets stored, so formatting differences in the raw
                    // response alone do not count as a change.
                    String localCached = PrefHelper.getString(banner.getContext(), "key_gallery_banner_list", "");

                    String serverCached = localJSON.toString();
                    boolean bannerCacheChanged = !TextUtils.equals(localCached, serverCached);
                    // An unchanged list posts nothing, and an empty array is cached but never
                    // posted.
                    if (bannerCacheChanged) {
                        Context context = AppContext.get();
                        PrefHelper.putString(context,
                                PrefFiles.MAIN, "key_gallery_banner_list", serverCached);
                        // Posting is skipped when the banner has no handler, but the new list
                        // stays cached either way.
                        if (getHandler(banner) != null && localJSON.length() > 0) {
                            banner.handler.post(new UpdateBannerRunnable(banner, localJSON));
                        }
                    }
                }
                // These flags are set after any fetch that does not throw, including one with an
                // empty response; when an exception is caught they are left as they were.
                banner.loading = false;
                banner.loaded = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Page adapter that keeps the raw array in bannerData and the entries actually shown in items.
     */
    public class BannerPagerAdapter extends BannerItemData {
        public RelativeLayout.LayoutParams itemLayoutParams;
        /**
         * The clock picks the first placeholder colour so that it varies between instances; with 4
         * colours and a time of 1003 ms the offset is 1003 % 4 = 3.
         */
        public int startOffset = (int) (System.currentTimeMillis() % GalleryListFragment.PLACEHOLDER_COLORS.length);
        public JSONArray bannerData;

        public BannerPagerAdapter(Context context) {
            super(context);
            itemLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        }

        @Override
        public JSONArray getData() {
            return bannerData;
        }

        @Override
        public void setData(JSONArray data) {
            this.bannerData = data;
            // items is rebuilt on every call and keeps only the first five JSON objects; an entry
            // that throws while being read is logged and skipped and does not count toward the
            // five.
            items = new JSONArray();
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    try {
                        JSONObject item = data.getJSONObject(i);
                        if(item != null && items.length() < 5) {
                            String jumpUrlString = item.optString("jump_url");
                            Uri jumpUri = Uri.parse(jumpUrlString);
                            if (jumpUri != null) {
                                items.put(item);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            h();
        }

        @Override
        public boolean g(View view, Object object) {
            return view == object;
        }

        @Override
        public Object f(ViewGroup container, int position) {
            Context context = container.getContext();
            final ImageView imageView = new ImageView(adapterContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setPadding(DensityUtils.dp2px(context, 4.0f),
                    DensityUtils.dp2px(context, 8.0f),
                    DensityUtils.dp2px(context, 4.0f),
                    DensityUtils.dp2px(context, 0.0f));
            final int loopedPosition = position % n();
            if(items != null && loopedPosition < items.length()) {
                try {
                    // When RegionUtils.shouldHideBanner returns true, null is returned before any
                    // view is added to the container.
                    if (RegionUtils.shouldHideBanner(context)) {
                        return null;
                    }
                    JSONObject jsonObject = items.getJSONObject(loopedPosition);
                    Gson gson = new Gson();
                    final BannerItem item = gson.fromJson(jsonObject.toString(), BannerItem.class);

                    // The placeholder colour index is loopedPosition plus startOffset, wrapped by
                    // the colour count; with 4 colours, offset 3 and position 2 it is 5 % 4 = 1.
                    int index = loopedPosition + startOffset;
                    f.e.a.d_2 request = j_2.h(context).j(item.banner);
                    request.s = GalleryListFragment.PLACEHOLDER_COLORS[index % GalleryListFragment.PLACEHOLDER_COLORS.length];
                    request.m(new GlideImageView.RoundTransformation(context, 2));
                    request.e(imageView);

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (adapterContext == null) {
                                return;
                            }
                            if(!TextUtils.isEmpty(item.jumpUrl)){
                                Uri jumpUri = Uri.parse(item.jumpUrl);
                                if(jumpUri != null) {
                                    try {
                                        String scheme = jumpUri.getScheme();
                                        // startsWith matches both http and https; the link opens
                                        // through the application context with NEW_TASK, which
                                        // Android requires when an activity is started from a
                                        // non-Activity context.
                                        if (scheme.startsWith("http")) {
                                            Intent gpIntent = new Intent(Intent.ACTION_VIEW, jumpUri);
                                            gpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            AppContext.get().startActivity(gpIntent);
                                        } else if (scheme.equals("preff")) {
                                            RegionUtils.openDeepLink(jumpUri);
                                        } else {
                                            String info = jumpUri + "may can't support";
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The click is logged whenever jumpUrl is non-empty, even when
                                // nothing could be opened.
                                EventLogger.logEvent(200380, item.title);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Pages that were not filled, because the position fell outside items or the JSON
            // could not be read, are still added as blank image views.
            imageView.setLayoutParams(itemLayoutParams);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void a(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Gives the static fetch task access to the handler the banner inherits.
     */
    public static Handler getHandler(GalleryListBanner banner) {
        return banner.handler;
    }
}
