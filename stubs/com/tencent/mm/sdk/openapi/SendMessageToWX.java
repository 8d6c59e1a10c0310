/*
 * Plain stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which can't be had here: only the
 * members the app calls. Sharing goes nowhere; sendReq accepts the request and returns true.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
