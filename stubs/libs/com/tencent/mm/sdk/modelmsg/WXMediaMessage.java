// Stand-in for the WeChat open SDK's WXMediaMessage: title, description and thumbnail around one media object.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** Implemented by the shareable payloads (web page, image, video). */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
