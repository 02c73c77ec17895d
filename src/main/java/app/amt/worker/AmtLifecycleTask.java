/*
 * Calls one root hook chosen by kind: kind 0 handles the back button, kind 1 forces removal of the
 * text field, and any other kind runs a silent game center login.
 */
package app.amt.worker;

import com.evriren.AMTRoot;

/**
 * Задача для вызовов AMTRoot в рамках основного жизненного цикла
 */
public final class AmtLifecycleTask implements Runnable {
    public static final AmtLifecycleTask BACK_PRESSED = new AmtLifecycleTask(0);
    /**
     * Going by kind, SHOW removes the text field. HIDE has kind 2, so it falls to the default
     * silent login branch.
     */
    public static final AmtLifecycleTask SHOW = new AmtLifecycleTask(1);
    public static final AmtLifecycleTask HIDE = new AmtLifecycleTask(2);
    public final int kind;

    public AmtLifecycleTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AMTRoot.onBackBtnPressed();
                break;

            case 1:
                AMTRoot.removeTextFieldForced();
                break;

            default:
                AMTRoot.gameCenterSilentLogin();
                break;
        }
    }
}
