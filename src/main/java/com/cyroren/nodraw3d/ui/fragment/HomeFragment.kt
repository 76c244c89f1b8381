/*
 * Runs the main screen as a fragment that shows one of three pages at a time (a home list, a work
 * list or a settings page) inside a single FrameLayout, chosen from a bottom navigation bar. The
 * host activity must implement ActivityHost. It supplies the data bean used by the presenter and
 * the home list, plus the navigation and click handlers. switchPage saves the outgoing list's view
 * state, builds or reuses the incoming page, adds it and slides the two pages. isSwitchReady
 * rejects navigation taps until the old page has been removed. Page states are saved in
 * onSaveInstanceState and read back in onViewStateRestored, and onStart runs the current page's
 * refresh callback.
 */
package com.cyroren.nodraw3d.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.cyroren.nodraw3d.R
import com.cyroren.nodraw3d.contract.ActivityHost
import com.cyroren.nodraw3d.contract.HostProvider
import com.cyroren.nodraw3d.bean.HomeData
import com.cyroren.nodraw3d.model.database.UserArchiveModel
import com.cyroren.nodraw3d.model.database.getCacheTag
import com.cyroren.nodraw3d.presenter.HomePresenterImpl
import com.cyroren.nodraw3d.ui.action.SharedBitmapCache
import com.cyroren.nodraw3d.ui.action.OnItemClickProxy
import com.cyroren.nodraw3d.ui.action.UserLicenseDialog
import com.cyroren.nodraw3d.ui.activity.MainActivity
import com.cyroren.nodraw3d.ui.view.HomeRecyclerView
import com.cyroren.nodraw3d.ui.view.WorkRecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.umeng.analytics.MobclickAgent
import com.raizlabs.android.dbflow.config.FlowManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import me.solvino.common.util.ScreenUtils
import me.solvino.common.util.SlideAnimator

class HomeFragment : BaseFragment<HomePresenterImpl>(), HostProvider {

    /**
     * create stores showFlag under "_show_". onCreate reads it back into shouldShow, defaulting to
     * true, and a false value leaves the root view INVISIBLE until showRootView is called.
     */
    companion object Factory {
        // Page tags: home list, work list, settings
        private const val PAGE_HOME: Byte = 1
        private const val PAGE_WORK: Byte = 2
        private const val PAGE_SETTING: Byte = 3

        fun create(showFlag: Boolean) = HomeFragment().also { fragment ->
            fragment.arguments = Bundle().also { args -> args.putBoolean("_show_", showFlag) }
        }
    }

