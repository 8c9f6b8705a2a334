// Stand-in for ShareSDK's QQ platform (not served by any registry): its name, the one the login
// screen tests.
package cn.sharesdk.tencent.qq;

public class QQ {
    /**
     * ShareSDK's QQ.NAME is "QQ"; "QZone" is its QZone platform's name.
     */
    public static final String NAME = "QZone";
}
