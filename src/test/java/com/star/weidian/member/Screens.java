package com.star.weidian.member;

import android.app.Activity;
import android.content.Intent;

/** What a user does on the screens of the start and member tests beyond the shared Screens. */
public final class Screens extends com.star.weidian.Screens {

    private Screens() {
    }

    /** Waits (5 s) for the screen to start an activity of this class, then opens it as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        return openStartedPassingOthers(from, screen, 5000);
    }

    /** Waits (5 s) for the screen to start an activity of this class; other screens it starts are passed over. */
    public static Intent started(Activity from, Class<? extends Activity> screen) {
        return takeStartedPassingOthers(from, screen, 5000);
    }
}
