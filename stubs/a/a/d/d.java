// Stand-in for RxJava's Consumer under its shrunk name: receives each value an Observable emits.
package a.a.d;

public interface d<T> {
    void a(T t);
}
