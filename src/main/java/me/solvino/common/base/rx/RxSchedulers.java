package me.solvino.common.base.rx;

import b.a.a.a.b.b_2;
import b.a.a.b.i;
import b.a.a.g.a_2;

public class RxSchedulers {

    /**
     * Each call returns a new transformer lambda.
     */
    public static <T> i<T, T> schedulers() {
        return upstream -> upstream.E(a_2.b())
                .w(b_2.b());
    }

}
