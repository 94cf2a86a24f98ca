/*
 * Builds the looping background MIDI player from bg.mid on a worker thread the first time, reuses
 * it on later runs, and then asks the game screen to turn music on.
 */
package mtime.game;

import javax.microedition.media.Manager;

final class MusicLoader extends Thread {
    private final GameScreen game;

    MusicLoader(GameScreen game) {
        this.game = game;
    }

    public final void run() {
        GameScreen.setPlayState(this.game, (byte) 5);
        this.game.musicPlayer = this.game.midiPlayer;
        try {
            // A player is built only while midiPlayer is still null, so later runs reuse the
            // existing one.
            if (GameScreen.getPlayState(this.game) == 5 && this.game.musicPlayer == null) {
                this.game.midiPlayer = Manager.createPlayer(
                        this.getClass().getResourceAsStream("/picture/bg.mid"), "audio/midi");
                // A loop count of -1 repeats the tune without end.
                this.game.midiPlayer.setLoopCount(-1);
                this.game.midiPlayer.realize();
                this.game.midiPlayer.prefetch();
                this.game.musicPlayer = this.game.midiPlayer;
            }
            this.game.controlMusic(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return;
    }
}
