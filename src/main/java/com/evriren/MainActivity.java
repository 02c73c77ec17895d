/*
 * Concrete activity that supplies the engine hooks: the native library to load, and factories for
 * billing, sign-in, input state and ad handlers. updateEngine runs one engine process step. The
 * input modules and the network handler are null, and pollEngine and onEngineIdle do nothing.
 */
package com.evriren;

import java.io.IOException;

import adsetup.GameAdServiceRegistry;
import advertising.AdServiceRegistry;
import app.billing.BillingContract;
import app.billing.BillingManager;
import app.gamecenter.GameCenterEvents;
import app.gamecenter.GameCenterManager;
import input.InputState;
import input.Module;
import network.NetworkHandler;

/**
 * The launcher activity: loads the engine library "game" and hands the engine the billing,
 * sign-in, ad and input handlers.
 */
public class MainActivity extends AMTActivity {
    @Override
    public void initNative() throws IOException {
        loadNativeLibrary("game");
    }

    @Override
    public void pollEngine() {
    }

    @Override
    public BillingContract createBillingHandler() {
        return new BillingManager();
    }

    @Override
    public GameCenterEvents createSignInHandler() {
        return new GameCenterManager();
    }

    @Override
    public InputState createInputState() {
        return new InputState();
    }

    @Override
    public Module[] createInputHandlers() {
        // Null means no input modules are supplied.
        return null;
    }

    @Override
    public NetworkHandler createNetworkHandler() {
        return null;
    }

    @Override
    public AdServiceRegistry createAdHandler() {
        return new GameAdServiceRegistry();
    }

    @Override
    public void onEngineIdle() {
    }

    @Override
    public void updateEngine() {
        // One engine step, the same AMTRoot.process call that GameRenderer makes on each started
        // frame.
        AMTRoot.process();
    }
}
