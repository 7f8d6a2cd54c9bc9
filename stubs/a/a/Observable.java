// Stand-in for an RxJava Observable, only as far as the permission requests use it: subscribing
// with a(consumer) starts the source, which hands each value on when it has it (at once, or later
// when an answer comes back); each value reaches the consumer on the thread that hands it on, or
// posted to the Looper of the scheduler given with a(scheduler).
package a.a;

import a.a.d.d;

public class Observable<T> {
    /** what runs on subscribe: it hands each value to the given consumer, now or later */
    public interface Source<T> {
        void subscribe(d<T> consumer);
    }

    private final Source<T> source;
    private final Scheduler scheduler;

    public Observable(Source<T> source) {
        this(source, null);
    }

    private Observable(Source<T> source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    /** observeOn: the returned Observable delivers through the scheduler's Looper */
    public Observable<T> a(Scheduler scheduler) {
        return new Observable<T>(source, scheduler);
    }

    /** subscribe */
    public void a(final d<T> consumer) {
        if (scheduler == null) {
            source.subscribe(consumer);
            return;
        }
        source.subscribe(new d<T>() {
            @Override
            public void a(final T value) {
                scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        consumer.a(value);
                    }
                });
            }
        });
    }
}
