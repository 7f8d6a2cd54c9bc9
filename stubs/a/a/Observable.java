// Stand-in for an RxJava Observable, only as far as the permission requests use it: subscribing
// with a(consumer) runs the source once and hands each value to the consumer, at once on the
// subscribing thread, or posted to the Looper of the scheduler given with a(scheduler).
package a.a;

import a.a.d.d;

import java.util.List;
import java.util.concurrent.Callable;

public class Observable<T> {
    private final Callable<List<T>> source;
    private final Scheduler scheduler;

    public Observable(Callable<List<T>> source) {
        this(source, null);
    }

    private Observable(Callable<List<T>> source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    /** observeOn: the returned Observable delivers through the scheduler's Looper */
    public Observable<T> a(Scheduler scheduler) {
        return new Observable<T>(source, scheduler);
    }

    /** subscribe */
    public void a(final d<T> consumer) {
        List<T> values;
        try {
            values = source.call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        for (final T value : values) {
            if (scheduler == null) {
                consumer.a(value);
            } else {
                scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        consumer.a(value);
                    }
                });
            }
        }
    }
}
