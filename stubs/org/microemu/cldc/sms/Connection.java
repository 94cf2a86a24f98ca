// Stand-in for the phone's SMS service, and so for the game's billing: MicroEmulator opens it for "sms://".
// It answers unpaid: send() throws IOException unless a test's own call to setPaid(true) made it accept.
// It keeps the address and text it was last asked to send, paid or not.
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation {
    private static boolean paid = false;

    public static String lastAddress = null;

    public static String lastText = null;

    public static void setPaid(boolean accept) {
        paid = accept;
    }

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        return new Connection();
    }

    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message message) throws IOException {
        Text text = (Text) message;
        lastAddress = text.address;
        lastText = text.payload;
        if (!paid) {
            throw new IOException("unpaid");
        }
    }

    public void close() {
    }

    private static final class Text implements TextMessage {
        String address = null;

        String payload = null;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setPayloadText(String text) {
            this.payload = text;
        }
    }
}
