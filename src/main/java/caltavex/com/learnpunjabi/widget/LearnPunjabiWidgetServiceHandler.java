/*
 * An activity that starts the widget playback service and binds to it on creation, then calls
 * togglePlayback as soon as the binding connects; the binding is released in onDestroy.
 */
package caltavex.com.learnpunjabi.widget;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import caltavex.com.learnpunjabi.LessonData;

public class LearnPunjabiWidgetServiceHandler extends Activity{
    // Member variable declarations
    private Intent serviceIntent;
    private LearnPunjabiWidgetService service;
    boolean bound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get reference to service
        serviceIntent = new Intent(getApplicationContext(), LearnPunjabiWidgetService.class);
        startService(serviceIntent);
        bindService(serviceIntent, connection, BIND_AUTO_CREATE);
        // Set as soon as the bind is requested, before the connection exists, which is why
        // togglePlayback also checks service.
        bound = true;

        checkSession();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(connection);
    }

    public void checkSession() {
        if (bound) {
            new LessonData();
        }
    }

    public void togglePlayback() {
        // the service is only set once the asynchronous bind has connected
        if (bound && service != null) {
            service.togglePlayback();
        }
    }
    private ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder binder) {
            LearnPunjabiWidgetService.LocalBinder binderService = (LearnPunjabiWidgetService.LocalBinder) binder;
            service = binderService.getService();
            // Runs when the connection arrives, so playback is toggled once per activity creation,
            // as soon as the service is available.
            togglePlayback(); // get system into appropriate state
        }

        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };
}
