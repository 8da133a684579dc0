// Stand-in for the WeChat open SDK's SendMessageToWX: the "share this message" request.
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req {
        public static final int WXSceneSession = 0;  // a chat
        public static final int WXSceneTimeline = 1; // Moments

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
