/*
 * Lets optional handlers build or wrap RxJava schedulers. initScheduler creates a scheduler from a
 * callable, through initHandler when one is set. decorateScheduler passes an existing scheduler
 * through schedulerHandler when one is set. Each handler is read once per call into a local, so
 * changing it during a call cannot mix two handlers.
 */
package rx.scheduler.hooks;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Function;

import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Schedulers处理
 */
public final class SchedulerHooks {
    private static volatile Function<Callable<Scheduler>, Scheduler> initHandler;
    private static volatile Function<Scheduler, Scheduler> schedulerHandler;

    private SchedulerHooks() {
        throw new AssertionError("No instances.");
    }



    static <T, R> R applyHandler(Function<T, R> handler, T value) {
        try {
            return handler.apply(value);
        } catch (Throwable ex) {
            // propagate rethrows runtime exceptions and errors as they are and wraps other
            // throwables in a RuntimeException, so it always throws and the next line is never
            // reached.
            Exceptions.propagate(ex);
            throw null;
        }
    }



    static Scheduler callInitHandler(Function<Callable<Scheduler>, Scheduler> handler, Callable<Scheduler> schedulerCallable) {
        Scheduler schedulerInstance = applyHandler(handler, schedulerCallable);
        // A handler that returns null fails here rather than handing null to callers.
        Objects.requireNonNull(schedulerInstance, "Scheduler Callable returned null");
        return schedulerInstance;
    }

    static Scheduler callScheduler(Callable<Scheduler> schedulerCallable) {
        try {
            Scheduler schedulerInstance = schedulerCallable.call();
            // This NullPointerException is a runtime exception, so the catch rethrows it
            // unchanged.
            if (schedulerInstance == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            } else {
                return schedulerInstance;
            }
        } catch (Throwable ex) {
            Exceptions.propagate(ex);
            throw null;
        }
    }


    public static Scheduler initScheduler(Callable<Scheduler> defaultScheduler) {
        Objects.requireNonNull(defaultScheduler, "scheduler == null");
        Function<Callable<Scheduler>, Scheduler> f = initHandler;
        // Without a handler the callable's own scheduler is used.
        return f == null ? callScheduler(defaultScheduler) : callInitHandler(f, defaultScheduler);
    }

    public static Scheduler decorateScheduler(Scheduler defaultScheduler) {
        Objects.requireNonNull(defaultScheduler, "scheduler == null");
        Function<Scheduler, Scheduler> handler = schedulerHandler;

        // Without a handler the same instance is returned unchanged.
        return handler == null ? defaultScheduler : applyHandler(handler, defaultScheduler);
    }
}
