package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/** Stand-in for ShareSDK's WeChat platform (cn.sharesdk.wechat.friends.Wechat); see {@link Platform}. */
public class Wechat extends Platform {
}
