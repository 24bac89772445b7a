package com.callenix.mobile.android.inf.authentication.bio.enrollment;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callenix.mobile.android.inf.authentication.bio.BiometricOpinionlabWebActivity;
import com.callenix.mobile.android.inf.authentication.bio.IEnrollmentListener;
import com.callenix.mobile.android.inf.authentication.bio.util.BiometricUtil;
import com.callenix.mobile.android.inf.authentication.bio.util.OnSignalsDetectedListener;
import com.callenix.mobile.android.inf.authentication.bio.voicecapture.AmplitudeCircle;
import com.callenix.mobile.android.inf.authentication.bio.voicecapture.AudioCapture;
import com.callenix.mobile.android.inf.authentication.bio.voicecapture.VoiceCaptureThread;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonSettingsCoordinator;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonType;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonUserPreferenceManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;

/**
 * Fragment screen for Voice Biometric enrollment. 
 */
public class BiometricEnrollmentVoiceFragment extends Fragment implements View.OnClickListener, IEnrollmentListener, OnSignalsDetectedListener {
    
    private ImageView innerCircle;
    private TextView recordText;
    private ImageView record;
    private TextView stopText;
    private ImageView stop;
    private TextView redo;
    private TextView play;
    private TextView accept;
    private AudioCapture audioCapture;
    private String voiceFilePath;
    private View voiceView;
    private TextView voiceMessage;
    private Date voiceCaptureEntryTime;
    private Date recordPressedTime;
    private Date stopPressedTime;
    private long userWaitDuration; // The duration of how long the user waited until pressing record button
    private long voiceCaptureDuration; // The duration of how long the device took to capture the speaker's audio
    private AmplitudeCircle amplitudeCircle;
    private VoiceCaptureThread voiceCaptureThread;
    private TextView utterance;
    private TextView greatJob;
    private TextView recordThisPhraseTxt;
    private TextView recordThisPhraseTxt2;
    private TextView recordThisPhraseTxt3;
    private int count;
    private CountDownTimer countDownTimer;
    private long timeInMillisRemaining;
    private boolean isVoiceRecording;
    private View overlay;
    private ProgressBar progress;
    private TextView progressText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        voiceView = inflater.inflate(R.layout.usaa_inf_biometric_enrollment_voice_fragment, container, false);
        
        this.innerCircle = (ImageView) voiceView.findViewById(R.id.usaa_inf_innerRecordCircle);
        this.recordText = (TextView) voiceView.findViewById(R.id.usaa_inf_recordText);
        this.record = (ImageView) voiceView.findViewById(R.id.usaa_inf_recordMic);
        this.stopText = (TextView) voiceView.findViewById(R.id.usaa_inf_stopText);
        this.stop = (ImageView) voiceView.findViewById(R.id.usaa_inf_stopRecord);
        this.play = (TextView) voiceView.findViewById(R.id.usaa_inf_play);
        this.redo = (TextView) voiceView.findViewById(R.id.usaa_inf_redo);
        this.accept = (TextView) voiceView.findViewById(R.id.usaa_inf_accept);
        this.voiceMessage = (TextView) voiceView.findViewById(R.id.usaa_inf_voiceCaptureMsg);
        this.amplitudeCircle = (AmplitudeCircle) voiceView.findViewById(R.id.usaa_inf_amplitudeCircle);
        this.utterance = (TextView) voiceView.findViewById(R.id.usaa_inf_voiceUtterance);
        this.recordThisPhraseTxt = (TextView) voiceView.findViewById(R.id.usaa_inf_recordThisPhrase);
        this.recordThisPhraseTxt2 = (TextView) voiceView.findViewById(R.id.usaa_inf_recordThisPhrase2);
        this.recordThisPhraseTxt3 = (TextView) voiceView.findViewById(R.id.usaa_inf_recordThisPhrase3);
        this.greatJob = (TextView) voiceView.findViewById(R.id.usaa_inf_voiceGreatJob);
        this.progress = (ProgressBar) voiceView.findViewById(R.id.usaa_inf_voiceprogress);
        this.overlay = voiceView.findViewById(R.id.usaa_inf_overlay);
        this.progressText = (TextView) voiceView.findViewById(R.id.usaa_inf_recordingError);

        // prepare audio capture and the display
        audioCapture = new AudioCapture();

