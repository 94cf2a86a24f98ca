package mtime.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void startReadsSettingsAndSavedProgressThenAsksForMusic() throws Exception {
        Phone phone = Phone.start();
        Class<?> texts = phone.type("mtime.game.GameTexts");
        assertEquals("mtime", Phone.get(texts, "sessionId"));
        assertEquals("4000000000", Phone.get(texts, "deviceId"));
        assertEquals("10660001", phone.get("payUrl"));
        assertEquals("10660000", phone.get("replyStatus"));
        String offer = (String) Phone.get(texts, "subscriptionOffers.4");
        assertTrue(offer, offer.contains("mtime") && offer.contains("4000000000") && !offer.contains("my_jf_"));
        int[] values = (int[]) phone.get("values");
        assertEquals(25, values.length);
        assertEquals(1, values[2]);
        assertEquals(0, values[1]);
        assertEquals((byte) 2, phone.get("activeScene"));
        assertEquals((byte) 1, phone.get("scenes.2.phase"));
    }
}
