package com.syrinor.app.owner;

/**
 * Holds the signed-in user for the whole app. user is null until a login or an auto-login has
 * parsed the server's answer.
 */
public class AppUser {

    private static final AppUser INSTANCE = new AppUser();

    public UserBean user;

    private AppUser() {
    }

    public static AppUser getInstance() {
        return INSTANCE;
    }
}
