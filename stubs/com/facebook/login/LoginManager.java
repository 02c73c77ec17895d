/* Stand-in for the Facebook SDK login (com.facebook.login): sign-in is not rebuilt; the login
   is taken as granted and held in memory. */
package com.facebook.login;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    public boolean loggedIn = false;
    public final ArrayList<String> permissions = new ArrayList<>();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        this.permissions.clear();
        this.permissions.addAll(permissions);
        loggedIn = true;
    }

    public void logOut() {
        permissions.clear();
        loggedIn = false;
    }
}
