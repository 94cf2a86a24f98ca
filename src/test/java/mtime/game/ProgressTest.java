package mtime.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/** Saved progress survives a restart: the record store ddz_rms in MicroEmulator's files. */
public class ProgressTest {
    @After
    public void unpaid() {
        Connection.setPaid(false);
    }

    @Test
    public void scoreToolsPicturesAndRoomsSurviveARestart() throws Exception {
        // "--rms file" keeps the record store in files, so it outlives the exit below.
        Phone phone = RoomsTest.atRoomMenu("--rms", "file");
        int tools = phone.i("values.2");
        int helpers = phone.i("values.4");
        phone.key(Phone.UP);
        phone.key(Phone.FIRE);
        phone.waitFor(() -> phone.i("scenes.7.phase") == 1);
        Connection.setPaid(true);
        phone.key(Phone.LEFT_SOFT);
        phone.key(Phone.LEFT_SOFT);
        // Waits for the helper count to rise, then two frames for the save.
        phone.waitFor(() -> phone.i("values.4") == helpers + 1);
        phone.frames(2);
        int[] before = ((int[]) phone.get("values")).clone();
        phone.call(phone.game, "exit");

        Phone again = Phone.start("--rms", "file");
        assertArrayEquals(before, (int[]) again.get("values"));
        // The paid pack adds 3 bombs to values[2], and the saved array must come back whole after
        // the restart.
        assertEquals(tools + 3, again.i("values.2"));
    }
}
