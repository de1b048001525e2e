// Stand-in for the push SDK's state of the push service: whether the network is connected.
package cn.jpush.android.service;

final class PushServiceStatus {
    static boolean networkConnected;
}
