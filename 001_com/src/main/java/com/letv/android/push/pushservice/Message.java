/*
 * Wraps a received Smack XMPP message and exposes only its body text.
 */
package com.letv.android.push.pushservice;

/**
 * 服务收到的xmpp消息
 */
public class Message {
    private final org.jivesoftware.smack.packet.Message message;

    public Message(org.jivesoftware.smack.packet.Message message) {
        this.message = message;
    }

    public String getBody() {
        return message.getBody();
    }
}
