/*
 * Runnables that call one of two AMTRoot lifecycle hooks, chosen by a kind code fixed at
 * construction, with two shared instances for the two kinds.
 */
package app.amt.worker;

import com.evriren.AMTRoot;

public final class AmtLifecycleRunnable implements Runnable
{
    public AmtLifecycleRunnable(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final void run()
    {
        // Only 0 is matched, so any other kind calls gameCenterLogout, including the shared
        // foreground instance with kind 1.
        switch (kind)
        {
            case 0: AMTRoot.onEnterBackground(); break;
            default: AMTRoot.gameCenterLogout(); break;
        }
    }

    public final int kind;

    public static final AmtLifecycleRunnable enterBackground = new AmtLifecycleRunnable(0);
    public static final AmtLifecycleRunnable foreground      = new AmtLifecycleRunnable(1);
}
