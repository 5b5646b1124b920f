package us.zoom.proguard;

import us.zoom.zmsg.ptapp.MessengerInst;

public class ChatInstProvider {
    /**
     * Created when the class loads and never replaced.
     */
    private static final MessengerInst instance = new MessengerInst();

    /** The app's one chat messenger instance. */
    public static MessengerInst get() {
        return instance;
    }
}
