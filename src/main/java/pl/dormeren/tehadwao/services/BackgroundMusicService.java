/*
 * Plays local audio files in a long-lived service that bound clients drive with messages. A client
 * binds with an activity class in the intent and registers a reply Messenger. It then sends play,
 * pause, next, previous, seek and object-id commands, which IncomingHandler passes to the playback
 * methods. One MediaPlayer is prepared asynchronously; onPrepared starts it, reports the duration
 * and begins a once-per-second position broadcast that completion stops. The static flags let
 * other code check whether the service exists and whether play was the last request.
 */
package pl.dormeren.tehadwao.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.amistad.library.utils.FileUtils;
import pl.dormeren.tehadwao.R;

public class BackgroundMusicService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * Intent extra read in onBind; it must hold the Class of the activity that the notification
     * opens.
     */
    public static final String ROOT_ACTIVITY_CLASS_ARG = "root_activity_class_arg";
    /**
     * Boolean extra set to true on the notification's intent, so the opened activity can tell
     * where it was launched from.
     */
    public static final String FROM_MUSIC_SERVICE_ARG = "from_music_service_arg";

    private static final String TAG = BackgroundMusicService.class.getSimpleName();

    /**
     * Set on each bind and read by setNotification, so a bind must come before the first
     * notification.
     */
    private Class<?> rootClass;

    /**
     * Codes travel in msg.what. The handler acts on 1 to 6, 8 and 10; 7 (playback ended), 9
     * (duration in arg1, paused flag in arg2) and 8 (position in arg1) are also sent back to
     * clients.
     */
    public static final int MSG_REGISTER_CLIENT = 1;
    public static final int MSG_UNREGISTER_CLIENT = 2;
    public static final int MSG_PLAY = 3;
    public static final int MSG_PAUSE = 4;
    public static final int MSG_NEXT = 5;
    public static final int MSG_PREV = 6;
    public static final int MSG_FINISHED = 7;
    public static final int MSG_SEEK_TO = 8;
    public static final int MSG_START = 9;
    public static final int MSG_OBJECT_ID = 10;

    /**
     * -1 means no song is loaded. play compares against it to choose between loading and toggling,
     * so next, prev, completion and a load failure reset it to force a reload.
     */
    private int currentSongId = -1;
    /**
     * Last object id sent by a client; the notification is rebuilt only when this changes.
     */
    private int currentObjectId = -1;

    /**
     * Static so other classes can read it without binding; it becomes true on create, start and
     * player init, and false only in onDestroy.
     */
    public static boolean isAlive = false;
    /**
     * Set true by play and false by pause, whether pause paused or resumed the player.
     */
    public static boolean isInAudioPlayerMode = false;
    /**
     * Reply Messengers of registered clients; any client whose send throws RemoteException is
     * dropped.
     */
    private List<Messenger> clients = new ArrayList<Messenger>();
    /**
     * Binder handed to every client; all commands arrive through IncomingHandler.
     */
    private final Messenger messenger = new Messenger(new IncomingHandler());

    /**
     * Only pause() sets this. It lets the handler and seekTo treat a paused player as active even
     * though isPlaying is false.
     */
    private boolean isPaused = false;

    private Handler handler = new Handler();

    /**
     * Reposts itself every 1000 ms to broadcast the position; onPrepared, onCompletion and
     * onDestroy remove pending posts so at most one loop runs.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            sendMessageToClients(MSG_SEEK_TO, mediaPlayer.getCurrentPosition(), 0);
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Single-client form of sendMessageToClients, used for the reply after each command.
     */
    private void sendMessageToClient(Messenger client, int what, int value, int value2) {
        try {
            client.send(Message.obtain(null, what, value, value2));
        } catch (RemoteException e) {
            // The client is dead. Remove it from the list.
            clients.remove(client);
        }
    }

    class IncomingHandler extends Handler { // Handler of incoming messages from clients.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REGISTER_CLIENT:
                    clients.add(msg.replyTo);
                    break;
                case MSG_UNREGISTER_CLIENT:
                    clients.remove(msg.replyTo);
                    break;
                case MSG_PLAY:
                    play(msg.arg1);
                    break;
                case MSG_PAUSE:
                    pause();
                    break;
                case MSG_NEXT:
                    next(msg.arg1);
                    break;
                case MSG_PREV:
                    prev(msg.arg1);
                    break;
                case MSG_SEEK_TO:
                    seekTo(msg.arg1);
                    break;
                case MSG_OBJECT_ID:
                    // Comparing first avoids rebuilding the foreground notification when the same
                    // id arrives again.
                    if (currentObjectId != msg.arg1){
                        currentObjectId = msg.arg1;
                        setNotification();
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }

            // After every message, even register, the sender gets the duration, paused flag and
            // position if something is playing or paused, so a newly registered client can set up
            // its controls.
            try {
                if (mediaPlayer != null && (mediaPlayer.isPlaying() || isPaused)) {
                    sendMessageToClient(msg.replyTo, MSG_START, mediaPlayer.getDuration(), isPaused ? 1 : 0);
                    sendMessageToClient(msg.replyTo, MSG_SEEK_TO, mediaPlayer.getCurrentPosition(), 0);
                }
            }catch (Exception e){

            }
        }
    }

    private void sendMessageToClients(int what, int value, int value2) {
        for (int i = clients.size() - 1; i >= 0; i--) {
            Messenger tempMessenger = clients.get(i);
            try {
                tempMessenger.send(Message.obtain(null, what, value, value2));
            } catch (RemoteException e) {
                // The client is dead. Remove it from the list. We are going through the list from back to front so this
                // is safe to do inside the loop.
                clients.remove(i);
            }
        }
    }


    /**
     * Created in onCreate; set to null only on permanent focus loss, and released in onDestroy.
     */
    private MediaPlayer mediaPlayer = null;

    public BackgroundMusicService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isAlive = true;
        initMediaPlayer();
    }

    public void setNotification() {

        // The tap intent opens rootClass with FROM_MUSIC_SERVICE_ARG set; FLAG_UPDATE_CURRENT
        // makes a repeated call replace the extras of the existing pending intent with request
        // code 0.
        Notification notification = new Notification(R.drawable.ic_launcher, getString(R.string.playing_notification_title), System.currentTimeMillis());
        Intent notificationIntent = new Intent(this, rootClass);
        notificationIntent.putExtra(FROM_MUSIC_SERVICE_ARG, true);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(this, getString(R.string.playing_notification_title), getString(R.string.playing), pendingIntent);
        // A fixed id means each call updates the same foreground notification instead of adding
        // another.
        startForeground(1337, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isAlive = true;
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The extra must be present, since the next line calls getName on it.
        rootClass = (Class<?>) intent.getSerializableExtra(ROOT_ACTIVITY_CLASS_ARG);
        Log.w("Zenon", "____________________________ " + rootClass.getName());
        return messenger.getBinder();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The position loop stops before clients are told that playback finished.
        handler.removeCallbacks(runnable);
        sendMessageToClients(MSG_FINISHED, 0, 0);
        mediaPlayer.stop();
        mediaPlayer.reset();
        // Clearing the id makes a later play of the same song load it again instead of toggling.
        currentSongId = -1;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion after an error, which resets the
        // player and notifies clients.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Any pending loop is removed before posting, so preparing twice does not start two loops.
        handler.removeCallbacks(runnable);
        mp.start();
        sendMessageToClients(MSG_START, mp.getDuration(), 0);
        handler.post(runnable);
    }


    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback
                if (mediaPlayer == null) initMediaPlayer();
                else if (!mediaPlayer.isPlaying()) mediaPlayer.start();
                // Restores full volume after the 0.1 level set while ducking.
                mediaPlayer.setVolume(1.0f, 1.0f);
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time: stop playback and release media player
                if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time, but we have to stop
                // playback. We don't release the media player because playback
                // is likely to resume
                if (mediaPlayer.isPlaying()) mediaPlayer.pause();
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing
                // at an attenuated level
                if (mediaPlayer.isPlaying()) mediaPlayer.setVolume(0.1f, 0.1f);
                break;
        }
    }

    private void initMediaPlayer() {

        isAlive = true;
        // Listeners point back at this service, so playback events reach onPrepared, onCompletion
        // and onError.
        mediaPlayer = new MediaPlayer();

        //Set up MediaPlayer event listeners
        mediaPlayer.setWakeMode(getApplicationContext(),
                PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
    }


    public void play(int id) {
        isInAudioPlayerMode = true;
        // A different id loads its file; the same id toggles through pause(). Example: play(5)
        // loads song 5, a second play(5) pauses it and a third resumes it.
        if (currentSongId != id) {
            currentSongId = id;
            try {
                File audioFile = new File(FileUtils.getAudioPath(this, id));
                if (audioFile.exists()) {
                    // reset returns the player to its idle state, which setDataSource requires
                    // whatever state the player was in.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(FileUtils.getAudioPath(this, id));
                    // Returns at once; playback begins in onPrepared.
                    mediaPlayer.prepareAsync();
                } else {
                    Toast.makeText(this, getString(R.string.no_audio_file_update_app), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Clearing the id lets the next play of the same id try loading again.
                currentSongId = -1;
            }
        } else if (mediaPlayer != null && mediaPlayer.isPlaying()) pause();
        else if (mediaPlayer != null) pause();
    }

    public void next(int id) {
        // Resetting the id first forces play to take the loading branch even for the current song;
        // prev does the same steps.
        currentSongId = -1;
        mediaPlayer.stop();
        mediaPlayer.reset();
        play(id);
    }

    public void prev(int id) {
        currentSongId = -1;
        mediaPlayer.stop();
        mediaPlayer.reset();
        play(id);
    }

    /**
     * Toggles playback: pauses if playing, otherwise starts, and records the result in isPaused.
     */
    public void pause() {
        isInAudioPlayerMode = false;
        Log.w("Zenon", "pause " + mediaPlayer.toString());
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            isPaused = true;
        } else {
            mediaPlayer.start();
            isPaused = false;
        }
    }

    private void seekTo(int miliseconds) {
        // Seeks are ignored when nothing is playing or paused.
        if (isPlaying() || isPaused) {
            mediaPlayer.seekTo(miliseconds);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void onDestroy() {
        // Clients are dropped and the loop is cancelled before the player is released, so no later
        // broadcast reads a released player.
        clients.clear();
        handler.removeCallbacks(runnable);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        Log.w("Zenon", "onDestroy false");
        isAlive = false;
    }

    public static boolean isAlive() {
        Log.w("Zenon", "isAlive " + isAlive);
        return isAlive;
    }
}
