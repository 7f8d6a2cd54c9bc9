// Stand-in for Gson's type token under its shrunk name: an anonymous subclass
// (new a_2<List<X>>() {}) keeps its type argument, which getType() reads back.
package com.b.a.c;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class a_2<T> {
    private final Type type;

    protected a_2() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("a type token needs a type argument: new a_2<...>() {}");
        }
        type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
