package tasks

import android.app.Activity
import android.content.Intent
import android.view.View
import app.promo.ConsentManager
import app.promo.StoreVideoUtils
import com.google.android.ump.FormError
import monitor.ClickTracker
import android.text.TextUtils
import bolts.Continuation
import bolts.Task
import com.brirevel.kb.skins.content.itemdata.SkinItem
import com.brirevel.kb.skins.detail.SkinDetailActivity
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import entries.LoadingItem
import entries.SkinHeaderEntry
import java.util.concurrent.Callable

/*
 * The steps of the skin detail screen, run as Bolts chains by SkinDetailActivity: showing the skin
 * the intent names, then loading its related skins page by page below it.
 */

/** Reads the skin of the "skin_bean" extra (json) into the activity; null when it holds none. */
class SkinLoadTask(private val activity: SkinDetailActivity, private val intent: Intent) : Callable<SkinItem?> {
    override fun call(): SkinItem? {
        val json = intent.getStringExtra("skin_bean")
        if (TextUtils.isEmpty(json)) {
            return null
        }
        val skin = try {
            Gson().fromJson(json, SkinItem::class.java)
        } catch (e: JsonSyntaxException) {
            null
        } ?: return null
        activity.skin = skin
        return skin
    }
}

/** Shows the skin's head row; a missing skin closes the screen. */
class SkinHeaderShowTask(private val activity: SkinDetailActivity) : Continuation<SkinItem?, SkinItem?> {
    override fun then(task: Task<SkinItem?>): SkinItem? {
        val skin = task.result
        if (skin == null) {
            activity.finish()
            return null
        }
        val header = SkinHeaderEntry()
        header.skin = skin
        activity.adapter?.setItems(arrayListOf<Any>(header))
        return skin
    }
}

/** Puts the progress row below the head row while the related skins load. */
class LoadingRowAfterHeaderTask(private val activity: SkinDetailActivity) : Continuation<SkinItem?, SkinItem?> {
    override fun then(task: Task<SkinItem?>): SkinItem? {
        if (task.result != null) {
            LoadingRowAddTask(activity).call()
        }
        return task.result
    }
}

/** Loads the first page of related skins, off the main thread. */
class FirstPageLoadTask(private val activity: SkinDetailActivity) : Continuation<SkinItem?, List<SkinItem>> {
    override fun then(task: Task<SkinItem?>): List<SkinItem> =
        if (task.result == null) emptyList() else SkinDetailActivity.fetchRelatedSkins(activity)
}

/** Appends the first page of related skins below the head row. */
class FirstPageAppendTask(private val activity: SkinDetailActivity) : Continuation<List<SkinItem>, Int> {
    override fun then(task: Task<List<SkinItem>>): Int = PageAppendTask(activity).then(task)
}

/** Scrolls back to the head row once the screen shows a (new) skin. */
class ScrollToHeaderTask(private val activity: SkinDetailActivity) : Continuation<Int, Unit> {
    override fun then(task: Task<Int>) {
        activity.recyclerView?.scrollToPosition(0)
    }
}

/** Shows the progress row at the end of the list before the next page loads. */
class LoadingRowAddTask(private val activity: SkinDetailActivity) : Callable<Unit> {
    override fun call() {
        val adapter = activity.adapter ?: return
        val items = adapter.items
        if (items.isEmpty() || items[items.size - 1] !is LoadingItem) {
            items.add(LoadingItem())
            adapter.notifyItemInserted(items.size - 1)
        }
    }
}

/** Loads the next page of related skins, off the main thread. */
class NextPageLoadTask(private val activity: SkinDetailActivity) : Continuation<Unit, List<SkinItem>> {
    override fun then(task: Task<Unit>): List<SkinItem> = SkinDetailActivity.fetchRelatedSkins(activity)
}

/** Appends a loaded page as rows of the grid; returns how many rows it added. */
class PageAppendTask(private val activity: SkinDetailActivity) : Continuation<List<SkinItem>, Int> {
    override fun then(task: Task<List<SkinItem>>): Int {
        val adapter = activity.adapter ?: return 0
        if (adapter.items.isNotEmpty()) {
            SkinDetailActivity.removeLoadingItem(activity)
        }
        val rows = activity.buildAdapterItems(task.result ?: emptyList())
        val start = adapter.items.size
        adapter.items.addAll(rows)
        adapter.notifyItemRangeInserted(start, rows.size)
        return rows.size
    }
}

/** Runs on the main thread once a page request has answered: the progress row goes. */
class LoadingRowRemoveTask(private val activity: SkinDetailActivity) : Runnable {
    override fun run() {
        if (activity.adapter != null && activity.adapter!!.items.isNotEmpty()) {
            SkinDetailActivity.removeLoadingItem(activity)
        }
    }
}

/** Preloads the store's reward ads once the ad permission check passes. */
class StoreAdsPreloadAction : () -> Unit {
    override fun invoke() {
        StoreVideoUtils.preloadStoreSkinAds()
    }
}

/** After the consent update: preloads the store's reward ads once, when ads may be requested. */
class AdsConsentCallback(private val activity: SkinDetailActivity, private val consent: ConsentManager) :
    ConsentManager.ConsentFormCallback {
    override fun onConsentFormDismissed(error: FormError?) {
        if (consent.consentInformation.canRequestAds() && !activity.adsInitialized.getAndSet(true)) {
            StoreVideoUtils.preloadStoreSkinAds()
        }
    }
}

/** The back arrow of a screen's action bar: closes the screen. */
class BackClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View) {
        ClickTracker.track(v)
        activity.finish()
    }
}
