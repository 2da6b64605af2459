/*
 * Plays a list of Multimedia audio tracks through BackgroundMusicService, which runs on its own
 * while this fragment talks to it by exchanging Messenger messages. A play click starts and binds
 * the service, and the connection callback registers this fragment as a client and then calls
 * play(). play() either downloads the track's file on a worker thread behind a progress dialog or
 * sends MSG_PLAY and MSG_OBJECT_ID at once. The service answers through IncomingHandler with
 * start, seek and finish messages that drive the seek bar, icon and time labels. onCreate must
 * receive both the list and the object id, because onCreateView reads the list's size.
 */
package pl.dormeren.tehadwao.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import pl.amistad.library.api.WebUtils;
import pl.amistad.library.models.Multimedia;
import pl.amistad.library.utils.FileDownloader;
import pl.amistad.library.utils.FileUtils;
import pl.amistad.library.utils.NetworkUtils;
import pl.amistad.library.utils.ServiceUtils;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.services.BackgroundMusicService;

public class MusicPlayerFragment extends Fragment {

    public static final String ARG_OBJECT_ID = "object_id";
    public static final String ARG_CURRENT_AUDIO_POSITON = "current_audio_position";
    public static final String ARG_MULTIMEDIA_ID = "multimedia_id";
    public static final String ARG_MULTIMEDIAS = "multimedias";

