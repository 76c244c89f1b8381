package me.solvino.common.base.mvp;

import android.content.Context;

import io.reactivex.rxjava3.disposables.a_2;

public abstract class MvpPresenter<VIEW, MODEL> {
    private final a_2 disposables = new a_2();

    protected VIEW view;
    protected MODEL model;
    protected Context context;

    public a_2 getDisposables() {
        return disposables;
    }

    public void dispose() {
        // This clears whatever getDisposables() returns, so overriding that getter changes what
        // gets disposed.
        getDisposables().d();
    }

    /**
     * This is an empty hook for subclasses to override.
     */
    public void onDetach() {
    }

    /**
     * Returns this so calls can be chained.
     */
    public MvpPresenter<VIEW, MODEL> attach(VIEW view, MODEL model) {
        this.view = view;
        this.model = model;
        return this;
    }

    public void setContext(Context context) {
        this.context = context;
    }

}
