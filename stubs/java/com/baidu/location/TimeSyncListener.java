// Stand-in for an internal type of the Baidu location SDK that the first commit's TimeSyncManager
// implements; no member of it is called.
package com.baidu.location;

interface TimeSyncListener {
}
