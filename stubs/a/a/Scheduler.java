// Stand-in for an RxJava scheduler: runs delivery on the thread of the given Looper.
package a.a;

import android.os.Handler;
import android.os.Looper;

public class Scheduler {
    private final Handler handler;

    public Scheduler(Looper looper) {
        handler = new Handler(looper);
    }

    void schedule(Runnable task) {
        handler.post(task);
    }
}
