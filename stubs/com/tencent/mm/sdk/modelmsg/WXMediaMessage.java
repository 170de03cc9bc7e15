/*
 * Stand-in for the WeChat SDK's WXMediaMessage: a message to share, made of a media object (here
 * a web page), a title, a description and a thumbnail.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	public interface IMediaObject {
	}

	public IMediaObject mediaObject;

	public String title;

	public String description;

	public byte[] thumbData;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
