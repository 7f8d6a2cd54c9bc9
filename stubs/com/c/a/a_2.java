// Stand-in for RxPermissions' Permission under its shrunk name: one permission's state.
package com.c.a;

public class a_2 {
    /** permission name */
    public final String a;
    /** granted */
    public final boolean b;
    /** the system would show a rationale (asked before and denied, not "don't ask again") */
    public final boolean c;

    public a_2(String name, boolean granted, boolean shouldShowRationale) {
        this.a = name;
        this.b = granted;
        this.c = shouldShowRationale;
    }
}
