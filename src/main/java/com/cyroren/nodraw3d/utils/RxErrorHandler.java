/*
 * Installs a global RxJava error handler that sorts errors which could not be delivered to a
 * subscriber by their cause. Network and interruption causes are only printed. Null-pointer, I/O
 * and out-of-memory causes are also tracked as "RX_EXCEPTION" and reported to analytics.
 * Everything else, including errors not wrapped as undeliverable, is rethrown.
 */
package com.cyroren.nodraw3d.utils;

import com.cyroren.nodraw3d.core.App;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.rxjava3.exceptions.UndeliverableException;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

public class RxErrorHandler {


    public static void installRxErrorHandler(){
        RxJavaPlugins.setErrorHandler(error -> {
            if (error instanceof UndeliverableException) {
                Throwable cause = error.getCause();

                // This check must stay ahead of the next one: SocketException,
                // InterruptedIOException, UnknownHostException and SSLException are all
                // IOException subclasses and would otherwise be reported.
                if (cause instanceof SocketException || cause instanceof InterruptedIOException
                        || cause instanceof InterruptedException || cause instanceof UnknownHostException || cause instanceof SSLException) {
                    // network problem or cancellation, only logged

                    cause.printStackTrace();
                    return;
                }
                if (cause instanceof NullPointerException || cause instanceof IOException || (cause instanceof OutOfMemoryError)) {
                    // logged, tracked and reported

                    cause.printStackTrace();
                    EventTracker.trackEvent("RX_EXCEPTION");
                    MobclickAgent.reportError(App.requireInstance(), cause);
                    return;
                }
            }

            // everything else is rethrown
            throw new RuntimeException(error);
        });
    }

}
