package mtime.game;

import javax.microedition.media.Manager;

final class MusicLoader extends Thread {
    private final GameScreen game;

    MusicLoader(GameScreen game) {
        this.game = game;
    }

    public final void run() {
        GameScreen.setPlayState(this.game, (byte) 5);
        this.game.musicPlayer = this.game.sfxPlayer1;
        try {
            if (GameScreen.getPlayState(this.game) == 5 && this.game.musicPlayer == null) {
                this.game.sfxPlayer1 = Manager.createPlayer(
                        this.getClass().getResourceAsStream("/picture/bg.mid"), "audio/midi");
                this.game.sfxPlayer1.setLoopCount(-1);
                this.game.sfxPlayer1.realize();
                this.game.sfxPlayer1.prefetch();
                this.game.musicPlayer = this.game.sfxPlayer1;
            }
            this.game.controlMusic(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return;
    }
}
