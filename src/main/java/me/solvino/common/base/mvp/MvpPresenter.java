/*
 * Base presenter that holds a view, a model and a context set from outside, plus a
 * CompositeDisposable for Rx subscriptions. attach stores the view and model and returns this for
 * chaining.
 */
package me.solvino.common.base.mvp;

import android.content.Context;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public abstract class MvpPresenter<VIEW, MODEL> {
    private final CompositeDisposable disposables = new CompositeDisposable();

    protected VIEW view;
    protected MODEL model;
    protected Context context;

    public CompositeDisposable getDisposables() {
        return disposables;
    }

    public void dispose() {
        // clear disposes the held items but, unlike dispose, leaves the container usable for new
        // additions.
        getDisposables().clear();
    }

    public void onDetach() {
    }

    /** Empty hook called when the view is created. */
    public void onStart() {
    }

    public MvpPresenter<VIEW, MODEL> attach(VIEW view, MODEL model) {
        this.view = view;
        this.model = model;
        return this;
    }

    public void setContext(Context context) {
        this.context = context;
    }

}
