/*
 * Inflates layouts ahead of time through AsyncViewInflater and keeps the finished views in
 * per-layout queues, so inflate can hand out a ready view and falls back to a normal
 * LayoutInflater only on a miss. Tasks issued off the main thread while a layout inflates are kept
 * by runOrDefer under that layout id and run when a view of that layout is next taken.
 * preloadViews clears the finished flag and release sets it; while it is set, new views and
 * off-thread tasks are not recorded. attachMainActivity rebinds each pooled view tree's context by
 * reflection, and tab key sets live in private shared preferences.
 */
package us.zoom.asyncview

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.lang.reflect.Field
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import us.zoom.proguard.Logger
import us.zoom.proguard.PendingTask

class ViewCacheManager {
    val prefsName = "asyncView_cache_sp"

    val phoneTabKey = "phone_tab_key"

    val mainTabKey = "main_tab_key"

    var asyncInflater: AsyncViewInflater? = null

    private val viewPool: HashMap<Int, ArrayDeque<View>> = HashMap<Int, ArrayDeque<View>>()

    /**
     * Compound updates here lock on the map itself, so adding a task and taking a layout's list
     * cannot interleave.
     */
    private val pendingCallbacks: ConcurrentHashMap<Int, ArrayList<PendingTask>> = ConcurrentHashMap<Int, ArrayList<PendingTask>>()

    /**
     * Counts every node visited by attachContext, children included, across all calls, since
     * nothing here resets it.
     */
    var viewCount: Int = 0

    var finished = AtomicBoolean(false)

    private val logTag: String = "ViewCacheManager"

    // Reflective handle to View.mContext, used to rebind preloaded views to the activity.
    var contextField: Field? = null

    companion object {
        /**
         * Built on first access with no locking.
         */
        val instance by lazy(LazyThreadSafetyMode.NONE) {
            ViewCacheManager()
        }
    }

    init {
        try {
            // If this fails, contextField stays null and attachContext still walks and counts the
            // tree but changes no context.
            contextField = View::class.java.getDeclaredField("mContext")
            contextField?.isAccessible = true
        } catch (e: Exception) {
            Logger.e(logTag, "reflection fail : %s", e.stackTrace)
        }
    }

    fun release() {
        // Setting the flag before clearing makes addViewToPool drop inflations that finish later
        // instead of refilling the pool.
        finished.set(true)
        viewPool.clear()
        pendingCallbacks.clear()
    }

    fun preloadViews(context: Context, resList: List<Int>) {
        // Each call replaces the inflater; views left from an earlier round stay pooled unless
        // release ran in between.
        finished.set(false)
        asyncInflater = AsyncViewInflater(context)
        resList.forEach { res ->
            preloadLayout(res)
        }
    }

    private fun preloadLayout(layoutResId: Int) {
        asyncInflater?.inflate(layoutResId, null) { view, resId, parent ->
            addViewToPool(view, resId, parent)
        }
    }

    private fun addViewToPool(view: View, resId: Int, parent: ViewGroup?) {
        Logger.d(logTag, "addViewToMap : %d, isFinish: %s", resId, finished)
        if (!finished.get()) {
            // The first view for an id creates its queue and later ones append, so three preloads
            // of one id leave three queued views.
            if (viewPool.containsKey(resId)) {
                viewPool[resId]?.add(view)
            } else {
                val queue = ArrayDeque<View>()
                queue.add(view)
                viewPool[resId] = queue
            }
        }
    }

    private fun takeView(layoutResId: Int): View? {
        val queue = viewPool[layoutResId]
        if (queue != null && queue.size > 0) {
            // Taken from the front, so the oldest preloaded view is used first.
            val view = queue.removeFirst()
            Logger.d(logTag, "view context: %s", view.context)
            // Every task deferred for the layout runs on the calling thread before the view is
            // returned, even while more views of it remain queued.
            val callbacks = removeCallbacks(layoutResId)
            if (callbacks != null) {
                callbacks.forEach {
                    it.run()
                }
            }
            return view
        } else {
            return null
        }
    }

    fun inflate(inflater: LayoutInflater, parent: ViewGroup?, layoutId: Int): View {
        // Reads the shared instance's pool, not this object's; a miss inflates synchronously
        // without attaching to parent.
        val view = instance.takeView(layoutId)
        return view ?: inflater.inflate(layoutId, parent, false)
    }

    private fun isMainThread(): Boolean {
        return Thread.currentThread().id == Looper.getMainLooper().thread.id;
    }

    fun removeCallbacks(resId: Int): java.util.ArrayList<PendingTask>? {
        // Returns null when nothing was deferred for resId. The lock keeps a task deferred at the
        // same time from being added to a list that is already taken.
        synchronized(pendingCallbacks) {
            val tasks = pendingCallbacks[resId]
            pendingCallbacks.remove(resId)
            return tasks
        }
    }

    // Off the main thread, the task waits until a view of the layout inflating on this thread is taken.
    fun runOrDefer(task: PendingTask) {
        if (isMainThread()) {
            task.run()
        } else {
            if (!finished.get()) {
                // Off the main thread, when finished is set or this thread reports no layout id,
                // the task is neither run nor kept.
                val layoutId: Int? = AsyncViewInflater.currentLayoutId()?.get()
                layoutId?.let { resId -> synchronized(pendingCallbacks) {
                    if (pendingCallbacks.containsKey(resId)) {
                        pendingCallbacks[resId]?.add(task)
                    } else {
                        val list = ArrayList<PendingTask>()
                        list.add(task)
                        pendingCallbacks[resId] = list
                    }
                } }
            }
        }
    }

    fun savePhoneTabKeys(context: Context, keys: MutableSet<String>) {
        val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        prefs.edit().putStringSet(phoneTabKey, keys).apply()
    }

    fun loadPhoneTabKeys(context: Context): Set<String>? {
        val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        // Gives an empty set when no keys were saved.
        return prefs.getStringSet(phoneTabKey, LinkedHashSet())
    }

    fun saveMainTabKeys(context: Context, keys: MutableSet<String>) {
        val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        prefs.edit().putStringSet(mainTabKey, keys).apply()
    }

    fun loadMainTabKeys(context: Context): Set<String>? {
        val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        return prefs.getStringSet(mainTabKey, LinkedHashSet())
    }

    fun attachMainActivity(context: Activity) {
        val time = System.currentTimeMillis()
        // Only views still in the pool are rebound; views already taken keep their current
        // context.
        viewPool.values.forEach { queue ->
            queue.forEach { view ->
                attachContext(view, context)
            }
        }
        Logger.d(logTag, "attachMainActivity view count: %d", viewCount)
        Logger.d(logTag, "attachMainActivity time: %d", System.currentTimeMillis()-time)
    }

    // Rebinds the view tree's context to the given one.
    private fun attachContext(view: View, context: Context) {
        viewCount++
        contextField?.set(view, context)
        // Recurses depth-first so every descendant gets the same context and is counted once.
        if (view is ViewGroup) {
            val childCount = view.getChildCount()
            for (i in 0 until childCount) {
                val childView = view.getChildAt(i)
                attachContext(childView, context)
            }
        }
    }
}
