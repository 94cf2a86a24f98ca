/*
 * Sends one text message on its own thread to game.outgoingAddress with game.outgoingText and
 * reports the outcome in game.payState: -1 while sending, 0 on success, 1 on
 * InterruptedIOException, 2 on any other IOException and 3 on any other throwable.
 */
package mtime.game;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSender extends Thread {
    private final GameScreen game;
    private String destNumber = null;

    private String messageBody = null;

    SmsSender(GameScreen game) {
        this.game = game;
    }

    public final void run() {
        // Address and text are read when the thread runs, so the values set on the game before
        // start are the ones sent.
        this.destNumber = "sms://" + this.game.outgoingAddress;
        this.messageBody = this.game.outgoingText;

        GameScreen game = this.game;
        game.payState = -1;
        MessageConnection msgConn = null;

        try {
            msgConn = (MessageConnection)Connector.open(this.destNumber);
            TextMessage textMsg = (TextMessage)msgConn.newMessage("text");
            textMsg.setAddress(this.destNumber);
            textMsg.setPayloadText(this.messageBody);
            msgConn.send(textMsg);
            this.game.payState = 0;
        } catch (InterruptedIOException e) {
            this.game.payState = 1;
        } catch (IOException e) {
            this.game.payState = 2;
        } catch (Throwable e) {
            this.game.payState = 3;
        }

        // The connection is closed after every outcome; a close failure is only printed and leaves
        // payState unchanged.
        if (msgConn != null) {
            try {
                msgConn.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
