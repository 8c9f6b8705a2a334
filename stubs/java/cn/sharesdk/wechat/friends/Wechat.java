// Stand-in for ShareSDK's WeChat platform (not served by any registry): its name, the one the login
// screen tests.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
