/*
 * Stand-in for the Facebook SDK's CallbackManager, written from the app's calls. No Facebook
 * activity is ever started, so onActivityResult has nothing to route; the stand-in LoginManager
 * keeps the callback registered with it.
 */
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    private CallbackManager() {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
