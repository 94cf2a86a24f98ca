package unnamed;

import mtime.game.GameScreen;

public final class GcWorker implements Runnable
{
    private GameScreen game = null;
    private byte slot = 0;

    public GcWorker(GameScreen gameRef, byte index)
    {
        this.game = gameRef;
        this.slot = index;
        (new Thread(this)).start();
    }

    // resumes the scene with a short frame delay, then restores its own delay
    public final void run()
    {
        short slotInterval = this.game.scenes[this.slot].frameDelay;
        this.game.scenes[this.slot].frameDelay = (short)50;
        this.game.scenes[this.slot].onResume();
        System.gc();
        this.game.scenes[this.slot].frameDelay = slotInterval;
    }
}
