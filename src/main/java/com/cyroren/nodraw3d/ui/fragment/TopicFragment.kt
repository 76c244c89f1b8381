package com.cyroren.nodraw3d.ui.fragment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.annotation.ColorInt
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.appcompat.widget.AppCompatImageView
import com.cyroren.nodraw3d.R as ModuleR
import com.cyroren.nodraw3d.adapter.TopicRecyclerAdapter
import com.cyroren.nodraw3d.bean.TopicEntity
import com.cyroren.nodraw3d.contract.ActivityHost
import com.cyroren.nodraw3d.contract.TopicView
import com.cyroren.nodraw3d.presenter.TopicPresenterImpl
import com.cyroren.nodraw3d.ui.view.TopicRecyclerView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.pixel.coloring.color.by.number.R
import me.solvino.common.base.FragmentCompat

/**
 * Use the [TopicFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class TopicFragment : BaseFragment<TopicPresenterImpl>(), TopicView {
    private var contract: ActivityHost? = null
    private lateinit var mMainLayout: ViewGroup

    /**
     * The Property of [topicEntity].
     */
    override val topic: TopicEntity?
        get() = topicEntity
    private var topicEntity: TopicEntity? = null

    /**
     * The host activity of this Fragment.
     */
    override val activityHost: ActivityHost?
        get() = contract

    override fun setAdapter(adapter: TopicRecyclerAdapter) {
        recyclerView.adapter = adapter
    }

    /**
     * The root, the collapsing toolbar's background and its content scrim all get the same colour,
     * so the collapsed bar matches the page.
     */
    override fun setBackgroundColor(@ColorInt color: Int) {
        mMainLayout.setBackgroundColor(color)
        this.mMainLayout.findViewById<CollapsingToolbarLayout>(ModuleR.id.mTopicCollapsing).setBackgroundColor(
            color
        )
        this.mMainLayout.findViewById<CollapsingToolbarLayout>(ModuleR.id.mTopicCollapsing).setContentScrimColor(
            color
        )
    }

    /**
     * Both title colours are forced to white, whatever the background colour.
     */
    override fun showTitles(title: String, subTitle: String) {
        mMainLayout.findViewById<TextView>(ModuleR.id.mTopicSubTitle).text = subTitle
        mMainLayout.findViewById<CollapsingToolbarLayout>(ModuleR.id.mTopicCollapsing).title =
            title
        mMainLayout.findViewById<CollapsingToolbarLayout>(ModuleR.id.mTopicCollapsing).setCollapsedTitleTextColor(
            Color.WHITE
        )
        mMainLayout.findViewById<CollapsingToolbarLayout>(ModuleR.id.mTopicCollapsing).setExpandedTitleColor(
            Color.WHITE
        )
    }

    /**
     * This is looked up on every access, so it is only usable after onCreateView has assigned
     * mMainLayout.
     */
    val recyclerView: TopicRecyclerView
        get() {
            return mMainLayout.findViewById(ModuleR.id.mTopicRecycler)
        }

    fun setContract(host: ActivityHost?) {
        contract = host
    }

    override fun onAttach(@NonNull context: Context) {
        super.onAttach(context)
        // The presenter is created before onCreate and onCreateView, which call onStart and
        // loadTopic on it.
        presenter = TopicPresenterImpl(context, this)
        if (context is ActivityHost) {
            setContract(context)
        } else {
            throw RuntimeException("$context must implement MainContract.View")
        }
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     */
    @CallSuper
    override fun onCreateView(
        @NonNull inflater: LayoutInflater,
        @Nullable container: ViewGroup?,
        @Nullable savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        mMainLayout = inflater.inflate(R.layout.fragment_topic, container, false) as ViewGroup
        // This must stay after mMainLayout is assigned. The presenter's view callbacks read
        // mMainLayout, and a lateinit read before assignment throws.
        presenter.onCreateView()
        mMainLayout.findViewById<View>(ModuleR.id.mTopicGoBack).setOnClickListener {
            FragmentCompat.of(it.context).handleBackPressed()
        }
        return mMainLayout
    }

    /**
     * Called to do initial creation of a fragment.  This is called after
     * [.onAttach] and before
     * [.onCreateView].
     */
    @CallSuper
    override fun onCreate(@Nullable savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle: Bundle? = arguments
        if (bundle != null) {
            // The key must match the one written in newInstance.
            topicEntity = bundle.getParcelable("ENTITY")
        }
        // This runs after topicEntity is read, so the presenter can already see topic. Without
        // "ENTITY" in the arguments, topic stays null.
        presenter.onStart()
    }

    /**
     * Called when the fragment is no longer in use.  This is called
     * after [.onStop] and before [.onDetach].
     */
    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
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
        // Once the view is gone, the host is given a refresh callback that does nothing.
        activityHost?.proxyRefresh = {

        }
    }

    override fun showCover(@NonNull bmp: Bitmap) {
        // This needs a live view. requireView() throws before onCreateView returns and after
        // onDestroyView.
        requireView().findViewById<AppCompatImageView>(ModuleR.id.mTopicTopImg)
            .setImageBitmap(bmp)
    }

    /**
     * Called when the fragment is no longer attached to its activity.  This is called
     * after [.onDestroy].
     */
    @CallSuper
    override fun onDetach() {
        super.onDetach()
        this.presenter.dispose()
        setContract(null)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment TopicFragment.
         */
        fun newInstance(@NonNull entity: TopicEntity) = TopicFragment().apply {
            // The entity travels as a Parcelable argument, so onCreate can read it back under
            // "ENTITY" when the fragment is recreated.
            arguments = Bundle().apply {
                putParcelable("ENTITY", entity)
            }
        }
    }


}