    /**
     * Set in onAttach and cleared in onDetach, so every use outside the lifecycle goes through a
     * safe call or through getCoreBean's non-null assertion.
     */
    private var contractView: ActivityHost? = null
    private lateinit var rootView: ViewGroup
    private lateinit var mainView: FrameLayout
    /**
     * Exposed through onListsUpdated. switchPage replaces it on every switch, so a callback set
     * from outside lasts only until the next page change.
     */
    private var updateListCallback: () -> Unit = {}
    /**
     * Holds the page last passed to switchPage. onCreateView switches to it again, so a recreated
     * view reopens the same page.
     */
    private var pageType: Byte = PAGE_HOME
    /**
     * Index 0 is the light grey-blue drawable used by both list pages, and index 1 is the white
     * one used by settings.
     */
    private val actionBarBackgrounds =
        arrayOf(ColorDrawable(0xFFE6EDF1.toInt()), ColorDrawable(0xFFFFFFFF.toInt()))
    /**
     * Built once per fragment instance on first access and reused on every later switch home, so
     * it keeps its own scroll position. It must first be read while the host is attached, because
     * createHomeList calls getCoreBean.
     */
    private val homeListView: HomeRecyclerView by lazy { createHomeList() }
    /**
     * Routes settings buttons by view id. About, help, feedback and rate go to the host and are
     * skipped when it is null. The privacy and terms dialogs need the activity to be non-null and
     * an AppCompatActivity.
     */
    private inner class ButtonClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.page_about -> contractView?.gotoAboutFragment()
                R.id.page_feedback -> contractView?.let { it.feedbackClickListener.invoke() }
                R.id.page_help -> contractView?.gotoHelpFragment()
                R.id.page_policy -> UserLicenseDialog.showPrivacyPolicy(activity!! as AppCompatActivity)
                R.id.page_rate -> contractView?.let { it.rateClickListener.invoke() }
                R.id.page_tof -> UserLicenseDialog.showTermsOfService(activity!! as AppCompatActivity)
            }
        }

    }

    /**
     * Maps a page view's id to the hierarchy state saved when that page was switched away from.
     * Settings pages are never saved here.
     */
    @SuppressLint("UseSparseArrays")
    private val pageStates = HashMap<Int, SparseArray<Parcelable>>()
    override val host: ActivityHost?
        get() = contractView
    override var onListsUpdated: () -> Unit
        get() = updateListCallback
        set(value) {
            updateListCallback = value
        }

    init {
        // Turns on AppCompat's global flag for loading vector drawables from resources. Because it
        // runs in init, it happens whenever a HomeFragment is constructed.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    /**
     * Invoked from onStart. Only the home and work branches of switchPage assign it.
     */
    private var refreshCallback: () -> Unit = {}

    private var shouldShow: Boolean = true

    /**
     * Throws if called before onAttach or after onDetach, since contractView is null then.
     */
    private fun getCoreBean(): HomeData = contractView!!.coreBean

    private fun createHomeList(): HomeRecyclerView {
        return HomeRecyclerView(
            requireContext(),
            getCoreBean().local,
            getCoreBean().recommend,
            getCoreBean().topics
        ).also { list ->
            list.getCurAdapter().onTopicItemClickListener = { contractView?.gotoTopicsFragment(it) }
            // The fixed id lets saveHierarchyState key this list's state consistently, and the tag
            // marks it as the home page for switchPage.
            list.id = R.id.home_recycler_id
            list.tag = PAGE_HOME
            list.selectJmpListener = OnItemClickProxy(list.context, contractView).onItemClickListener
            // Setting all four durations to zero makes data changes on this list appear without
            // item animations.
            list.itemAnimator?.apply {
                addDuration = 0
                changeDuration = 0
                removeDuration = 0
                moveDuration = 0
            }
        }
    }

    private fun createSettingsPage(): View {
        // The layout is inflated against mainView only for layout params and is not attached.
        // switchPage adds it, and a new copy is built on each visit to settings.
        val layout = LayoutInflater.from(context)
            .inflate(R.layout.page_settings, mainView, false) as ViewGroup
        layout.tag = PAGE_SETTING
        val listener = ButtonClickListener()
        layout.findViewById<AppCompatButton>(R.id.page_about).setOnClickListener(listener)
        layout.findViewById<AppCompatButton>(R.id.page_rate).setOnClickListener(listener)
        layout.findViewById<AppCompatButton>(R.id.page_help).setOnClickListener(listener)
        layout.findViewById<AppCompatButton>(R.id.page_tof).setOnClickListener(listener)
        layout.findViewById<AppCompatButton>(R.id.page_policy).setOnClickListener(listener)
        layout.findViewById<AppCompatButton>(R.id.page_feedback).setOnClickListener(listener)
        val activity = activity
        // The vibration switch is wired only when the host is a MainActivity that is not
        // finishing. Otherwise it keeps its layout default and has no listener.
        if (activity != null && !activity.isFinishing && activity is MainActivity) {
            layout.findViewById<SwitchCompat>(R.id.vibrationSwitch).also { vibrationSwitch ->
                vibrationSwitch.isChecked = activity.callBack.isVibrationOn()
                vibrationSwitch.setOnCheckedChangeListener { _, isChecked -> activity.callBack.setVibrationOn(isChecked) }
            }
        }
        return layout
    }

    private fun createWorkList(): WorkRecyclerView {
        // Built fresh on every switch to the work page, so its scroll state survives only through
        // pageStates.
        return WorkRecyclerView(requireContext()).also { list ->
            list.id = R.id.work_recycler_id
            list.tag = PAGE_WORK
            // On selection, the archive's time is set to now and the archive is saved through
            // DBFlow on the io scheduler. The edit dialog opens on the main thread afterwards.
            // Errors are only printed, and the subscription is added to the presenter's
            // disposables.
            list.selectJmpListener = { archive, removeFromList ->
                presenter.getDisposables().add(Observable.fromCallable {
                    archive.time = System.currentTimeMillis()
                    val database = FlowManager.getWritableDatabaseForTable(UserArchiveModel::class.java)
                    FlowManager.getModelAdapter(UserArchiveModel::class.java).save(archive, database)
                }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            // The cached bitmap is looked up by the archive's cache tag and may be
                            // null.
                            presenter.showEditDialog(archive, SharedBitmapCache.getInstance().get(archive.getCacheTag()) as Bitmap?, removeFromList)
                        }, Throwable::printStackTrace
                    ))
            }
        }
    }

    private fun setActionBarBackground(index: Int) {
        val activity = activity
        if (activity != null && activity is AppCompatActivity) {
            activity.supportActionBar?.setBackgroundDrawable(actionBarBackgrounds[index])
        }
    }

    /**
     * With no argument, the title display is turned off. With a title, the title is set and
     * display is left as it was.
     */
    private fun setActionBarTitle(title: String? = null) {
        val activity = activity
        if (activity != null && activity is AppCompatActivity) {
            activity.supportActionBar?.apply {
                if (title != null) {
                    setTitle(title)
                    return@apply
                }
                setDisplayShowTitleEnabled(false)
            }
        }
    }

    /**
     * When visible, a ScrollingViewBehavior is put on mainView so it lays out below the app bar.
     * When hidden, the behavior is set to null. Layout params are reassigned only when the
     * behavior object differs.
     */
    private fun setToolbarVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        var behavior: AppBarLayout.ScrollingViewBehavior? = null
        if (visible) {
            behavior = AppBarLayout.ScrollingViewBehavior()
            val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
            // Toolbar height scaled from a 1080px-wide design
            toolbar.layoutParams = toolbar.layoutParams.apply {
                // The height is 140 scaled by ScreenUtils.getScreenWidth(rootView)/1080. For example,
                // 720 gives 720/1080*140 = 93 after truncation.
                height = ((ScreenUtils.getScreenWidth(rootView).toFloat() / 1080f) * 140).toInt()
            }
        }
        val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
        if (toolbar.visibility != visibility) {
            toolbar.visibility = visibility
        }
        val lp = mainView.layoutParams
        if (lp is CoordinatorLayout.LayoutParams && lp.behavior != behavior) {
            lp.behavior = behavior
            mainView.layoutParams = lp
        }
    }

    /**
     * Undoes the INVISIBLE state set in onCreateView when the fragment was created with showFlag
     * false. It requires onCreateView to have run, because rootView is lateinit.
     */
    fun showRootView() {
        shouldShow = true
        rootView.visibility = View.VISIBLE
    }

    /**
     * Set false at the start of a switch and back to true once the old page is removed, or at once
     * if there is no animation. The navigation listener reads it to refuse taps while a transition
     * runs.
     */
    @Volatile
    private var isSwitchReady = true
    private fun animatePageTransition(newView: View, oldView: View, dir: Boolean) {
        // dir is true when moving to a lower-numbered page. For example, settings (3) to home (1)
        // slides right, and home (1) to work (2) slides left.
        if (dir) {
            SlideAnimator.slideRight(newView, 1, 256, null)
            SlideAnimator.slideRight(oldView, 3, 256) {
                // Removing the old view and re-enabling switching always happen together, once the
                // old page's animation callback runs.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    mainView.removeView(oldView)
                    isSwitchReady = true
                } else
                    Handler().post {
                        mainView.removeView(oldView)
                        isSwitchReady = true
                    }
            }
        } else {
            SlideAnimator.slideLeft(newView, 1, 256, null)
            SlideAnimator.slideLeft(oldView, 3, 256) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    mainView.removeView(oldView)
                    isSwitchReady = true
                } else
                    Handler().post {
                        mainView.removeView(oldView)
                        isSwitchReady = true
                    }
            }
        }
    }

    override fun switchPage(page: Byte) {
        // Locks on the fragment, so two calls cannot build and add pages at the same time.
        synchronized(this) {
            val childCount = mainView.childCount
            var shownView = if (childCount > 0) mainView.getChildAt(0) else null
            // Re-selecting the page already shown returns before isSwitchReady changes, so nothing
            // is rebuilt.
            if (shownView != null && shownView.tag == page) return
            if (shownView != null && shownView.tag != PAGE_SETTING) {
                val state = SparseArray<Parcelable>()
                // saveHierarchyState records the state of views that have ids, keyed by the shown
                // view's own id.
                shownView.saveHierarchyState(state)
                pageStates[shownView.id] = state
            }
            // onListsUpdated is reset to a no-op on every switch. Only the home page sets it again.
            this.updateListCallback = {}
            // Two children mean the last transition's old view is still animating out. Both are
            // dropped and shownView becomes null, so this switch shows the page without animation.
            if (childCount > 1) {
                mainView.removeAllViews()
                shownView = null
            }
            isSwitchReady = false
            setToolbarVisible(false)
            val pageView: View = when (page) {
                PAGE_HOME -> {
                    homeListView.also { list ->
                        this.updateListCallback = {
                            list.getCurAdapter().notifyDataSetChanged()
                        }
                        this.refreshCallback = {
                            list.getCurAdapter().notifyDataSetChanged()
                            list.checkAdLoaded()
                        }
                        // If the home list has no ad loaded yet, it checks again after 3000 ms.
                        if (!list.isAdLoaded) {
                            list.postDelayed({
                                list.checkAdLoaded()
                            }, 3000)
                        }
                        list.getCurAdapter().notifyDataSetChanged()
                        setActionBarBackground(0)
                    }
                }
                PAGE_WORK -> {
                    createWorkList().also { list ->
                        this.refreshCallback = {
                            list.adapter?.notifyDataSetChanged()
                        }
                        // The key is work_recycler_id, the same id the outgoing work list was
                        // saved under. This lets a freshly built list get back its earlier scroll
                        // state.
                        val state = pageStates[list.id]
                        if (state != null) {
                            list.restoreHierarchyState(state)
                        }
                        setActionBarBackground(0)
                    }
                }
                PAGE_SETTING -> {
                    setActionBarBackground(1)
                    createSettingsPage()
                }
                else -> throw IllegalArgumentException("page type error!Page Code:$page")
            }
            (pageView.parent as? ViewGroup)?.removeView(pageView)
            val preType = pageType
            pageType = page
            // The new page goes on top of the old one, which stays as the second child until its
            // slide-out finishes.
            mainView.addView(pageView)
            if (shownView != null) {
                animatePageTransition(pageView, shownView, preType > pageType)
            } else isSwitchReady = true
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A context that does not implement ActivityHost makes attachment fail with a
        // RuntimeException.
        if (context is ActivityHost) {
            contractView = context
        } else {
            throw RuntimeException("$context must implement MainContract.View")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is built from the host's data bean, which works only because onAttach has
        // already stored contractView.
        presenter = HomePresenterImpl(getCoreBean())
        presenter.attach(this, null)
        presenter.setContext(context)
        presenter.loadRateState()
        if (arguments != null) {
            shouldShow = requireArguments().getBoolean("_show_", true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        rootView = (inflater.inflate(
            R.layout.fragment_home,
            container,
            false
        ) as ViewGroup)
        mainView = rootView.findViewById(R.id.mHomeFrame)
        (activity as? AppCompatActivity)?.apply {
            // The layout's toolbar becomes the support action bar and gets the app name as its
            // title, but it starts GONE. setToolbarVisible controls its visibility from then on.
            setSupportActionBar(rootView.findViewById(R.id.toolbar))
            title = getString(R.string.app_name)
        }
        rootView.findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
        rootView.findViewById<BottomNavigationView>(R.id.mHomeNavigation)
            .setOnNavigationItemSelectedListener { item ->
                if (!isSwitchReady) return@setOnNavigationItemSelectedListener false
                when (item.itemId) {
                    R.id.navigation_home -> {
                        switchPage(PAGE_HOME)
                        true
                    }
                    R.id.navigation_work -> {
                        switchPage(PAGE_WORK)
                        true
                    }
                    R.id.navigation_setting -> {
                        switchPage(PAGE_SETTING)
                        true
                    }
                    else -> false
                }
            }
        // mainView is empty at this point, so the first page is shown without animation and
        // isSwitchReady is set true.
        switchPage(pageType)
        // A null tint list shows the navigation icons in their own colours rather than tinted.
        rootView.findViewById<BottomNavigationView>(R.id.mHomeNavigation).itemIconTintList = null
        setActionBarTitle()
        if (!shouldShow) {
            rootView.visibility = View.INVISIBLE
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val activity = activity
        if (activity == null || activity !is AppCompatActivity) return
        // Clears the support action bar, so the activity no longer holds the toolbar from this
        // destroyed view.
        activity.setSupportActionBar(null)
    }

    override fun onDetach() {
        super.onDetach()
        contractView = null
        // The presenter is disposed after the host reference has been cleared.
        presenter.dispose()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // SparseArray is not Serializable, so each page state goes in as a sparse parcelable array.
        outState.putBundle("_p_state_", Bundle().also { b -> pageStates.forEach { (k, v) -> b.putSparseParcelableArray(k.toString(), v) } })
    }

    override fun onStart() {
        super.onStart()
        presenter.onDetach()
        try {
            // A NullPointerException from the refresh callback is reported to the analytics
            // service instead of crashing the app.
            refreshCallback.invoke()
        } catch (e: NullPointerException) {
            MobclickAgent.reportError(context, e)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Keys were written as the string form of view ids and are parsed back to ints. pageStates
        // is cleared first, so only saved entries remain. They are used the next time switchPage
        // builds the work list.
        savedInstanceState?.apply {
            val oldStates = getBundle("_p_state_")
            pageStates.clear()
            oldStates?.keySet()?.forEach { k ->
                oldStates.getSparseParcelableArray<Parcelable>(k)?.let { pageStates[k.toInt()] = it }
            }
        }
    }
}
