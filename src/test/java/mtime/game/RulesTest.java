package mtime.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Vector;

import org.junit.Test;

/** The rules the jobs rest on, run inside the phone: saved progress, text and settings parsing, the reply. */
public class RulesTest {
    /**
     * The phone's start leaves ddz_rms in place, so initScores takes its existing-store path and
     * returns null instead of defaults.
     */
    @Test
    public void scoreStoreGivesDefaultsOnlyOnTheFirstRunThenSavesAndLoads() throws Exception {
        Phone phone = Phone.start();
        Class<?> store = phone.type("unnamed.ScoreStore");
        Object instance = store.getConstructor().newInstance();
        assertTrue((Boolean) phone.call(store, "storeExists", "ddz_rms"));
        assertNull("defaults only when ddz_rms does not exist", phone.call(instance, "initScores"));
        int[] values = new int[25];
        values[1] = -40;
        // Index 15 + 9 = 24 is the last of the 25 slots, so a short save or load would fail here.
        values[15 + 9] = 1;
        phone.call(store, "saveScores", (Object) values);
        assertArrayEquals(values, (int[]) phone.call(store, "loadScores"));
        values[2] = 7;
        // A second save must replace the stored array: the load returns the changed slot 2, not
        // the first copy.
        phone.call(store, "saveScores", (Object) values);
        assertArrayEquals(values, (int[]) phone.call(store, "loadScores"));
    }

    @Test
    public void textUtilSplitsWrapsAndReadsTheSettingsFormat() throws Exception {
        File folder = new File(RulesTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File file = new File(folder, "rules-test.bin");
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        // writeUTF puts a two-byte length ahead of the text; the first '|' field is dropped by
        // readResourceLines and '#' stays inside a line.
        new DataOutputStream(text).writeUTF("skipped|a#b|c|d#甲乙");
        byte[] plain = text.toByteArray();
        // The file layout is one key byte, then each byte of the text XORed with that key.
        byte[] coded = new byte[plain.length + 1];
        coded[0] = 0x7c;
        for (int i = 0; i < plain.length; i++) {
            coded[i + 1] = (byte) (plain[i] ^ 0x7c);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(coded);
        }
        // The folder goes on the app classpath so "/rules-test.bin" resolves as a resource.
        Phone phone = Phone.start("--appclasspath", folder.getPath());
        Class<?> util = phone.type("unnamed.TextUtil");
        assertArrayEquals(new String[] { "a#b", "c", "d#甲乙" }, (String[]) phone.call(util, "readResourceLines", "/rules-test.bin"));

        // Fields are trimmed and empty ones dropped: "ok# a b ##c#" gives ok, "a b" and c.
        assertEquals(new Vector<>(java.util.Arrays.asList("ok", "a b", "c")), phone.call(util, "splitBy", "ok# a b ##c#", "#"));

        Object font = phone.get("font");
        String line = "斗地主是三个人玩的扑克牌游戏,地主一方对两个农民,先出完牌的一方获胜";
        // Every wrapped line must fit 100 pixels in the phone's font, "\n" forces a break, and
        // trimming and joining the lines must give back the text without the newline.
        Vector<?> lines = (Vector<?>) phone.call(util.getConstructor().newInstance(), "wrapText", line + "\n第二行", font, 100, true);
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            String part = (String) lines.elementAt(i);
            assertTrue(part, (Integer) phone.call(font, "stringWidth", part) <= 100);
            joined.append(part.trim());
        }
        assertTrue(lines.size() > 3);
        assertEquals(line + "第二行", joined.toString());
    }

    @Test
    public void anOkReplyReplacesTheCodesAndNumbersAndIsKept() throws Exception {
        Phone phone = Phone.start();
        Class<?> texts = phone.type("mtime.game.GameTexts");
        // A reply that does not start with OK leaves replyOk at 0 and the default pay address.
        phone.set("replyText", "nothing");
        phone.call(phone.game, "handleReply");
        assertEquals(0, phone.i("replyOk"));
        assertEquals("10660001", phone.get("paySmsAddress"));

        // Field order, as asserted: company, service, notice text, notice address, pay text, pay
        // address.
        phone.set("replyText", "OK#company2#service2#NOTICE2#1#PAY2#10669999#cp");
        phone.call(phone.game, "handleReply");
        assertEquals(1, phone.i("replyOk"));
        assertEquals("company2", Phone.get(texts, "companyCode"));
        assertEquals("service2", Phone.get(texts, "serviceCode"));
        assertEquals("1", phone.get("noticeSmsAddress"));
        assertEquals("NOTICE2", phone.get("noticeSmsText"));
        assertEquals("10669999", phone.get("paySmsAddress"));
        assertEquals("PAY2", phone.get("paySmsText"));
        assertEquals(1, Phone.get(texts, "stateCode"));
        String offer = (String) Phone.get(texts, "subscriptionOffers.0");
        assertTrue(offer, offer.contains("company2") && offer.contains("service2") && !offer.contains("mtime"));
        assertTrue((Boolean) phone.call(phone.type("unnamed.ScoreStore"), "storeExists", "ddz_new"));
        // replyText is cleared, so the same reply is not handled twice.
        assertNull(phone.get("replyText"));
    }

    @Test
    public void theServerRequestClosesItsConnectionOnAnErrorStatusAndHandsOnAnOkReply() throws Exception {
        Phone phone = Phone.start();
        // Port 0 takes any free port, and the backlog of 1 is enough for one request at a time.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/ddz";
            String[][] cases = { { "POST", "500 Server Error", "error" }, { "GET", "500 Server Error", "error" },
                    { "POST", "200 OK", "OK#company2#service2#NOTICE2#1#PAY2#10669999#cp" } };
            for (String[] c : cases) {
                // Only the constructor is called, so the request must start from it.
                phone.type("unnamed.HttpRequest").getConstructors()[0].newInstance(phone.game, url, "token", c[0]);
                try (Socket client = server.accept()) {
                    client.setSoTimeout(2000);
                    InputStream in = client.getInputStream();
                    // end keeps the last four bytes read and stops at the blank line after the
                    // headers; at end of stream, (end << 8) | -1 is -1.
                    for (int end = 0; end != 0x0d0a0d0a && end != -1; ) {
                        end = (end << 8) | in.read();
                    }
                    client.getOutputStream().write(("HTTP/1.1 " + c[1] + "\r\nContent-Length: " + c[2].length() + "\r\n\r\n" + c[2]).getBytes());
                    phone.waitFor(() -> phone.i("requestState") == 2);
                    // the phone's own HTTP stack may keep a connection that was read to its end for the next request
                    try {
                        // After a 500 the phone must close, so read reaches -1 within the 2000 ms
                        // timeout. A 200 is not checked, because it may be kept open.
                        while (c[1].startsWith("500") && in.read() != -1) {
                            // the rest of the request
                        }
                    } catch (SocketTimeoutException e) {
                        fail(c[0] + " " + c[1] + ": the connection was left open");
                    }
                }
            }
        }
        // Only the last case, the 200 with an OK body, sets replyOk.
        assertEquals(1, phone.i("replyOk"));
    }
}
