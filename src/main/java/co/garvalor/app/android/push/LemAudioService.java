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
    public int onStartCommand(final Intent intent, int flags, final int startId) {

        // prepare() blocks while the source loads, so it runs off the main thread.
        new Thread() {
            @Override
            public void run() {
                try{
                    // The array has one element, so any audioUrlInd other than 0 throws and is
                    // only logged.
                    String[] audioUrls = {intent.getStringExtra("imageURL")};
                    final int audioUrlInd = intent.getIntExtra("audioUrlInd",0);
                    // The audio of an earlier start gives way to this one.
                    if (mediaPlayer != null)
                        mediaPlayer.release();
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setDataSource(context, Uri.parse(audioUrls[audioUrlInd]));
                    // Once the audio ends the player is released and the service stops, unless a
                    // later start is still playing.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                            stopSelf(startId);
                        }
                    });
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch(Exception e) {
                    LemLog.error("doNothing. Exception while sending click data " + e.getMessage());
                    stopSelf(startId);
                }
            }}.start();

        // After a kill the system may restart the service with a null intent; the resulting
        // exception is caught inside the thread, which stops the service.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null)
            mediaPlayer.release();
    }



    @Override

    public IBinder onBind(Intent intent) {
        return null;
    }}
