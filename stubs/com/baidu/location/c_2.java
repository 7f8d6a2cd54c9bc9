// Stand-in for the Baidu location SDK's listener interface under its shrunk name.
package com.baidu.location;

public interface c_2 {
    void a(BDLocation location);
}