        RelativeLayout voice_container = (RelativeLayout) voiceView.findViewById(R.id.usaa_inf_voiceContainer);
        // add the touch listener so that we can dismiss the alert
        BiometricUtil.assignClickHandler(voice_container, this);

        initControls(voiceView);

        utterance.bringToFront();
        
        // The mic stays unclickable until its fade-in ends in toggleRecordMicAnimation. That is
        // about 2000 ms of delay plus 1000 ms of animation after each prompt.
        this.record.setClickable(false);

        // Registers this fragment so the coordinator's success, failure and system-failure
        // callbacks reach it.
        BiometricEnrollmentCoordinator.getInstance().setEnrollmentListener(this);

        
        return voiceView;
    }

    /**
     * Initializes the controls to prepare for the voice records and plays.
     * 
     * @param view
     * 			  The currently active View
     */
    private void initControls(View view) {
        // The counter runs 1, 2, 3 and picks the file name, the prompt label and the coordinator
        // slot for each take. Only this method raises it, so Redo re-records the same take and
        // Accept moves to the next one.
        ++count;
        
        setVoiceFilePath(count);
        
        togglePreRecording();
        toggleCountDisplays(count);
        
        voiceCaptureEntryTime = new Date();
        
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // The recorder starts with the view, but amplitude updates are switched on only in
        // onStartRecording through setActualRecording(true). The listener is attached again on
        // each record press because record() is called again there.
        audioCapture.record(getVoiceFilePath());
        
        //listen for falling volumes
        audioCapture.getRecorder().setOnSignalsDetectedListener(this);
    }
    
    @Override
    public void onDestroyView() {
        // Safe guard in case users forget to stop recording
        onStopRecording();
        
        // Call before super.onDestroyView()
        BiometricUtil.unbindDrawables(voiceView);
        
        super.onDestroyView();
    }

    /**
     * Starts the Voice Capture and analyzing the microphone data
     */
    private void onStartRecording() {
        isVoiceRecording = true;

        this.recordPressedTime = new Date();
        // This measures from when the current prompt appeared, because initControls and Redo both
        // reset voiceCaptureEntryTime. If the prompt appeared and record was tapped 7.5 s later,
        // the logged responseTime is 7500.
        this.userWaitDuration = BiometricUtil.getDurationInMilliSeconds(this.recordPressedTime, this.voiceCaptureEntryTime);
        // log how long the user waited before pressing the record button
        Throwable emlException = BiometricUtil.genEmlException("verification", "AUDIO_CAPTURE_USER_WAIT_DURATION",
                "responseTime=" + this.userWaitDuration, getClass().toString(), "onStartRecording");
        Logger.eml("800000", null, emlException);

        Logger.d("Inner Circle Width: " + innerCircle.getWidth());

        audioCapture.record(getVoiceFilePath());
        //listen for falling volumes
        audioCapture.getRecorder().setOnSignalsDetectedListener(this);
        
        // allow recording (amplitude updates)
        audioCapture.getRecorder().setActualRecording(true);

        execRecordTimer();
        
        // The amplitude circle grows between the inner circle's height and its own height. Both
        // are read from the laid-out views on every record press.
        int maxCircleSize = amplitudeCircle.getHeight();
        int minCircleSize = innerCircle.getHeight();
        int deviceDensity = BiometricUtil.getDeviceDensity(getActivity());
        voiceCaptureThread = new VoiceCaptureThread(amplitudeCircle, minCircleSize, maxCircleSize, deviceDensity);
        // pass the drawing thread into the view (draw when it needs)
        amplitudeCircle.setThread(voiceCaptureThread);

        toggleRecording(true);
    }
    
    
    /**
     * Stops the Voice Capture and handles the UI view transitions
     */
    private void onStopRecording() {

        // clear voice message
        onNormalSoundDetected();
        isVoiceRecording = false;
        audioCapture.stop();

        // stop recording (amplitude updates)
        audioCapture.getRecorder().setActualRecording(false);

        // The timer exists only after the first record press. This null check lets onDestroyView
        // call this method before any recording.
        if(null != countDownTimer){
            countDownTimer.cancel();
        }
        
        toggleRecording(false);

        // log the duration of the time it took for the recording to execute
        this.stopPressedTime = new Date();
        // Like the wait time, the later time goes first. For example, record pressed at 12.000 s
        // and stop at 16.250 s gives 4250 ms. onDestroyView also runs this path, so a duration is
        // logged even for a stop the user never pressed.
        this.voiceCaptureDuration = BiometricUtil.getDurationInMilliSeconds(this.stopPressedTime, this.recordPressedTime);
        Throwable emlException = BiometricUtil.genEmlException("enrollment", "AUDIO_CAPTURE_DURATION",
                "responseTime="+this.voiceCaptureDuration, getClass().toString(), "onStopRecording");
        Logger.eml("800000", null, emlException);
    }
    
    /**
     * Hands the path of the current voice capture to the enrollment coordinator
     */
    private void saveVoiceCapture() {
        
        Logger.i("Inside saveVoiceCapture");
        
        BiometricEnrollmentCoordinator enrollmentCoordinator = BiometricEnrollmentCoordinator.getInstance();

        // Each of the three takes goes to its own coordinator slot. Any other count is only logged
        // and no path is stored.
        if (1 == count) {
            enrollmentCoordinator.setFilePathToFirstRecording(voiceFilePath);
        } else if (2 == count) {
            enrollmentCoordinator.setFilePathToSecondRecording(voiceFilePath);
        } else if (3 == count) {
            enrollmentCoordinator.setFilePathToThirdRecording(voiceFilePath);
        }else {
            Logger.w("Unknown voice capture count, doing nothing.");
        }
    }
    
    /**
     * Method called after the completion of the User voice entry
     * Process the UI transition
     */
    private void handleComplete() {

        saveVoiceCapture();

        // After the third accepted take, the modality dialog opens instead of a fourth take.
        // Submission waits for that dialog.
        if (3 == count) {
            showPreferenceDialog();
        } else if (!isVoiceRecording){
            initControls(voiceView);
        } else {
            Logger.w("Voice is recording still!  Do nothing.");
        }

    }
    
    /*
     * Displays the Modality Preference Dialog.
     */
    private void showPreferenceDialog() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        DialogFragment df = new BiometricEnrollmentModalityPreferenceFragment() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Enrollment is submitted only if the user picked a preference. Dismissing without
                // one leaves the fragment as it is, with no progress overlay.
                if (isPreferenceSelected()) {
                    Logger.d("Inside onDismiss.");
                    // The overlay stays up until onEnrollmentSuccess, onEnrollmentFailure or
                    // onEnrollmentSystemFailure hides it.
                    BiometricEnrollmentVoiceFragment.this.toggleProgress(true);
                    BiometricEnrollmentCoordinator.getInstance().submitEnrollment();
                }
            }
        };
        df.show(fm, getString(R.string.usaa_inf_bio_enroll_modalinstructwebview_tag));
    }

    /**
     * Displays the Incomplete Enrollment Dialog
     * @param displayMessage
     * 				The message to be displayed to user
     */
    private void showFailureDialog(String displayMessage) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        DialogFragment df = new BiometricEnrollmentFailureFragment(BiometricEnrollmentFaceActivity.class);
        Bundle bundle = new Bundle();
        // The failure message is passed under the key "displayMsg".
        bundle.putString("displayMsg", displayMessage);
        df.setArguments(bundle);

        // Accounts for if the user backs out of the enrollment.
        QuickLogonSettingsCoordinator.getInstance().getOptionListener().onUpdateSelection();
        df.show(fm, "biometric_enrollment_failure_view");
    }
    
    /**
     * Get the active voice file path
     * @return
     *             Path (String) to voice capture stored in an un-encrypted format
     */
    private String getVoiceFilePath() {
        return voiceFilePath;
    }
    
    /**
     * Set the active voice file path (based on the recording counter)
     * @param count
     *          index correlating to number of voice iteration (1st, 2nd, or 3rd)
     * 
     */
    private void setVoiceFilePath(int count){

        String voiceFileName = "voiceRecording" + count + ".wav";

        try {
            // Opening and closing the stream creates the file in app-private storage with
            // MODE_PRIVATE, or empties it if it exists, so the path is valid before recording.
            // With count 2 the path is the files directory plus "/voiceRecording2.wav". If this
            // throws, voiceFilePath keeps its earlier value, which is null on the first take.
            getActivity().getApplicationContext().openFileOutput(voiceFileName, Context.MODE_PRIVATE).close();
            this.voiceFilePath = getActivity().getApplicationContext().getFilesDir().getPath() + "/" + voiceFileName;
            Logger.d("Voice file path: " + voiceFilePath);
        } catch (FileNotFoundException e) {
            Logger.e("Failed to write file: " + voiceFilePath + " to private internal storage.", e);
        } catch(IOException ioe) {
            Logger.e("Failed to close file: " + voiceFilePath, ioe);
        }

    }

    /**
     * Sets a timer to tick down 
     * maximum time to record audio is 15 seconds.
     */
    private void execRecordTimer() {

        //Track total time to wait for voice capture
        timeInMillisRemaining = 15000L;

        // Recording is capped at 15000 ms, with a tick each second that only logs the time left. A
        // manual stop cancels the timer through onStopRecording, so onFinish normally fires only
        // when the limit is reached.
        countDownTimer = new CountDownTimer(timeInMillisRemaining, 1000L) {
            public void onTick(long millisUntilFinished) {
                timeInMillisRemaining = millisUntilFinished;
                Logger.d("time left: " + millisUntilFinished);
            }

            public void onFinish() {
                // isVoiceRecording keeps onFinish from stopping a second time if the recording has
                // already ended.
                if (0 <= timeInMillisRemaining && isVoiceRecording) {
                    onStopRecording();
                    Logger.w("Voice capture exceeded the maximum wait limit, stopped recording.");
                }else {
                    Logger.i("Voice capture stopped at normal time.");
                }
            }
        };
        countDownTimer.start();
    }
    
    /** 
     * Passes the amplitude of the current audio buffer, and updates UI
     */
    @Override
    public void onTalkDetected(double averageAmplitude) {
        // The drawing thread is created only when record is pressed. Amplitude callbacks that come
        // before that are dropped.
        if(null != voiceCaptureThread) {
            voiceCaptureThread.setAmplitudePercent(averageAmplitude);
        }
    }
    
    /**
     * Called if audio amplitude is too low and stops recording if long enough
     */
    @Override
    public void onNoSoundDetected() {
        // The guard stops a no-sound callback from stopping a recording that has already stopped.
        if (isVoiceRecording) {
            // Safe guard but shouldn't get called
            onStopRecording();
        }
    }

    /**
     * Called if audio amplitude is too loud and updates UI with the event
     */
    @Override
    public void onLoudSoundDetected() {
        String message = "Location is too loud";
        // Detection callbacks can repeat. The text is compared first so the view is not reset on
        // every callback.
        if (!voiceMessage.getText().toString().equals(message)) {
            voiceMessage.setText(message);
            voiceMessage.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Called if audio amplitude is within normal values
     * Clears any warning messages
     */
    @Override
    public void onNormalSoundDetected() {
        if (!voiceMessage.getText().toString().equals("")) {
            voiceMessage.setText("");
            voiceMessage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called if audio amplitude is too soft
     */
    @Override
    public void onSoftSoundDetected() {
        String message = "Please speak louder.";
        if (!voiceMessage.getText().toString().equals(message)) {
            voiceMessage.setText(message);
            voiceMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Message received when sound finished playing
     */
    @Override
    public void onSoundPlayed() {
        togglePlaying(false);
    }    
    
    /**
     * Called when the Opinion Lab Webview returns
     */
    @Override
    public void onActivityResult(int requestCode, int returnCode, Intent data) {
        super.onActivityResult(requestCode, returnCode, data);
        
        Logger.i("Returned from Webview opinion lab activity");
        
        if (3 == requestCode) {
            Logger.i("Returned from the Webview. Finishing this activity...");
            getActivity().finish();
        }
    }
    
    // Many methods here are one liners but its nice to get this stuff out of the
    // middle of the primary logic and have a centralized UI aspects summarized here

    
    /**
     * Transition the UI to bring up the record audio screen 
     */
    private void togglePreRecording() {
        // fade in the record controls
        toggleRecordMicAnimation();

        //JUMP TO TOP
        record.setVisibility(View.VISIBLE);
        // Later bringToFront calls put a view above earlier ones, so the label ends up above the
        // mic.
        record.bringToFront();
        recordText.setVisibility(View.VISIBLE);
        recordText.bringToFront();
        utterance.setVisibility(View.VISIBLE);
        //HIDE
        redo.setVisibility(View.INVISIBLE);
        play.setVisibility(View.INVISIBLE);
        accept.setVisibility(View.INVISIBLE);
        greatJob.setVisibility(View.INVISIBLE);
        
    }

    /**
     * After intro animation settles, bring it up for real
     */
    private void toggleRecordMicAnimation() {
        record.animate().alpha(1).setStartDelay(2000L)
                .setDuration(1000L).setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // allow recording and display valid cues
                        record.setClickable(true);
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });

        recordText.animate().alpha(1).setStartDelay(2000L)
                .setDuration(1000L);
    }

    
    /**
     * Transition the user interface to stop recording and / or replay the voice buffer
     * 
     * @param recording
     * 			  Is the application currently recording the voice buffer
     */
    private void toggleRecording(boolean recording) {
        // now show amplitude circles and controls in recording mode
        if (recording) {
            innerCircle.setVisibility(View.VISIBLE);
            innerCircle.bringToFront();
            stop.setVisibility(View.VISIBLE);
            stop.bringToFront();
            stopText.setVisibility(View.VISIBLE);
            stopText.bringToFront();
            amplitudeCircle.setVisibility(View.VISIBLE);
            utterance.setVisibility(View.VISIBLE);

            record.setClickable(false);
            record.setVisibility(View.INVISIBLE);
            recordText.setVisibility(View.INVISIBLE);
            redo.setVisibility(View.INVISIBLE);
            play.setVisibility(View.INVISIBLE);
            accept.setVisibility(View.INVISIBLE);
            greatJob.setVisibility(View.INVISIBLE);
        } else {
            //toggle to playing mode
            redo.setVisibility(View.VISIBLE);
            play.setVisibility(View.VISIBLE);
            accept.setVisibility(View.VISIBLE);
            greatJob.setVisibility(View.VISIBLE);

            amplitudeCircle.setVisibility(View.INVISIBLE);
            innerCircle.setVisibility(View.INVISIBLE);
            stop.setVisibility(View.INVISIBLE);
            stopText.setVisibility(View.INVISIBLE);
            record.setClickable(false);
            record.setVisibility(View.INVISIBLE);
            // Alpha is reset to 0 so the next togglePreRecording fades the mic and its label in
            // again from fully transparent.
            record.setAlpha(0);
            recordText.setVisibility(View.INVISIBLE);
            recordText.setAlpha(0);
            utterance.setVisibility(View.INVISIBLE);
            
            // hide intro labels
            recordThisPhraseTxt.setVisibility(View.INVISIBLE);
            recordThisPhraseTxt2.setVisibility(View.INVISIBLE);
            recordThisPhraseTxt3.setVisibility(View.INVISIBLE);

          }
        
    }

    /**
     * Show the progress spinner when submitting the sample.
     * 
     * @param showProgress
     * 			  Should the progress bar be displayed
     */
    private void toggleProgress(boolean showProgress) {
        
        if (showProgress) {
            overlay.setVisibility(View.VISIBLE);
            progress.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            
        } else {
            overlay.setVisibility(View.INVISIBLE);
            progress.setVisibility(View.INVISIBLE);
            progressText.setVisibility(View.INVISIBLE);
        }
        
    }
    
    /**
     * Change UI based on if audio is playing. 
     * 
     * @param playing
     * 			  Should the playing audio element be enabled
     */
    private void togglePlaying(boolean playing) {
        // disable if play, enable when done
        redo.setEnabled(!playing);
        accept.setEnabled(!playing);
        redo.setClickable(!playing);
        accept.setClickable(!playing);
    }

    /**
     * Show appropriate text message based on initialization state
     * @param count
     * 			  The number of times the user has been presented the phrase
     */
    private void toggleCountDisplays(int count) {
        // Only the label for the current take is shown. A count outside 1 to 3 changes nothing and
        // is only logged.
        switch (count) {
        case 1:
            this.recordThisPhraseTxt.setVisibility(View.VISIBLE);
            this.recordThisPhraseTxt2.setVisibility(View.INVISIBLE);
            this.recordThisPhraseTxt3.setVisibility(View.INVISIBLE);
            
            break;
        case 2:
            this.recordThisPhraseTxt2.setVisibility(View.VISIBLE);
            this.recordThisPhraseTxt.setVisibility(View.INVISIBLE);
            this.recordThisPhraseTxt3.setVisibility(View.INVISIBLE);
            break;
        case 3:
            this.recordThisPhraseTxt3.setVisibility(View.VISIBLE);
            this.recordThisPhraseTxt.setVisibility(View.INVISIBLE);
            this.recordThisPhraseTxt2.setVisibility(View.INVISIBLE);
            break;
        default :
            Logger.w("Unknown count number for: " + this.count + "!  Doing nothing.");
            break;
        }
        
    }

    /**
     * Main OnClickListener for this fragment
     * All actions are handled in one by toggling states
     */
    @Override
    public void onClick(View v) {
        
        // Record and stop are gated on the recording flag as well as on visibility, so a tap that
        // slips in during a transition cannot start or stop a capture twice.
        if(v == record && !isVoiceRecording){
            Logger.d("record hit");
            BiometricUtil.enableHapticFeedback();
            onStartRecording();
        }else if (v == stop && isVoiceRecording) {
            Logger.d("stop hit");
            BiometricUtil.enableHapticFeedback();
            onStopRecording();
        }else if (v == redo && !isVoiceRecording) {
            Logger.d("redo hit");
            togglePreRecording();
            // Redo leaves count unchanged, so the same prompt label and file path are reused for
            // the retake. The entry time is reset so the next wait duration is measured from now.
            toggleCountDisplays(count);
            togglePlaying(false);
            voiceCaptureEntryTime = new Date();
        }else if (v == play) {
            Logger.d("play hit");
            audioCapture.play(getVoiceFilePath());
            // Redo and Accept stay disabled until onSoundPlayed reports the end of playback.
            togglePlaying(true);
        }else if (v == accept) {
            Logger.d("accept hit");
            handleComplete();
            //catch if slow event switch
            togglePlaying(false);
        }else {
            Logger.w("onClickListener invoked for view: " + v + ", but not handled.");
        }

    }

    /**
     * Close the activity and open the opinion lab web view upon a successful enrollment
     */
    @Override
    public void onEnrollmentSuccess() {
        toggleProgress(false);
        Toast.makeText(getActivity(), "Successful Enrollment", Toast.LENGTH_SHORT).show();

        // get selected quicklogon preference
        QuickLogonType quickLogonPreference = BiometricEnrollmentCoordinator.getInstance().getDefaultModality();
        QuickLogonUserPreferenceManager quickLogonUserPreferenceCoordinator = QuickLogonUserPreferenceManager.getInstance();
        quickLogonUserPreferenceCoordinator.createOrUpdateQuickLogonUserPreference(quickLogonPreference);
        
        //update the ui to know that we've completed an enrollment
        BiometricUtil.setIsEnrolledInBiometrics(true);

        Intent i = new Intent(getActivity(), BiometricOpinionlabWebActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("WEB_ACTIVITY_URL", getString(R.string.usaa_inf_bio_enroll_opinionlab_url));
        // Request code 3 is the value onActivityResult checks to finish the activity when the web
        // view returns.
        startActivityForResult(i, 3);
     
        // Mark on the preference screen that enrollment is complete
        QuickLogonSettingsCoordinator.getInstance().getOptionListener().onUpdateSelection();

        getActivity().finish();
    }

    /**
     * Display the appropriate message and prompt the user for a retry in the event of a non-critical enrollment failure
     * 
     * @param displayErrorMsg
     * 			  The error message to be displayed
     */
    @Override
    public void onEnrollmentFailure(String displayErrorMsg) {
        toggleProgress(false);
        showFailureDialog(displayErrorMsg);
    }
    
    /**
     * Close the activity if server side error occurs
     */
    @Override
    public void onEnrollmentSystemFailure() {
        toggleProgress(false);
        DialogHelper.showAlertDialog(getActivity(), getResources().getString(R.string.usaa_inf_bio_try_again_later_title),
                getResources().getString(R.string.usaa_inf_bio_try_again_later_message), 0, "Close",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The alert is dismissed before finishing, and the activity closes
                        // whichever button path ends here.
                        getActivity().finish();
                    }
                });
    }
    
}
