/*
 * Runs a three-take voice enrollment update: each take gets its own private WAV file, the user
 * records it, then plays it back, redoes it or accepts it, and each accepted path is stored in the
 * shared enrollment coordinator. The count field drives the flow: initControls advances it and
 * picks the file and prompt, redo keeps its current value, and accepting the third take submits
 * the update with the voice type. A take ends through onStopVoiceRecording, reached from the stop
 * button, from silence while recording, from a 15-second timer or from view teardown. The
 * coordinator reports the result through the update-enrollment listener methods.
 */
package com.callenix.mobile.android.inf.authentication.bio.enrollment;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callenix.mobile.android.inf.authentication.bio.IUpdateEnrollmentListener;
import com.callenix.mobile.android.inf.authentication.bio.util.BiometricUtil;
import com.callenix.mobile.android.inf.authentication.bio.util.OnSignalsDetectedListener;
import com.callenix.mobile.android.inf.authentication.bio.voicecapture.AmplitudeCircle;
import com.callenix.mobile.android.inf.authentication.bio.voicecapture.AudioCapture;
import com.callenix.mobile.android.inf.authentication.bio.voicecapture.VoiceCaptureThread;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonType;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class BiometricEnrollmentUpdateVoiceFragment extends Fragment implements View.OnClickListener, IUpdateEnrollmentListener, OnSignalsDetectedListener  {

	// Tracks the count of voice recordings (there should be 3 recorded after the entire flow)
	private int count;
	
	private View voiceView;
	
	// Circles that indicate status when the user is recording
	private AmplitudeCircle amplitudeCircle;
	private ImageView innerCircle;
	private TextView stopText;
	private ImageView stop;
	
	// Controls shown when the user is not recording
	private TextView recordText;
	private ImageView record;
	private TextView utterance;
    
    private TextView recordThisPhraseTxt;
    private TextView recordThisPhraseTxt2;
    private TextView recordThisPhraseTxt3;
	
	// Displays feedback about the sound level
	private TextView voiceMessage;

	// Displays progress of building the voice enrollment
	private TextView greatJob;
	private ProgressBar progress;
	private View overlay;
	private TextView progressText;
    
	// Displays action statuses available to the user
	private TextView play;
	private TextView redo;
	private TextView accept;

	/**
	 * Created anew on each record press and kept so that a stop can cancel it before it fires.
	 */
	private CountDownTimer recordTimer;

	private AudioCapture audioCapture;
	private VoiceCaptureThread voiceCaptureThread;
	/**
	 * True from a record press until the next stop; onClick, the silence callback and the timer
	 * all check it, so one take cannot be started twice or stopped twice.
	 */
	private boolean isVoiceRecording;

	/**
	 * Absolute path of the current take's file; it keeps its old value if creating the new file
	 * fails.
	 */
	private String voiceFilePath;
	/**
	 * Starts at 15000 and is lowered on each one-second tick of the record timer.
	 */
	private long timeInMillisRemaining;

	// Global enrollment coordinator instance
	private BiometricEnrollmentCoordinator enrollmentCoordinator;

	/**
	 * Set whenever a take's prompt is shown, for a new take or a redo; its gap to
	 * recordPressedTime is logged as the user's wait.
	 */
	private Date voiceCaptureEntryTime;
	private Date recordPressedTime;


	/**
	 * The coordinator comes from a shared instance, so accepted recording paths outlive this
	 * fragment and are still there at the submit step.
	 */
	public BiometricEnrollmentUpdateVoiceFragment() {
		enrollmentCoordinator = BiometricEnrollmentCoordinator.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		voiceView = inflater.inflate(R.layout.bio_voice_fragment, container, false);

		innerCircle = (ImageView) voiceView.findViewById(R.id.biometric_recording_inner_circle);
	    recordText = (TextView) voiceView.findViewById(R.id.biometric_record_text);
	    record = (ImageView) voiceView.findViewById(R.id.biometric_record);
	    stopText = (TextView) voiceView.findViewById(R.id.biometric_stop_text);
	    stop = (ImageView) voiceView.findViewById(R.id.biometric_stop);
	    play = (TextView) voiceView.findViewById(R.id.biometric_play);
	    redo =(TextView) voiceView.findViewById(R.id.biometric_redo);
	    accept = (TextView) voiceView.findViewById(R.id.biometric_accept);
	    voiceMessage = (TextView) voiceView.findViewById(R.id.voice_message);
	    amplitudeCircle = (AmplitudeCircle) voiceView.findViewById(R.id.voice_wave_animation);
        utterance = (TextView) voiceView.findViewById(R.id.biometric_text);
        recordThisPhraseTxt = (TextView) voiceView.findViewById(R.id.recordThisPhraseTxt);
        recordThisPhraseTxt2 = (TextView) voiceView.findViewById(R.id.recordThisPhraseTxt2);
        recordThisPhraseTxt3 = (TextView) voiceView.findViewById(R.id.recordThisPhraseTxt3);
	    greatJob = (TextView) voiceView.findViewById(R.id.biometric_great_text);
        progress = (ProgressBar) voiceView.findViewById(R.id.biometric_enrollment_progress);
        overlay = voiceView.findViewById(R.id.biometric_enrollment_progress_overlay);
        progressText = (TextView) voiceView.findViewById(R.id.biometric_enrollment_progress_text);

	    // One capture object serves every take and also playback; the path passed to record or
	    // play picks the file.
	    audioCapture = new AudioCapture();

        RelativeLayout rootLayout = (RelativeLayout) voiceView.findViewById(R.id.bio_voice_layout);
        // Sends clicks from the layout's views to onClick, which tells them apart by view
        // identity.
        BiometricUtil.assignClickHandler(rootLayout, this);

        // Sets up the first take: count goes from 0 to 1, so the file is voiceRecording1.wav and
        // the first prompt is shown.
        initControls(voiceView);

	    // Stays unclickable until the fade-in started by initControls ends, about three seconds
	    // later.
	    record.setClickable(false);

        utterance.bringToFront();

		return voiceView;
	}
	
	/**
	 * Pre-increments count, so later calls give 2 and then 3; the file path, the prompt and the
	 * wait start time all follow that number.
	 */
	private void initControls(View v) {
        setVoiceFilePath(++count);
        
		togglePreRecording();
		toggleCountDisplays(count);

		voiceCaptureEntryTime = new Date();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        // Capture starts as soon as the view exists, with this fragment as listener, so
        // sound-level callbacks can arrive before record is pressed; only a record press sets the
        // actual-recording flag.
        audioCapture.record(getVoiceFilePath());
        
        audioCapture.getRecorder().setOnSignalsDetectedListener(this);
	}

	@Override
	public void onDestroyView() {
		// Stopping here stops capture and cancels any timer when the view goes away, even in the
		// middle of a take.
		onStopVoiceRecording();
		BiometricUtil.unbindDrawables(voiceView);
		super.onDestroyView();
	}

	/**
	 * Starts audio capture and moves the amplitude circle.
	 */
	private void onStartVoiceRecording() {
        isVoiceRecording = true;
        recordPressedTime = new Date();
        // The wait runs from the prompt being shown to the press; for example, a prompt at 0 ms
        // and a press at 4200 ms logs responseTime=4200.
        long userWaitDuration = BiometricUtil.getDurationInMilliSeconds(recordPressedTime, voiceCaptureEntryTime);
        Throwable emlException = BiometricUtil.genEmlException("enrollment",
								                                            "AUDIO_CAPTURE_USER_WAIT_DURATION",
								                                            "responseTime=" + userWaitDuration,
								                                            getClass().toString(),
								                                            "onStartVoiceRecording");

        Logger.eml("800000", null, emlException);

        Logger.d("Inner Circle Width: " + innerCircle.getWidth());

        // Capture restarts on the same path, so a redo overwrites the earlier take's file.
        audioCapture.record(getVoiceFilePath());

        audioCapture.getRecorder().setOnSignalsDetectedListener(this);
		// The capture started in onViewCreated never sets this flag; only a record press sets it.
		audioCapture.getRecorder().setActualRecording(true);

		execRecordTimer();
		
		// Heights are read at press time, after layout has sized the views; the animation thread
		// scales the amplitude circle between the inner circle's height and the outer circle's
		// height.
		int maxCircleSize = amplitudeCircle.getHeight();
		int minCircleSize = innerCircle.getHeight();
		int deviceDensity = BiometricUtil.getDeviceDensity(getActivity());

		voiceCaptureThread = new VoiceCaptureThread(amplitudeCircle, minCircleSize, maxCircleSize, deviceDensity);
		amplitudeCircle.setThread(voiceCaptureThread);

		// Record mode also makes the record button unclickable, so a second press cannot start
		// another take.
		toggleRecording(true);
	}

	/**
	 * Ends voice recording
	 */
	private void onStopVoiceRecording() {
		// Clears any too-loud or too-soft warning so that it does not stay on the playback screen.
		onNormalSoundDetected();
		isVoiceRecording = false;
		audioCapture.stop();
		audioCapture.getRecorder().setActualRecording(false);
		// There is no timer if the view is destroyed before any record press.
		if (recordTimer != null) {
			recordTimer.cancel();
		}
		toggleRecording(false);
        
        Date stopPressedTime = new Date();
		// Measured from the record press to now; for example, a press at 1000 ms and a stop at
		// 9000 ms logs responseTime=8000.
		long voiceCaptureDuration = BiometricUtil.getDurationInMilliSeconds(stopPressedTime, recordPressedTime);
		Throwable emlException = BiometricUtil.genEmlException("enrollment", 
								                                        	"AUDIO_CAPTURE_DURATION", 
								                                        	"responseTime=" + voiceCaptureDuration, 
								                                        	this.getClass().toString(), 
								                                        	"onStopVoiceRecording");
		
		Logger.eml("800000", null, emlException);
	}

	/**
	 * Stores the path of the current recording in the enrollment coordinator
	 */
	private void saveVoiceCapture() {
		Logger.i("Inside saveVoiceCapture");

		// Takes 1, 2 and 3 each have their own coordinator slot; any other count is only logged.
		if (1 == count) {
			enrollmentCoordinator.setFilePathToFirstRecording(voiceFilePath);
		} else if (2 == count) {
			enrollmentCoordinator.setFilePathToSecondRecording(voiceFilePath);
		} else if (3 == count) {
			enrollmentCoordinator.setFilePathToThirdRecording(voiceFilePath);
		} else {
			Logger.w("Unhandled recording of count: " + count + ", doing nothing.");
		}
	}
    
	/**
	 * Saves the accepted recording; after the third one submits the enrollment update,
	 * otherwise prepares the next recording.
	 */
	private void handleComplete() {
		saveVoiceCapture();
		// After the third take, this fragment registers as the listener before submitting, so the
		// result callbacks below reach it; meanwhile the progress overlay covers the controls.
		if (3 == count) {
			Logger.i("Redirecting to the Preference Enrollment flow");
            toggleProgress(true);
			enrollmentCoordinator.setUpdateEnrollmentListener(this);
			enrollmentCoordinator.submitEnrollmentUpdate(QuickLogonType.VOICE);
        } else if (!isVoiceRecording) {
            initControls(voiceView);
        } else {
			Logger.w("Voice is recording still!  Do nothing.");
		}
	}

	/**
	 * Shows dialog when the enrollment service returns a failure response.
	 */
	private void showFailureDialog() {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		// The failure dialog gets the update activity's class and the message under the displayMsg
		// key.
		DialogFragment df = new BiometricEnrollmentFailureFragment(BiometricEnrollmentUpdateVoiceActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("displayMsg", getString(R.string.voice_unable_create_enrollment_message));
		df.setArguments(bundle);
		df.show(fm, "biometric_enrollment_failure_view");
	}
	
	private String getVoiceFilePath() {
		return voiceFilePath;
	}
	
	private void setVoiceFilePath(final int count) {
		final String VOICE_FILENAME = "voiceRecording";
		final String WAV = ".wav";

		// Builds names such as voiceRecording2.wav for count 2.
		String voiceFileName = VOICE_FILENAME.concat("" + count).concat(WAV);

		FileOutputStream file;
		try {
			// Opening with MODE_PRIVATE creates the file in app-private storage or truncates an
			// existing one; the stream is closed at once because only the path is kept.
			file = getActivity().getApplicationContext().openFileOutput(voiceFileName, Context.MODE_PRIVATE);
			file.close();
			voiceFilePath = getActivity().getApplicationContext().getFilesDir().getPath() + "/" + voiceFileName;
			Logger.d("Voice file path: " + voiceFilePath);
		} catch (FileNotFoundException e) {
			// On either failure, voiceFilePath keeps the previous take's path.
			Logger.e("Failed to write file: " + voiceFilePath + " to private internal storage.", e);
		} catch (IOException ioe) {
			Logger.e("Failed to close file: " + voiceFilePath, ioe);
		}
	}

	/**
	 * Kick off the recording timer
	 */
	private void execRecordTimer() {
		timeInMillisRemaining = 15000L;

		// Ticks once a second for at most 15 seconds, and each tick stores the time left.
		recordTimer = new CountDownTimer(timeInMillisRemaining, 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				timeInMillisRemaining = millisUntilFinished;
			}

			@Override
			public void onFinish() {
				// If the take is still recording when the 15 seconds run out, it is stopped as if
				// stop were pressed; otherwise only a log line is written.
				if (0 <= timeInMillisRemaining && isVoiceRecording) {
					onStopVoiceRecording();
					Logger.w("Voice capture exceeded the maximum wait limit, stopped recording.");
				} else {
					Logger.i("Voice capture stopped at normal time.");
				}
			}
		}.start();
	}

	@Override
	public void onTalkDetected(double avgAmp) {
		// The animation thread exists only after the first record press, but level callbacks can
		// begin from onViewCreated.
		if (null != voiceCaptureThread) {
			voiceCaptureThread.setAmplitudePercent(avgAmp);
		}
	}

	@Override
	public void onNoSoundDetected() {
		// Silence ends a running take just as the stop button does; outside a take it is ignored.
		if (isVoiceRecording) {
			onStopVoiceRecording();
		}
	}

	@Override
	public void onLoudSoundDetected() {
		// The text check skips redundant updates when the same level is reported again and again.
		if (!voiceMessage.getText().toString().equals("Location is too loud")) {
			voiceMessage.setText("Location is too loud");
			voiceMessage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onNormalSoundDetected() {
		if (!voiceMessage.getText().toString().equals("")) {
			voiceMessage.setText("");
			voiceMessage.setVisibility(View.INVISIBLE);
		}		
	}

	@Override
	public void onSoftSoundDetected() {
		if (!voiceMessage.getText().toString().equals("Please speak louder.")) {
			voiceMessage.setText("Please speak louder.");
			voiceMessage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSoundPlayed() {
		// When playback ends, redo and accept are enabled again.
		togglePlaying(false);		
	}
	
	/**
	 * Displays the toggle of playing sound
	 */
	private void togglePlaying(boolean enabled) {
		redo.setEnabled(!enabled);
		accept.setEnabled(!enabled);
		
		redo.setClickable(!enabled);
		accept.setClickable(!enabled);
	}
    
	/**
	 * Puts the screen back in the prompt state for a new take or a redo: the record button and its
	 * label fade back in and the playback controls are hidden.
	 */
	private void togglePreRecording() {
		toggleRecordMicAnimation();
	    record.setVisibility(View.VISIBLE);
	    record.bringToFront();
        
        recordText.setVisibility(View.VISIBLE);
        recordText.bringToFront();
        
		utterance.setVisibility(View.VISIBLE);
	    redo.setVisibility(View.INVISIBLE);
	    play.setVisibility(View.INVISIBLE);
	    accept.setVisibility(View.INVISIBLE);
	    greatJob.setVisibility(View.INVISIBLE);
	}
	
    /**
     * Fades in the record button and its label; the button becomes clickable once the fade ends.
     */
    private void toggleRecordMicAnimation() {
        ViewPropertyAnimator recordPropertyAnimator = record.animate();
        // A 2000 ms delay plus a 1000 ms fade means the button becomes clickable about three
        // seconds after the prompt appears.
        recordPropertyAnimator.alpha(1);
        recordPropertyAnimator.setStartDelay(2000L);
        recordPropertyAnimator.setDuration(1000L);
        recordPropertyAnimator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                record.setClickable(true);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        
        // The label fades on the same timing but has no listener; only the button's fade controls
        // clickability.
        ViewPropertyAnimator recordTextPropertyAnimator = recordText.animate();
        recordTextPropertyAnimator.alpha(1);
        recordTextPropertyAnimator.setStartDelay(2000L);
        recordTextPropertyAnimator.setDuration(1000L);
    }
    
	/**
	 * <p>Displays the toggle of recording the user's voice</p>
	 * 
	 * RECORD MODE: 
	 * ---------------------------------------------------------
	 * innerCircle		-> VISIBLE
	 * stopText			-> VISIBLE
	 * stop				-> VISIBLE
	 * amplitudeCircle	-> VISIBLE
	 * utterance		-> VISIBLE
	 * 
	 * recordText		-> INVISIBLE
	 * record			-> INVISIBLE
	 * redo				-> INVISIBLE
	 * play				-> INVISIBLE
	 * accept			-> INVISIBLE
	 * greatJob			-> INVISIBLE
	 *
	 */
	private void toggleRecording(boolean enabled) {
		if (enabled) {
			innerCircle.setVisibility(View.VISIBLE);
			innerCircle.bringToFront();
			
			stopText.setVisibility(View.VISIBLE);
			stopText.bringToFront();
			
			stop.setVisibility(View.VISIBLE);
			stop.bringToFront();
			amplitudeCircle.setVisibility(View.VISIBLE);
			
			utterance.setVisibility(View.VISIBLE);
            
            recordText.setVisibility(View.INVISIBLE);
            record.setVisibility(View.INVISIBLE);
            record.setClickable(false);
			
			redo.setVisibility(View.INVISIBLE);
			play.setVisibility(View.INVISIBLE);
			accept.setVisibility(View.INVISIBLE);
			greatJob.setVisibility(View.INVISIBLE);
		} else {
			// Stop mode shows the playback and accept controls and hides the recording circles,
			// the prompts and the record button.
			redo.setVisibility(View.VISIBLE);
			play.setVisibility(View.VISIBLE);
			accept.setVisibility(View.VISIBLE);
			greatJob.setVisibility(View.VISIBLE);
			
			amplitudeCircle.setVisibility(View.INVISIBLE);
			innerCircle.setVisibility(View.INVISIBLE);
			
			stopText.setVisibility(View.INVISIBLE);
			stop.setVisibility(View.INVISIBLE);
            
            recordText.setVisibility(View.INVISIBLE);
            record.setVisibility(View.INVISIBLE);
            record.setClickable(false);
            
            // Alpha is reset to zero so that the next togglePreRecording has something to fade in
            // from.
            recordText.setAlpha(0);
            record.setAlpha(0);
			
			utterance.setVisibility(View.INVISIBLE);
            
            recordThisPhraseTxt.setVisibility(View.INVISIBLE);
            recordThisPhraseTxt2.setVisibility(View.INVISIBLE);
            recordThisPhraseTxt3.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Toggles the progress bar displayed to the user
	 */
	private void toggleProgress(boolean enabled) {
		if (enabled) {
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
     * Shows the prompt for take 1, 2 or 3 and hides the other two; any other value is only logged.
     */
    private void toggleCountDisplays(int x) {
        switch(x) {
            case 1: 
                recordThisPhraseTxt.setVisibility(View.VISIBLE);
                recordThisPhraseTxt2.setVisibility(View.INVISIBLE);
                recordThisPhraseTxt3.setVisibility(View.INVISIBLE);
                break;
            case 2: 
                recordThisPhraseTxt2.setVisibility(View.VISIBLE);
                recordThisPhraseTxt.setVisibility(View.INVISIBLE);
                recordThisPhraseTxt3.setVisibility(View.INVISIBLE);
                break;
            case 3:
                recordThisPhraseTxt3.setVisibility(View.VISIBLE);
                recordThisPhraseTxt.setVisibility(View.INVISIBLE);
                recordThisPhraseTxt2.setVisibility(View.INVISIBLE);
                break;
            default: Logger.w("Unknown count number for: " + count + "!  Doing nothing.");
        }
            
    }

	@Override
	public void onClick(View v) {
		// Record and stop check the recording flag; play and accept are visible only outside
		// record mode.
		if (v == record && !isVoiceRecording) {
			Logger.d("record hit");
            BiometricUtil.enableHapticFeedback();
            onStartVoiceRecording();
		} else if (v == stop && isVoiceRecording) {
			Logger.d("stop hit");
            BiometricUtil.enableHapticFeedback();
            onStopVoiceRecording();
		} else if (v == redo && !isVoiceRecording) {
			Logger.d("redo hit");
            togglePreRecording();
            // Redo keeps the same count, so the prompt stays the same and the next record press
            // overwrites the same file.
            toggleCountDisplays(count);
			togglePlaying(false);
			// Restarts the wait-time measurement for the repeated prompt.
			voiceCaptureEntryTime = new Date();
		} else if (v == play) {
			Logger.d("play hit");
			// Redo and accept stay disabled until onSoundPlayed reports that playback has ended.
			audioCapture.play(getVoiceFilePath());
			togglePlaying(true);
		} else if (v == accept) {
			Logger.d("accept hit");
			handleComplete();
			// Leaves redo and accept enabled for the next playback screen.
			togglePlaying(false);
		} else {
			Logger.w("onClickListener invoked for view: " + v + ", but not handled.");
		}
	}

	@Override
	public void onUpdateEnrollmentSuccess() {
		Toast.makeText(getActivity(), getString(R.string.voice_successfully_updated_enrollment), Toast.LENGTH_SHORT).show();
		getActivity().finish();
	}

	@Override
	public void onUpdateEnrollmentFailure() {
		showFailureDialog();
	}

	@Override
	public void onUpdateEnrollmentSystemFailure() {
		// A system failure shows a generic error with a Close button that dismisses it and
		// finishes the activity, while a plain failure keeps the screen open and shows the failure
		// dialog.
		DialogHelper.showAlertDialog(getActivity(), getResources().getString(R.string.global_generic_error),
				getResources().getString(R.string.error_service_unavailable_message),
				0, "Close",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Close dialog and finish activity instance
				dialog.dismiss();
				getActivity().finish();
			}
		});		
	}
}