    /**
     * Set to true by bindService as soon as binding is requested, before the connection exists, so
     * it guards unbinding rather than proving a live channel.
     */
    private boolean					          isBound;
    private TextView                 playerCurrentTime;
    private TextView                 playerDurationTime;
    private ImageButton              playerPlay;
    private ImageButton              playerNext;
    private ImageButton              playerPrev;
    private SeekBar                  seekBar;
    /**
     * Scratch values for the "m:ss" labels, shared by the start and seek handlers.
     */
    private int minutes, seconds, currentMinutes, currentSeconds;
    /**
     * Padding prefix for seconds, "0" below ten and empty otherwise.
     */
    private String zero;
    private List<Multimedia> audioMultimedias;
    /**
     * Index into audioMultimedias of the track play() sends; next and previous wrap it around both
     * ends of the list.
     */
    private int                      currentAudioPosition = 0;
    /** Messenger for communicating with the service. */
    private Messenger 		serviceMessenger = null;
    /** Target we publish for clients to send messages to IncomingHandler. */
    private final Messenger messenger = new Messenger(new IncomingHandler());
    /**
     * Forwarded to the service as MSG_OBJECT_ID after each MSG_PLAY, narrowed to int; stays -1
     * when the arguments lack it.
     */
    private long objectId = -1;
    /**
     * Only set while a download runs; onDestroy dismisses it if still present.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Built with no Looper argument, so it dispatches on the looper of the thread that constructs
     * the fragment.
     */
    private class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Log.i("music", "music: " + msg.what + " " + msg.arg1);
            try {
                switch (msg.what) {
                    case BackgroundMusicService.MSG_START: // audio player started
                        onAudioPlayerStart(msg.arg1, msg.arg2);
                        break;
                    case BackgroundMusicService.MSG_SEEK_TO: // audio player position changed
                        onAudioPlayerSeekTo(msg.arg1);
                        break;
                    case BackgroundMusicService.MSG_FINISHED: // audio player finished
                        onAudioPlayerFinish();
                        break;
                    default:
                        super.handleMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the controls, then stops and unbinds the service, so the next play click starts and
     * binds it afresh.
     */
    private void onAudioPlayerFinish() {
        seekBar.setProgress(0);
        playerPlay.setImageResource(R.drawable.player_play);
        playerCurrentTime.setText("0:00");
        unbindAndStopService();
    }

    /**
     * audioLength is in milliseconds and becomes the seek bar's maximum, so later seek positions
     * use the same scale; playOrPause 1 shows the play icon, 0 the pause icon, and any other value
     * leaves the icon as it is.
     */
    private void onAudioPlayerStart(final int audioLength, int playOrPause) {
        seekBar.setMax(audioLength);
        seekBar.setProgress(0);

        try {
            // Re-applies the thumb with bounds at its intrinsic size; an Error here is printed and
            // skipped so the duration label is still written.
            Drawable thumb = seekBar.getThumb();
            thumb.setBounds(0, 0, thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight());
            seekBar.setThumb(thumb);
        }
        catch (Error e) {
            e.printStackTrace();
        }
        if (playOrPause == 1)
            playerPlay.setImageResource(R.drawable.player_play);
        else if (playOrPause == 0)
            playerPlay.setImageResource(R.drawable.player_pause);
        // For 185000 ms this gives 3 minutes and 5 seconds, padded to "3:05".
        minutes = audioLength / 1000 / 60;
        seconds = (audioLength / 1000) % 60;
        zero = "0";
        if (seconds > 9) zero = "";

        // Looks up the same R.id.time view that playerDurationTime already holds.
        TextView duration = ((TextView)getView().findViewById(R.id.time));
        duration.setText(minutes + ":" + zero + seconds);
    }

    /**
     * Position is in milliseconds; 75500 gives 1 minute, 15 seconds and the label "1:15".
     */
    private void onAudioPlayerSeekTo(int position) {
        seekBar.setProgress(position);
        currentMinutes = position / 1000 / 60;
        currentSeconds = (position / 1000) % 60;
        zero = "0";
        if (currentSeconds > 9) zero = "";
        playerCurrentTime.setText(currentMinutes + ":" + zero + currentSeconds);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.object_music_player, container, false);
        playerPlay = (ImageButton) rootView.findViewById(R.id.play);
        playerNext = (ImageButton) rootView.findViewById(R.id.next);
        playerPrev = (ImageButton) rootView.findViewById(R.id.prev);
        playerCurrentTime = (TextView) rootView.findViewById(R.id.time_current);
        playerDurationTime = (TextView) rootView.findViewById(R.id.time);
        seekBar = (SeekBar) rootView.findViewById(R.id.seek);
        playerPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list makes the click do nothing; with the service not yet running,
                // playback starts later from onServiceConnected instead of here.
                if (audioMultimedias.size() > 0){
                    if (ServiceUtils.isServiceRunning(getActivity(), BackgroundMusicService.class.getCanonicalName())) {
                        play();
                    } else {
                        getActivity().startService(new Intent(getActivity(), BackgroundMusicService.class));
                        bindService();
                    }
                }
            }
        });
        // Next and previous buttons are only wired for two or more tracks; otherwise they are
        // removed from the layout.
        if (audioMultimedias.size() > 1) {
            playerNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nextSong();
                }
            });
            playerPrev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prevSong();
                }
            });
        } else {
            playerNext.setVisibility(View.GONE);
            playerPrev.setVisibility(View.GONE);
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are sent; onAudioPlayerSeekTo moves the bar in code, and
                // forwarding those changes would echo every service update back as a new seek.
                if (fromUser) {
                    // ask the service to seek to the chosen position
                    MusicPlayerFragment.this.sendMessageToService(BackgroundMusicService.MSG_SEEK_TO, progress);
                }
            }
        });
        return rootView;
    }

    /**
     * The returned id is ignored; the call matters for its side effect on currentAudioPosition,
     * which play() then reads.
     */
    private void nextSong() {
        resetMusicPlayerLayout();
        getNextMultimediaId();
        play();
    }

    private void prevSong() {
        resetMusicPlayerLayout();
        getPrevMultimediaId();
        play();
    }

    private void resetMusicPlayerLayout() {
        seekBar.setProgress(0);
        seekBar.setMax(0);
        playerPlay.setImageResource(R.drawable.player_play);
        playerCurrentTime.setText("0:00");
        playerDurationTime.setText("00:00");
    }

    /**
     * Increments with wrap-around: with 3 tracks, position 2 becomes 3 and wraps to 0.
     */
    private long getNextMultimediaId() {
        currentAudioPosition++;
        if (currentAudioPosition >= audioMultimedias.size()) {
            currentAudioPosition = 0;
        }
        return audioMultimedias.get(currentAudioPosition).getId();
    }

    /**
     * Decrements with wrap-around: with 3 tracks, position 0 becomes -1 and wraps to 2.
     */
    private long getPrevMultimediaId() {
        currentAudioPosition--;
        if (currentAudioPosition < 0) {
            currentAudioPosition = audioMultimedias.size() - 1;
        }
        return audioMultimedias.get(currentAudioPosition).getId();
    }

    public void play() {
        Log.w("Kasia", "currentPosition: " + currentAudioPosition);
        final long multimediaId = audioMultimedias.get(currentAudioPosition).getId();
        Log.w("Kasia", "audioId: " + multimediaId);
        // An id of -1 sends nothing; otherwise the local audio path derived from the id decides
        // between downloading and playing at once.
        if (multimediaId != -1) {
            final File audioFile = new File(FileUtils.getAudioPath(getActivity(), (int) multimediaId));
            if(!audioFile.exists()){
                // Check internet connection
                if (NetworkUtils.isConnected(getActivity())) {
                    progressDialog = new ProgressDialog(getActivity());
                    // Downloads off the main thread; the service is only told to play once the
                    // file has been written, with MSG_PLAY always sent before MSG_OBJECT_ID.
                    final Thread t = new Thread() {
                        @Override
                        public void run() {
                            try {
                                FileDownloader.download(WebUtils
                                        .getAudioWithParams((int) multimediaId), FileUtils.getAudioPath(
                                        getActivity(), (int) multimediaId), false);

                                Log.d(MusicPlayerFragment.class.getName(), "file url = "
                                        + FileUtils.getAudioPath(getActivity(), (int) multimediaId));

                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }

                                // play the downloaded file and pass the object id
                                sendMessageToService(BackgroundMusicService.MSG_PLAY,
                                        (int) multimediaId);
                                sendMessageToService(BackgroundMusicService.MSG_OBJECT_ID,
                                        (int) objectId);
                            } catch (Exception e) {
                                // A partly written file would be played as complete next time.
                                audioFile.delete();
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    };

                    progressDialog.setTitle(getString(R.string.downloading));
                    progressDialog.setMessage(getString(R.string.audio_file_downloading));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    // The only way to close the dialog early: it interrupts the download thread,
                    // deletes whatever part of the file exists, and cancels the dialog.
                    progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (t != null) {
                                        t.interrupt();
                                        Log.d(MusicPlayerFragment.class.getName(),
                                                "Audio file deleted? " + audioFile.delete());
                                    }
                                    progressDialog.cancel();
                                }
                            });
                    // With back and outside touches disabled, the dialog closes only through the
                    // cancel button, the download thread, or onDestroy.
                    progressDialog.setCancelable(false);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    Log.d(MusicPlayerFragment.class.getName(), "Showing Dialog!");

                    // Started after the dialog is configured and shown, so the thread's dismiss
                    // calls find it ready.
                    t.start();
                } else {
                    Toast.makeText(getActivity(),
                            getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            } else {
                // File already on disk: same two messages in the same order, with no download.
                sendMessageToService(BackgroundMusicService.MSG_PLAY,
                        (int) multimediaId);
                sendMessageToService(BackgroundMusicService.MSG_OBJECT_ID,
                        (int) objectId);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Passes the activity's class to the service under "root_activity_class_arg"; isBound becomes
     * true right away, and messages sent before onServiceConnected are dropped because
     * serviceMessenger is still null.
     */
    public void bindService() {
        if (!isBound) {
            Intent bindIntent = new Intent(getActivity(), BackgroundMusicService.class);
            bindIntent.putExtra("root_activity_class_arg"
                    , getActivity().getClass());
            getActivity().bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
        }
        isBound = true;
    }

    /**
     * The extra travels in arg1 with arg2 set to 0, and replyTo lets the service answer through
     * IncomingHandler; a RemoteException silently drops the message.
     */
    public void sendMessageToService(int messageType , int messageExtra){
        if (isBound) {
            if (serviceMessenger != null) {
                try {
                    Message msg = Message.obtain(null, messageType, messageExtra, 0);
                    msg.replyTo = messenger;
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                }
            }
        }
    }

    /** Defines callbacks for service binding, passed to bindService() */
    private ServiceConnection connection = new ServiceConnection() {
        // Registration is sent before play() so the service already has the reply messenger when
        // it starts playback and reports MSG_START.
        public void onServiceConnected(ComponentName className, IBinder service) {
            serviceMessenger = new Messenger(service);
            try {
                // register this fragment as a client of the service
                Message msg = Message.obtain(null,
                        BackgroundMusicService.MSG_REGISTER_CLIENT);
                msg.replyTo = messenger;
                serviceMessenger.send(msg);
                play();
            }
            catch (RemoteException e) {
                Log.e("t", e.toString());
            }
        }

        // Clears only the messenger; isBound stays true so a later doUnbindService still unbinds
        // the connection.
        public void onServiceDisconnected(ComponentName className) {
            serviceMessenger = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both ARG_MULTIMEDIAS and ARG_OBJECT_ID are required before any argument is read; the
        // start position is optional and defaults to the first track.
        if (getArguments() != null) {
            if ((getArguments().containsKey(ARG_MULTIMEDIAS))
                    && getArguments().containsKey(ARG_OBJECT_ID)) {
                audioMultimedias = (List<Multimedia>) getArguments().getSerializable(ARG_MULTIMEDIAS);
                objectId = getArguments().getLong(ARG_OBJECT_ID, -1);
                currentAudioPosition = getArguments().getInt(ARG_CURRENT_AUDIO_POSITON, 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed before teardown so a running download's dialog does not outlive the fragment.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        super.onDestroy();

        // onDestroy and onDetach both unbind and stop; the isBound check makes the second unbind a
        // no-op, and any failure is logged rather than thrown from the lifecycle callback.
        try {
            doUnbindService();
            getActivity().stopService(new Intent(getActivity(), BackgroundMusicService.class));
        }
        catch (Throwable t) {
            Log.e("TT", "Failed to unbind from the service", t);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            doUnbindService();
            getActivity().stopService(new Intent(getActivity(), BackgroundMusicService.class));
        }
        catch (Throwable t) {
            Log.e("TT", "Failed to unbind from the service", t);
        }
    }

    /**
     * Stops the service first, then unregisters and unbinds through doUnbindService.
     */
    public void unbindAndStopService(){
        getActivity().stopService(new Intent(getActivity(), BackgroundMusicService.class));
        doUnbindService();
    }

    /**
     * Sends MSG_UNREGISTER_CLIENT before unbinding so the service drops this fragment's reply
     * messenger, then clears isBound so repeated calls skip the unbind.
     */
    void doUnbindService() {
        if (isBound) {
            // If we have received the service, and hence registered with it, then now is the time to unregister.
            if (serviceMessenger != null) {
                try {
                    Message msg = Message.obtain(null,
                            BackgroundMusicService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = messenger;
                    serviceMessenger.send(msg);
                }
                catch (RemoteException e) {
                    // There is nothing special we need to do if the service has crashed.
                }
            }
            // Detach our existing connection.
            getActivity().unbindService(connection);
            isBound = false;
        }
    }

}
