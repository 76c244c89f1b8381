/*
 * Base for the app's fragments that registers each fragment with the FragmentCompat object for its
 * context while it has a view. The fragment is pushed in onCreateView and removed in
 * onDestroyView, so subclasses must call both supers, as @CallSuper flags.
 */
package com.cyroren.nodraw3d.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import me.solvino.common.base.FragmentCompat
import me.solvino.common.base.mvp.MvpPresenter

open class BaseFragment<P : MvpPresenter<*, *>> : Fragment() {

    lateinit var presenter: P

    @CallSuper
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        context?.let { FragmentCompat.of(it).push(this) }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    @CallSuper
    override fun onDestroyView() {
        context?.let { FragmentCompat.of(it).remove(this) }
        super.onDestroyView()
    }

}
