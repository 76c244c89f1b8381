package com.cyroren.nodraw3d.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cyroren.nodraw3d.R as ModuleR
import com.cyroren.nodraw3d.adapter.MoreTopicsAdapter
import com.cyroren.nodraw3d.contract.ActivityHost
import com.pixel.coloring.color.by.number.R
import me.solvino.common.base.FragmentCompat
import me.solvino.common.base.mvp.MvpPresenter

/**
 * "更多题材页面"。。。
 */
class MoreTopicsFragment : BaseFragment<MvpPresenter<*, *>>() {
    private var contract: ActivityHost? = null
    private lateinit var mMainLayout: ViewGroup
    private val disposables: io.reactivex.rxjava3.disposables.CompositeDisposable =
        io.reactivex.rxjava3.disposables.CompositeDisposable()

    /**
     * The flag is process-wide. Setting it at construction makes it apply before onCreateView
     * inflates the layout.
     */
    init {
        // Allow vector drawables to be loaded from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    override fun onAttach(@NonNull context: Context) {
        super.onAttach(context)
        // Only an ActivityHost can host this fragment. Any other context throws here, so later
        // code can rely on contract being set while the fragment is attached.
        if (context is ActivityHost) {
            contract = context
        } else {
            throw RuntimeException("$context must implement MainContract.View")
        }
    }

    /**
     * Called when the fragment is no longer attached to its activity.  This is called
     * after [.onDestroy].
     */
    @CallSuper
    override fun onDetach() {
        // Drops the activity reference so the detached fragment does not keep it.
        contract = null
        super.onDetach()
    }

    /**
     * Called to do initial creation of a fragment.  This is called after
     * [.onAttach] and before
     * [.onCreateView].
     */
    @CallSuper
    override fun onCreate(@Nullable savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the toolbar's home (up) item would not reach onOptionsItemSelected.
        setHasOptionsMenu(true)
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     */
    @SuppressLint("PrivateResource")
    @CallSuper
    override fun onCreateView(
        @NonNull inflater: LayoutInflater,
        @Nullable container: ViewGroup?,
        @Nullable savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        mMainLayout =
            inflater.inflate(R.layout.fragment_more_topics, container, false) as ViewGroup
        val activity: FragmentActivity? = activity
        if (activity is AppCompatActivity) {
            // The toolbar from this layout becomes the activity's support action bar.
            // onDestroyView sets it back to null so the activity does not keep a toolbar from a
            // destroyed view.
            activity.setSupportActionBar(this.mMainLayout.findViewById(ModuleR.id.more_toolbar))
            activity.title = getString(R.string.theme)
            val actionBar: ActionBar? = activity.supportActionBar
            actionBar?.setDisplayHomeAsUpEnabled(true)
            actionBar?.setDisplayShowHomeEnabled(true)
            val up =
                ContextCompat.getDrawable(
                    activity,
                    R.drawable.abc_ic_ab_back_material
                )
            // SRC_ATOP keeps the arrow's shape from its alpha and paints its pixels black.
            up?.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP)
            actionBar?.setHomeAsUpIndicator(up)
        }

        val recycler: RecyclerView = mMainLayout.findViewById(ModuleR.id.more_recycler)
        // contract is set in onAttach, which runs before onCreateView, so the adapter is normally
        // built here. If contract were null, the list would have no adapter.
        contract?.let { host ->
            val adapter = MoreTopicsAdapter(
                disposables,
                host.coreBean.topics
            )
            recycler.adapter = adapter
            adapter.onClickListener = { topic ->
                host.gotoTopicsFragment(topic)
            }
        }
        return mMainLayout
    }

    /**
     * Called when the fragment is no longer in use.  This is called
     * after [.onStop] and before [.onDetach].
     */
    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    /**
     * Called when the view previously created by [.onCreateView] has
     * been detached from the fragment.  The next time the fragment needs to be displayed,
     * a new view will be created. This is called after [.onStop] and before
     * [.onDestroy].  It is called *regardless* of whether[.onCreateView] returned a
     * non-null view.  Internally it is called after the view's state has been saved but before
     * it has been removed from its parent.
     */
    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
        val activity: FragmentActivity? = activity
        if (activity != null && activity is AppCompatActivity) {
            activity.setSupportActionBar(null)
        }
    }

    @CallSuper
    override fun onOptionsItemSelected(@NonNull item: MenuItem): Boolean {
        val id: Int = item.itemId
        // Home is always consumed, even when there is no context, so it never falls through to the
        // default handling.
        if (id == android.R.id.home) {
            val context: Context? = context
            if (context != null) {
                FragmentCompat.of(context).handleBackPressed()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment MoreTopicsFragment.
         */
        fun newInstance(): MoreTopicsFragment {
            return MoreTopicsFragment()
        }
    }

}
