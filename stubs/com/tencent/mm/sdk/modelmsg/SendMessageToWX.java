/*
 * Stand-in for the WeChat SDK's SendMessageToWX: the share request (message and scene, 0 chat,
 * 1 timeline) and its response.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendMessageToWX {

	public static class Req extends BaseReq {

		public static final int TYPE = 2;

		public WXMediaMessage message;

		public int scene;

		@Override
		public int getType() {
			return TYPE;
		}
	}

	public static class Resp extends BaseResp {

		@Override
		public int getType() {
			return Req.TYPE;
		}
	}
}
