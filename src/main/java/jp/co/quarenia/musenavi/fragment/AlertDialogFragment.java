/*
 * Shows a dialog listing exhibit names and reports the tapped exhibit to the select listener.
 * While the dialog is built, it plays a bundled sound on the voice-call stream with the
 * speakerphone off and runs a vibration pattern. When the view is destroyed, it stops the player
 * and restores the audio mode and speakerphone setting it saved earlier. The player and the saved
 * audio state are static, so every instance shares them. If the view goes away without a
 * selection, the listener's onDestroy is called instead.
 */
package jp.co.quarenia.musenavi.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.listener.ExhibitDialogSelectListener;

public class AlertDialogFragment extends DialogFragment {
    /**
     * Must be set before onCreateDialog runs, because the names are read from it there and tap
     * indices map back into it.
     */
    private List<ExhibitTable> exhibitList = new ArrayList<ExhibitTable>();

    private ExhibitDialogSelectListener selectListener;

    /**
     * Set on a tap so that onDestroyView can tell a selection apart from a plain dismissal.
     */
    private boolean selectedFlg = false;

    public void setExhibitList(List<ExhibitTable> exhibitList) {
        this.exhibitList = exhibitList;
    }

    public void setSelectListener(ExhibitDialogSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * The target fragment and request code are stored on the fragment, and the arguments bundle is
     * empty.
     */
    public static AlertDialogFragment newInstance(Fragment target, int requestCode) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.setTargetFragment(target, requestCode);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.MyDialogFragmentStyle);

        List<String> exhibitNameList = new ArrayList<String>();
        for (ExhibitTable exhibit : exhibitList) {
            exhibitNameList.add(exhibit.getName());
        }

        // The array keeps the list's order, so a tap index maps straight back; tapping the third
        // name gives exhibitList.get(2).
        final String[] exhibitNames = exhibitNameList.toArray(new String[exhibitNameList.size()]);

        alert.setTitle(getString(R.string.select_exhibit));

        alert.setItems(exhibitNames, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int idx) {
                // Set before the listener is called, so a dialog closed by this tap does not also
                // trigger the listener's onDestroy.
                selectedFlg = true;

                if (selectListener != null) {
                    selectListener.exhibitDialogSelect(exhibitList.get(idx));
                }
            }
        });

        //通知音・バイブレーション
        try {
            Uri uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/notification_sound");
            // Only the first creation saves the current audio mode and speakerphone state and
            // switches to in-call mode. While a player still exists it is reused, and the saved
            // state is not overwritten.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                AudioManager m_amAudioManager;
                m_amAudioManager = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
                mediaPlayer.reset();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                // Saved before the mode changes so that onDestroyView can put them back.
                previousAudioMode = m_amAudioManager.getMode();
                previousSpeakerphoneOn = m_amAudioManager.isSpeakerphoneOn();
                m_amAudioManager.setMode(AudioManager.MODE_IN_CALL);
                m_amAudioManager.setSpeakerphoneOn(false);
            }

            mediaPlayer.setDataSource(getContext(), uri);
            mediaPlayer.prepare();
            mediaPlayer.start();

            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            // The pattern waits 20 ms, vibrates 1000 ms, pauses 1000 ms and vibrates 1000 ms; a
            // repeat index of -1 plays it once.
            long[] pattern = {20,1000,1000,1000};
            vibrator.vibrate(pattern, -1);
        } catch (IOException e) {
            Log.d("例外発生", "例外発生", e);
        }

        return alert.create();
    }

    @Override
    public void onDestroyView() {
        // The listener's onDestroy runs only when the dialog closes with no exhibit chosen.
        if (selectListener != null && !selectedFlg) {
            selectListener.onDestroy();
        }

        // Nulling the player after release makes the next dialog create a new one and save the
        // audio state again.
        if(mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(previousAudioMode);
            audioManager.setSpeakerphoneOn(previousSpeakerphoneOn);
        }

        super.onDestroyView();
    }

    /**
     * Static, so it outlives a single dialog instance and is shared with any other instance.
     */
    private static MediaPlayer mediaPlayer;

    private static int previousAudioMode = AudioManager.MODE_NORMAL;

    private static boolean previousSpeakerphoneOn = false;
}
