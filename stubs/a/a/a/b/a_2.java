// Stand-in for RxAndroid's AndroidSchedulers under its shrunk name: a() is the main thread.
package a.a.a.b;

import android.os.Looper;

import a.a.Scheduler;

public final class a_2 {
    public static Scheduler a() {
        return new Scheduler(Looper.getMainLooper());
    }
}
