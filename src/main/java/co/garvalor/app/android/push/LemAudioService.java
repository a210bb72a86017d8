package co.garvalor.app.android.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

import co.garvalor.app.android.LemLog;

public class LemAudioService extends Service {
    MediaPlayer mediaPlayer;
    Context context;
    @Override
    public void onCreate(){
        context = getApplicationContext();
    }
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        // prepare() blocks while the source loads, so it runs off the main thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try{
                    // The array has one element, so any audioUrlInd other than 0 throws and is
                    // only logged.
                    String[] imageURL = {intent.getStringExtra("imageURL")};
                    final int audioUrlInd = intent.getIntExtra("audioUrlInd",0);
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setDataSource(context, Uri.parse(imageURL[audioUrlInd]));
                    mediaPlayer.prepare();
                } catch(Exception e) {
                    LemLog.error("doNothing. Exception while sending click data " + e.getMessage());
                }
            }};
        thread.start();

        // After a kill the system may restart the service with a null intent; the resulting
        // exception is caught inside the thread.
        return Service.START_STICKY;
    }



    @Override

    public IBinder onBind(Intent intent) {
        return null;
    }}
