// Stand-in for Gson's JSON element under its shrunk name: holds a real com.google.gson.JsonElement,
// made by the parser e when a type asks for l.
package com.b.a;

import com.google.gson.JsonElement;

public class l {
    final JsonElement element;

    l(JsonElement element) {
        this.element = element;
    }
}
