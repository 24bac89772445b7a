/*
 * Runs a single voice-verification attempt: the user records a phrase, and the audio is written to
 * a private WAV file and handed to BiometricVerificationCoordinator. The result comes back through
 * onSuccess or onFailure. The recorder starts when the view is created and reports sound levels to
 * this fragment, which shows loudness hints and feeds amplitude to the circle animation. Only
 * onStartVoiceRecording marks the capture as real and starts a 15-second limit. Recording ends
 * when the user presses stop, when silence is detected or when the timer expires, and each of
 * these stops the recorder and then submits the file. Timing metrics are logged between entry,
 * record press and stop.
 */
package com.callenix.mobile.android.inf.authentication.bio.verification;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.authentication.bio.BiometricOpinionlabWebActivity;
import com.callenix.mobile.android.inf.authentication.bio.IBiometricAuthenticationListener;
import com.callenix.mobile.android.inf.authentication.bio.util.BiometricConstants;
import com.callenix.mobile.android.inf.authentication.bio.util.BiometricUtil;
import com.callenix.mobile.android.inf.authentication.bio.util.OnSignalsDetectedListener;
import com.callenix.mobile.android.inf.authentication.bio.voicecapture.AmplitudeCircle;
import com.callenix.mobile.android.inf.authentication.bio.voicecapture.AudioCapture;
import com.callenix.mobile.android.inf.authentication.bio.voicecapture.VoiceCaptureThread;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonToken;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonType;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonUserPreferenceManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class BiometricVerificationVoiceCaptureFragment extends Fragment implements View.OnClickListener,
        IBiometricAuthenticationListener, OnSignalsDetectedListener
{
    private AudioCapture audioCapture;
    private ImageView record, stop;
    private ImageView innerCircle;
    private TextView recordText, stopText, utterance, recordThisPhraseTxt,
            voiceHelp, verificationFailureTxt;
    private AmplitudeCircle amplitudeCircle;
    private VoiceCaptureThread voiceCaptureThread;
    private LinearLayout verificationProgressLayout;
    private View verificationOverlay;
    private Button notMeButton;

    // initialize the local instance
    private static volatile BiometricVerificationVoiceCaptureFragment instance = null;
    private AuthenticationManager authenticationManager = AuthenticationManager
            .getInstance();
    /**
     * Set in onStart and read when record is pressed, to measure how long the user waited before
     * recording.
     */
    private Date voiceCaptureEntryTime;
    /**
     * Set on each record press; onStopVoiceRecording subtracts it from the stop time to get the
     * capture duration.
     */
    private Date recordPressedTime;
    /**
     * Absolute path of the private WAV file that the recorder writes and submitVoiceCapture hands
     * to the coordinator; it stays null if setVoiceFilePath fails on first use.
     */
    private String voiceFilePath;
    /**
     * Holds the current 15-second limit so that every stop path can cancel it and it cannot end a
     * later attempt.
     */
    private CountDownTimer countDownTimer;
    /**
     * Updated on each one-second tick; starts at 15000 and counts down toward zero.
     */
    private long timeInMillisRemaining;
    private View voiceView;

    /**
     * Double-checked locking: the unsynchronized check avoids taking the class lock once the
     * instance exists, and the second check inside the lock stops two threads that both saw null
     * from each creating an instance.
     */
    public static BiometricVerificationVoiceCaptureFragment getInstance()
    {
        // Synchronized access to this method
        if (instance == null)
        {
            synchronized (BiometricVerificationVoiceCaptureFragment.class)
            {
                if (instance == null)
                {
                    instance = new BiometricVerificationVoiceCaptureFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle bundle)
    {
        super.onCreateView(inflater, container, bundle);

        // Not attached to the container here (false); the fragment framework adds the returned
        // view itself.
        voiceView = inflater.inflate(R.layout.voice_capture_main, container,
                false);

        recordThisPhraseTxt = (TextView) voiceView
                .findViewById(R.id.recordYourVoiceTxt);

        innerCircle = (ImageView) voiceView.findViewById(R.id.innerCircle);
        record = (ImageView) voiceView.findViewById(R.id.record);
        recordText = (TextView) voiceView.findViewById(R.id.recordText);
        stop = (ImageView) voiceView.findViewById(R.id.stop);
        stopText = (TextView) voiceView.findViewById(R.id.stopText);
        amplitudeCircle = (AmplitudeCircle) voiceView
                .findViewById(R.id.amplitude);

        utterance = (TextView) voiceView.findViewById(R.id.phrase);

        recordThisPhraseTxt = (TextView) voiceView
                .findViewById(R.id.recordYourVoiceTxt);

        voiceHelp = (TextView) voiceView.findViewById(R.id.voiceHelp);

        verificationProgressLayout = (LinearLayout) voiceView
                .findViewById(R.id.verificationProgressLayout);
        verificationOverlay = voiceView
                .findViewById(R.id.verificationOverlay);
        verificationFailureTxt = (TextView) voiceView
                .findViewById(R.id.verificationFailureTxt);

        notMeButton = (Button) voiceView.findViewById(R.id.notMeButton);
        // Fills the not_name format string with the member's display name, or with "Me" when no
        // quick logon token exists.
        notMeButton.setText(String.format(
                getResources().getString(R.string.not_name), getMemberName()));

        // Raised in z-order so the stop control draws above the circles that share its area.
        stop.bringToFront();
        stopText.bringToFront();

        // Must run before the view is returned, because onViewCreated starts recording into the
        // path this sets.
        setVoiceFilePath();

        RelativeLayout fragmentParent = (RelativeLayout) voiceView
                .findViewById(R.id.fragment_parent);
        // Registers this fragment as the click handler for the layout's views; onClick then tells
        // them apart by comparing with the stored references.
        BiometricUtil.assignClickHandler(fragmentParent, this);

        // Created here but started only in onViewCreated, once every view this fragment reads is
        // bound.
        audioCapture = new AudioCapture();

        return voiceView;
    }

    /**
     * Shows a modal error; dismissing it abandons the whole attempt by finishing the host
     * activity, settling pending authentication requests and disabling quick logon with the given
     * code and message.
     */
    private void displayDialog(final int errCode, final String errMsg)
    {
        final DialogInterface.OnClickListener biometricFailureOnClickListener = new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.dismiss();

                // The activity is finished before the coordinator is told to disable quick logon;
                // both happen only after the user acknowledges the message.
                getActivity().finish();
                authenticationManager.indecisionAuthenticationRequests();

                BiometricVerificationCoordinator.getInstance()
                        .disableQuickLogon(errCode, errMsg);
            }
        };

        DialogHelper.showAlertDialog(getActivity(),
                BaseApplicationSession.getInstance().getString(
                        R.string.bio_auth_failure_popup_title), errMsg,
                android.R.drawable.ic_dialog_alert,
                biometricFailureOnClickListener, false);
    }

    // Cancel the sound recording and stop thread
    public void onRealTimeSwitch()
    {
        // Stops capture without submitting it. countDownTimer is cancelled so it cannot end a
        // later recording.
        if (audioCapture != null && audioCapture.isRecording())
        {
            // Restores the idle layout first, then ends actual capture and the recorder in the
            // same order onStopVoiceRecording uses.
            toggleRecording(false);
            audioCapture.getRecorder().setActualRecording(false);
            audioCapture.stop();
            if (countDownTimer != null)
                countDownTimer.cancel();

            if (voiceCaptureThread != null)
            {
                voiceCaptureThread.setRunning(false);
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int returnCode,
            Intent intent)
    {
        super.onActivityResult(requestCode, returnCode, intent);

        Logger.i("Returned from Webview opinion lab activity");

        // Request code 3 is the one onSuccess uses when it opens the feedback web page, so
        // returning from that page closes the flow.
        if (3 == requestCode)
        {
            Logger.i("Returned from the Webview. Finishing this activity...");
            getActivity().finish();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Starts the recorder as soon as the view exists, so sound-level callbacks such as the
        // loudness hints arrive before record is pressed; actual capture is switched on separately
        // in onStartVoiceRecording.
        audioCapture.record(getVoiceFilePath());
        audioCapture.getRecorder().setOnSignalsDetectedListener(this);
    }

    // Record the voice via audioCapture and start the amplitude animation thread
    public void onStartVoiceRecording()
    {
        Logger.d("in onStartRecording");

        // if audioCapture is not recording, start recording
        // again
        if (!audioCapture.isRecording())
        {
            audioCapture.record(getVoiceFilePath());
            audioCapture.getRecorder().setOnSignalsDetectedListener(this);
            audioCapture.setRecording(true);
        }
        // Timestamp shared by the wait-time metric here and the capture-duration metric in
        // onStopVoiceRecording.
        recordPressedTime = new Date();

        // Record EML metrics
        // AUDIO_CAPTURE_USER_WAIT_DURATION
        long userWaitDuration = BiometricUtil.getDurationInMilliSeconds(
                recordPressedTime, voiceCaptureEntryTime);
        Throwable ex = BiometricUtil.genEmlException("verification",
                "AUDIO_CAPTURE_USER_WAIT_DURATION",
                "responseTime=" + userWaitDuration, getClass().toString(),
                "onStartVoiceRecording");

        Logger.eml("800000",
                null, ex);

        /** We are creating a new thread of getting amplitude and
         * the amplitudeCircle height and innerCircle height
         * is passed in order to draw an oval
         */
        int maxCircleSize = amplitudeCircle.getHeight();
        int minCircleSize = innerCircle.getHeight();

        int deviceDensity = BiometricUtil.getDeviceDensity(getActivity());

        // A new animation thread is built for each recording; onTalkDetected feeds it amplitudes
        // and the stop paths end it with setRunning(false).
        voiceCaptureThread = new VoiceCaptureThread(amplitudeCircle,
                minCircleSize,
                maxCircleSize, deviceDensity);
        amplitudeCircle.setThread(voiceCaptureThread);
        // Marks the audio from this point as the capture to submit; the stop paths clear it again
        // before calling stop.
        audioCapture.getRecorder().setActualRecording(true);

        // This method starts the timer and executed on
        // recording button click
        execRecordTimer();

        // Swaps the record control for stop and the circles, and hides any failure text left from
        // an earlier attempt.
        toggleRecording(true);
        toggleFailure(false);

    }

    /**
     * Stops capture without submitting; callers that want verification call submitVoiceCapture
     * right after.
     */
    public void onStopVoiceRecording()
    {
        Logger.d("onStopRecording...");

        // The progress overlay is shown immediately and stays up until onFailure hides it or the
        // activity finishes on success.
        toggleVerification(true);
        // Reused to clear any loudness hint so that it does not stay over the progress overlay.
        onNormalSoundDetected();

        audioCapture.getRecorder().setActualRecording(false);
        audioCapture.stop();
        // Cancelled so that a timer from this attempt cannot call onFinish and submit a second
        // time.
        if (countDownTimer != null)
            countDownTimer.cancel();

        if (voiceCaptureThread != null)
        {
            voiceCaptureThread.setRunning(false);
        }

        // Record EML metrics AUDIO_CAPTURE_DURATION
        Date stopPressedTime = new Date();

        // Example: record pressed at 12.000 s and stop at 19.250 s gives voiceCaptureDuration 7250
        // ms.
        long voiceCaptureDuration = BiometricUtil.getDurationInMilliSeconds(
                stopPressedTime, recordPressedTime);
        Throwable ex = BiometricUtil.genEmlException("verification",
                "AUDIO_CAPTURE_DURATION",
                "responseTime=" + voiceCaptureDuration, getClass().toString(),
                "onStopVoiceRecording");

        Logger.eml(
                "800000",
                null, ex);
    }

    private void submitVoiceCapture()
    {
        Logger.i("Inside submitVoiceCapture");
        BiometricVerificationCoordinator verificationCoordinator = BiometricVerificationCoordinator
                .getInstance();
        // The coordinator reads the file at this path; the recorder must have been stopped first
        // so the file is complete.
        verificationCoordinator.setFilePathToVoiceCapture(voiceFilePath);
        // Registers this fragment so the coordinator's outcome arrives at onSuccess or onFailure.
        verificationCoordinator.setAuthenticationListener(this);
        verificationCoordinator.invokeVerification(QuickLogonType.VOICE);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Reset each time the fragment becomes visible, so the wait metric counts from the latest
        // return to the screen.
        voiceCaptureEntryTime = new Date();
    }

    public String getVoiceFilePath()
    {
        return voiceFilePath;
    }

    /**
     * Opening the file with MODE_PRIVATE creates it or empties it in the app's private files
     * directory, and closing it right away leaves an empty file for the recorder to fill. Every
     * attempt reuses the same name, so each recording overwrites the one before it.
     */
    private void setVoiceFilePath()
    {
        final String voiceFileName = "voiceRecording"
                .concat(".wav");

        try
        {
            FileOutputStream outputStream = BaseApplicationSession
                    .getInstance().getApplicationContext()
                    .openFileOutput(voiceFileName, Context.MODE_PRIVATE);
            outputStream.close();
            // Built from getFilesDir, the same directory openFileOutput writes to, so the path
            // names the file just created.
            voiceFilePath = BaseApplicationSession.getInstance()
                    .getApplicationContext().getFilesDir()
                    .getPath()
                    + "/" + voiceFileName;
            Logger.d("Voice file path: " + voiceFilePath);
        }
        catch (FileNotFoundException e)
        {
            // On failure voiceFilePath keeps its previous value, which is null on first use, and
            // the message logs that value.
            Logger.e("Failed to write file: " + voiceFilePath
                    + " to private internal storage.", e);
        }
        catch (IOException ioe)
        {
            Logger.e("Failed to close file: " + voiceFilePath, ioe);
        }
    }

    public boolean isVoiceRecording()
    {
        return audioCapture.isRecording();
    }

    private void execRecordTimer()
    {

        // Maximum capture length of 15 seconds, with a tick every 1000 ms.
        timeInMillisRemaining = 15000L;

        countDownTimer = new CountDownTimer(
                timeInMillisRemaining, 1000)
        {
            public void onTick(final long millisUntilFinished)
            {
                timeInMillisRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish()
            {
                // Stops and submits only if capture is still running when time runs out; if stop
                // or silence already ended it, only a log line is written.
                if (0L <= timeInMillisRemaining
                        && isVoiceRecording())
                {
                    onStopVoiceRecording();
                    submitVoiceCapture();
                }
                else
                {
                    Logger.i("Voice capture stopped at normal time.");
                }

            }
        }.start();

    }

    @Override
    public void onDestroyView()
    {
        Logger.d("Inside onDestroyView");
        // Ends an active recording so that the recorder, timer and animation thread do not run on
        // after the view is gone; nothing is submitted here.
        if (isVoiceRecording())
        {
            onStopVoiceRecording();
        }

        // Releases drawables held by the view tree before the framework drops the view.
        BiometricUtil.unbindDrawables(voiceView);
        super.onDestroyView();
    }

    /**
     * Called if we have not recorded any sound for a period of time
     * 
     * @see com.callenix.mobile.android.inf.authentication.bio.util.OnSignalsDetectedListener#onNoSoundDetected()
     */

    @Override
    public void onNoSoundDetected()
    {
        // If we are currently recording then stop the recording, and submit the
        // voice
        // capture for verification
        if (isVoiceRecording())
        {
            onStopVoiceRecording();
            submitVoiceCapture();
        }
    }

    /**
     * Called every time the audio recorder detects "normal" sound
     * 
     * @see com.callenix.mobile.android.inf.authentication.bio.util.OnSignalsDetectedListener#onNormalSoundDetected()
     */
    @Override
    public void onNormalSoundDetected()
    {
        // Only touches the view when a hint is showing, since this runs on every normal-level
        // sample and most calls find the text already empty.
        if (
                !voiceHelp.getText().toString().equals(""))
        {
            voiceHelp.setText("");
            voiceHelp.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called every time the audio recorder detects "loud" sound
     * 
     * @see com.callenix.mobile.android.inf.authentication.bio.util.OnSignalsDetectedListener#onLoudSoundDetected()
     */
    @Override
    public void onLoudSoundDetected()

    {

        // Compares first so that repeated loud samples do not reset the same text each time.
        if (!voiceHelp.getText().toString()
                .equals("Location is too loud"))
        {
            voiceHelp.setText("Location is too loud");
            voiceHelp.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Called every time talk is detected
     * 
     * @see com.callenix.mobile.android.inf.authentication.bio.util.OnSignalsDetectedListener#onTalkDetected
     */
    @Override
    public void onTalkDetected(double averageAmplitude)
    {
        // Null until record is first pressed, while the recorder is already reporting from
        // onViewCreated; amplitudes before that are dropped.
        if (voiceCaptureThread != null)
        {
            // pass the average amplitude on to the animation thread
            voiceCaptureThread.setAmplitudePercent(averageAmplitude);
        }
    }

    @Override
    public void onSoftSoundDetected()
    {
        // Same de-duplication as the loud-sound hint, showing a prompt to speak louder.
        if (!voiceHelp.getText().toString()
                .equals("Please speak louder."))
        {
            voiceHelp.setText("Please speak louder.");
            voiceHelp.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSoundPlayed()
    {
        // not used in voice capture window
    }

    private void toggleVerification(boolean mode)
    {
        // When shown, the overlay and progress are raised above the recording controls so the
        // controls cannot be seen during verification.
        if (mode)
        {
            verificationOverlay.setVisibility(View.VISIBLE);
            verificationOverlay.bringToFront();
            verificationProgressLayout.setVisibility(View.VISIBLE);
            verificationProgressLayout.bringToFront();
        }
        else
        {
            verificationOverlay.setVisibility(View.INVISIBLE);
            verificationProgressLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void toggleRecording(boolean isRecording)
    {

        // true shows the stop control, circles and phrase and hides record; false does the
        // reverse, leaving the phrase and its prompt visible in both states.
        if (isRecording)
        {
            innerCircle.setVisibility(View.VISIBLE);
            amplitudeCircle.setVisibility(View.VISIBLE);
            stop.setVisibility(View.VISIBLE);
            stopText.setVisibility(View.VISIBLE);
            utterance.setVisibility(View.VISIBLE);

            // make record button invisible here
            record.setVisibility(View.INVISIBLE);
            recordText.setVisibility(View.INVISIBLE);
            recordThisPhraseTxt.setVisibility(View.VISIBLE);
        }
        else
        {
            record.setVisibility(View.VISIBLE);
            recordText.setVisibility(View.VISIBLE);
            utterance.setVisibility(View.VISIBLE);
            recordThisPhraseTxt.setVisibility(View.VISIBLE);

            amplitudeCircle.setVisibility(View.INVISIBLE);
            innerCircle.setVisibility(View.INVISIBLE);
            stop.setVisibility(View.INVISIBLE);
            stopText.setVisibility(View.INVISIBLE);
        }
    }

    public void toggleFailure(boolean isFailure)
    {
        if (isFailure)
        {
            verificationFailureTxt.setVisibility(View.VISIBLE);
        }
        else
        {
            verificationFailureTxt.setVisibility(View.INVISIBLE);
        }
    }

    public String getMemberName()
    {
        // Falls back to "Me" when no quick logon token exists; otherwise the token's display name
        // is used.
        String displayName = "Me";

        final QuickLogonToken quickLogonToken = authenticationManager
                .getQuickLogonToken();
        if (quickLogonToken != null)
        {
            displayName = quickLogonToken.getDisplayName();
        }
        return displayName;
    }

    @Override
    public void onClick(View view)
    {
        // Views are matched by reference to the fields bound in onCreateView.
        if (view == record)
        {
            onStartVoiceRecording();
            BiometricUtil.enableHapticFeedback();

        }
        else if (view == stop)
        {
            BiometricUtil.enableHapticFeedback();
            // The check stops a second tap, after silence or the timer already ended capture, from
            // submitting again.
            if (isVoiceRecording())
            {
                this.onStopVoiceRecording();
                this.submitVoiceCapture();
            }
        }
        else if (view == notMeButton)
        {
            // Abandons verification without submitting anything and closes the host activity.
            authenticationManager.indecisionAuthenticationRequests();
            this.getActivity().finish();
        }
    }

    @Override
    public void onSuccess()
    {
        Logger.i("Verification is successful!!!");
        Logger.eml(
                "description= process_name=EntBiometricAuth"
                        + " eventType=VOICE_PASSED targetEnv="
                        + BiometricUtil.getEnvironment());

        // Only the first successful verification opens the feedback web page and waits for its
        // result with request code 3; the flag is then cleared, so later successes just finish the
        // activity.
        if (BiometricUtil.isFirstBiometricVerification())
        {
            Intent i = new Intent(BaseApplicationSession.getInstance(),
                    BiometricOpinionlabWebActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("WEB_ACTIVITY_URL", this
                    .getString(R.string.opinion_lab_url));
            startActivityForResult(i,
                    3);

            BiometricUtil.setIsFirstBiometricVerification(false);
        }
        else
        {
            // Checked because the result can arrive after the fragment has been detached from its
            // activity.
            if (getActivity() != null)
            {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onFailure(int errCode, String errMsg)
    {
        Logger.i("Verification failure!!!");

        // Shows the error text and hides the progress overlay so the failure message is visible.
        verificationFailureTxt.setText(errMsg);
        toggleVerification(false);
        toggleFailure(true);
        verificationFailureTxt.bringToFront();

        Logger.eml("description= process_name=EntBiometricAuth"
        + " eventType=VOICE_FAILED targetEnv=" + BiometricUtil.getEnvironment());

        // Codes in BIO_AUTH_RESPONSE_CODES_FOR_POPUP end the flow through the dialog; any other
        // code is treated as a retryable failure, limited by the attempt count.
        if (BiometricConstants.BIO_AUTH_RESPONSE_CODES_FOR_POPUP
                .contains(errCode))
        {
            displayDialog(errCode, errMsg);
        }
        else
        {
            // Check for too many failed attempts
            if (QuickLogonUserPreferenceManager.getInstance()
                    .getQuickLogonAttempts() >= 3)
            {
                Logger.d("inside softlock display");
                // Clear the quick logon preferences and show the locked dialog
                QuickLogonUserPreferenceManager.getInstance()
                        .clearQuickLogonSharedPrefs();
                displayDialog(errCode, BaseApplicationSession.getInstance()
                        .getString(R.string.bio_auth_biometrics_locked));
            }
            else
            {
                // After 3 seconds the failure text is hidden and the record control comes back for
                // another attempt; ticks do nothing.
                new CountDownTimer(
                        3000L, 1000)
                {
                    public void onTick(long millisUntilFinished)
                    {
                    }

                    @Override
                    public void onFinish()
                    {
                        toggleFailure(false);
                        toggleRecording(false);
                    }
                }.start();
            }
        }

    }

}
