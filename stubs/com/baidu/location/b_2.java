// Stand-in for the Baidu location SDK's abstract listener under its shrunk name.
package com.baidu.location;

public abstract class b_2 implements c_2 {
    @Override
    public abstract void a(BDLocation location);
}
