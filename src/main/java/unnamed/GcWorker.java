/*
 * Starts a thread on construction that resumes one scene with its frameDelay set to 50 for the
 * duration of onResume, runs gc, then restores the saved delay.
 */
package unnamed;

import mtime.game.GameScreen;

public final class GcWorker implements Runnable
{
    private GameScreen game = null;
    private byte sceneIndex = 0;

    public GcWorker(GameScreen gameRef, byte sceneIndex)
    {
        this.game = gameRef;
        this.sceneIndex = sceneIndex;
        (new Thread(this)).start();
    }

    // resumes the scene with a short frame delay, then restores its own delay
    public final void run()
    {
        short savedDelay = this.game.scenes[this.sceneIndex].frameDelay;
        this.game.scenes[this.sceneIndex].frameDelay = 50;
        this.game.scenes[this.sceneIndex].onResume();
        System.gc();
        this.game.scenes[this.sceneIndex].frameDelay = savedDelay;
    }
}
