/*
 * Runs the frame loop on its own thread, started by the constructor, for as long as game.running
 * is true. Each pass delivers a pending key, then ticks and refreshes the open dialog in scene
 * slot 0 or else the active scene, and sleeps out the rest of that scene's frameDelay. A disabled
 * scene is polled every 300 ms, and exceptions are printed without stopping the loop.
 */
package unnamed;

import mtime.game.GameScreen;

public final class GameLoop implements Runnable
{
    private GameScreen game = null;
    /**
     * Counts passes so that gc runs once every 120 passes.
     */
    private byte frameCounter = 0;

    public GameLoop(GameScreen gameRef)
    {
        this.game = gameRef;
        (new Thread(this)).start();
    }

    public final void run()
    {
        // Requires scenes[0] to hold a ChoiceDialog before the thread starts.
        ChoiceDialog dialog = (ChoiceDialog)this.game.scenes[0];
        long startTime = 0L;
        long elapsed = 0L;

        while (this.game.running)
        {
            try
            {
                if (this.game.keyPending)
                {
                    this.game.dispatchKey(this.game.pendingKey);
                    this.game.keyPending = false;
                }

                short frameDelay;
                byte sceneIndex;

                // an open dialog takes over the loop
                if (dialog.isActive())
                {
                    sceneIndex = 0;
                    frameDelay = dialog.frameDelay;
                }
                else
                {
                    sceneIndex = this.game.activeScene;
                    frameDelay = this.game.scenes[this.game.activeScene].frameDelay;
                }

                if (this.game.scenes[sceneIndex].enabled)
                {
                    this.game.scenes[sceneIndex].onPause();
                    startTime = System.currentTimeMillis();
                    this.game.refresh();

                    // Sleeps only the remainder, e.g. delay 100 with a 30 ms refresh sleeps 70; a
                    // slow refresh gets no sleep.
                    if ((elapsed = System.currentTimeMillis() - startTime) < frameDelay)
                    {
                        Thread.sleep(frameDelay - elapsed);
                    }
                }
                else
                {
                    Thread.sleep(300L);
                }

                ++this.frameCounter;

                if (this.frameCounter >= 120)
                {
                    System.gc();
                    this.frameCounter = 0;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
