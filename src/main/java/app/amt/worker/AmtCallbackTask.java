/*
 * Calls one root callback chosen by kind: kind 0 resumes the foreground, and any other kind starts
 * the game center login.
 */
package app.amt.worker;

import com.evriren.AMTRoot;

/**
 * Задача для callback'ов в AMTRoot
 */
public final class AmtCallbackTask implements Runnable {
    public static final AmtCallbackTask RESUME_FOREGROUND = new AmtCallbackTask(0);
    /**
     * ACTIVATE has kind 1, so it reaches the default branch and runs the game center login, not
     * onActivate. Both shared instances hold no mutable state and can be posted repeatedly.
     */
    public static final AmtCallbackTask ACTIVATE = new AmtCallbackTask(1);
    public final int kind;

    public AmtCallbackTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AMTRoot.onResumeForeground();
                break;

            default:
                AMTRoot.gameCenterLogin();
                break;
        }
    }
}
