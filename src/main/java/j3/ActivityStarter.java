package j3;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.Observer;

/**
 * An activity that starts, for a result, the screens its view model asks for (e.g. the Google
 * sign-in). The activity observes the view model's start event with itself; the result comes back
 * through its onActivityResult.
 */
public interface ActivityStarter extends Observer<ActivityStarter.Request> {

    @Override
    default void onChanged(Request request) {
        // A request is started once: observing again (e.g. after a rotation) does not repeat it.
        if (request != null && !request.started) {
            request.started = true;
            ((Activity) this).startActivityForResult(request.intent, request.requestCode);
        }
    }

    /** The intent to start and the request code its result comes back with. */
    final class Request {
        public final Intent intent;
        public final int requestCode;
        boolean started;

        public Request(Intent intent, int requestCode) {
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }
}
