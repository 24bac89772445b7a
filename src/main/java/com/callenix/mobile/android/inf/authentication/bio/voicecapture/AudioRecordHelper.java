/*
 * Records microphone audio either as a 16-bit PCM WAV file through AudioRecord or as a 3GPP/AMR-NB
 * file through MediaRecorder, and in the PCM case analyses each captured block to raise loud,
 * soft, normal, silence and talk signals on a listener. The lifecycle is getInstance, prepare,
 * start, stop and release, tracked by recorderState; a call made in the wrong state sets ERROR. In
 * PCM mode, prepare writes a WAV header with placeholder sizes and stop patches in the real sizes.
 * Between those calls, AudioRecord's periodic notification reads a buffer, computes its peak and
 * sign-change rate, appends it to the file while isActualRecording is set, and runs the signal
 * checks in createVoiceInfo.
 */
package com.callenix.mobile.android.inf.authentication.bio.voicecapture;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.callenix.mobile.android.inf.authentication.bio.util.OnSignalsDetectedListener;
import com.callenix.mobile.android.inf.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * 
 * AudioRecordHelper class is to record sound from microphone and provide file writer, not based on encoder,
 * Wave 16-bit PCM is used here. This record also aggregates information, like current amplitude, listener for voice
 * recording.
 * 
 */

public class AudioRecordHelper {
	/**
	 * Tried in ascending order by getInstance until one rate yields an initialized AudioRecord.
	 */
	private static final int[] SAMPLE_RATES = { 8000, 11025, 22050, 44100 };
	private AudioRecord audioRecord = null;
	private MediaRecorder mediaRecorder = null;
	/**
	 * Notification period in frames, derived from the minimum buffer size in the constructor.
	 */
	private int framePeriod;
	/**
	 * Bits per sample, 16 or 8 as chosen in the constructor; used for the WAV header fields and
	 * for frame/byte conversions.
	 */
	private short bufferSamples;
	private short numberOfChannels;
	private RandomAccessFile randomAccessWriter; //write uncompressed audio file

	private int maxAmplitude = 0;// maximum amplitude(note, it is short NOT
									// byte).
	private double averageAmplitude = 0;

	private String filePath = null;// output file path
	private State recorderState;

	private int audioSource, sampleRate, bufferSize, audioFormat;
	private int payloadSize;// audio data size in output .wav file, in bytes

	private byte[] buffer;// for recording
	private int readSize;// buffer read size
	private boolean isUnCompressed;
	
	private boolean isNoise = false;
	private boolean isTalking = false;
	/**
	 * Whole seconds summed across notifications while waiting for speech; reaching 2 sets
	 * isTalking.
	 */
	private int isTalkingSeconds = 0;
	
	/**
	 * Reference times that createVoiceInfo measures elapsed whole seconds against.
	 */
	private long noiseStartTime = System.currentTimeMillis();
	private long talkStartTime = System.currentTimeMillis();
	private long loudStartTime = System.currentTimeMillis();
	private long softStartTime = System.currentTimeMillis();

	/**
	 * loudHits and softHits count consecutive blocks past their thresholds and are zeroed when a
	 * block falls outside; noSoundHits counts quiet blocks.
	 */
	private int loudHits = 0;
	private int softHits = 0;
	private int noSoundHits = 0;
	
	/**
	 * While false, the callback writes nothing and runs only the loud check; while true, it
	 * appends audio and runs the soft, silence and talk checks.
	 */
	private boolean isActualRecording = false;
	private OnSignalsDetectedListener onSignalsDetectedListener;

	/**
	 * INITIALIZING after construction, READY after prepare, RECORDING after start, STOPPED after
	 * stop; ERROR on failure or out-of-order calls.
	 */
	private static enum State {
		INITIALIZING, READY, RECORDING, ERROR, STOPPED
	};

	public AudioRecordHelper(boolean uncompressed, int audioSource, int sampleRate, int channelConfig, int audioFormat) {
		try {
			isUnCompressed = uncompressed;
			if (uncompressed) {
				if (audioFormat == AudioFormat.ENCODING_PCM_16BIT) {
					bufferSamples = 16;
				} else {
					bufferSamples = 8;
				}

				if (channelConfig == AudioFormat.CHANNEL_IN_MONO) {
					numberOfChannels = 1;
				} else {
					numberOfChannels = 2;
				}

				this.audioSource = audioSource;
				this.sampleRate = sampleRate;
				this.audioFormat = audioFormat;

				bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
				// Frames per notification are bytes divided by bytes per frame; e.g. a 1280-byte
				// minimum buffer at 16-bit mono gives 1280 / (2*16*1/8) = 320 frames.
				framePeriod = bufferSize / (2 * bufferSamples * numberOfChannels / 8);
				audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);

				// A failed AudioRecord may come back uninitialized instead of throwing, so the
				// state is checked and the exception is caught below, marking ERROR.
				if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED)
					throw new IllegalArgumentException(
					"AudioRecord initialization failed, expecting INITIALIZED state.");

				// Called once per framePeriod recorded frames; each call drives the whole read,
				// analyse, write and signal cycle for one buffer.
				audioRecord.setRecordPositionUpdateListener(new AudioRecord.OnRecordPositionUpdateListener() {
					@Override
					public void onMarkerReached(AudioRecord aRecord) {
						Logger.i("Previously set marker for recording has been reached, do nothing.");
					}

					
					@Override
					public void onPeriodicNotification(AudioRecord aRecord) {
						// buffer is allocated in prepare, so notifications are only handled
						// correctly after prepare has run.
						readSize = aRecord.read(buffer, 0, buffer.length);

						short curSample;
						// Only positive samples can raise the peak, so a block whose samples are
						// all negative leaves it at 0.
						maxAmplitude = 0;

						if (bufferSamples == 16) {
							for (int i = 0; i < buffer.length / 2; i++) {
								// Samples are stored low byte first, so byte pairs are combined
								// with getShort.
								curSample = getShort(buffer[i * 2], buffer[i * 2 + 1]);
								if (curSample > maxAmplitude) {
									maxAmplitude = curSample;
								}
							}
						} else {
							for (byte element : buffer) {
								if (element > maxAmplitude) {
									maxAmplitude = element;
								}
							}
						}
						
						double totalValue = 0;
                               
                        // Compares neighbouring raw bytes of the buffer, not decoded samples.
                        for( int i = 0; i < buffer.length - 1; i++)
                        {
                               // This checks if the values are swapping between -ve and +ve.
                               if( (buffer[i] >= 0 && buffer[i+1] < 0 ) 
                                   || ( buffer[i] < 0 && buffer[i+1] >= 0 ) )
                               {
                                   totalValue += 1;
                               }
                        }
                       
                        // Sign changes per byte read; with readSize 0 this double division gives
                        // Infinity or NaN.
                        averageAmplitude = totalValue / readSize;

						// Audio is appended only after stop has not run and while actual recording
						// is on, so pre-recording monitoring never touches the file.
						if (getRecorderState() != State.STOPPED && isActualRecording) {
							writeBufferToFile();
						}
						
						createVoiceInfo();
					}
				});

				// Without a period set, no onPeriodicNotification calls arrive and nothing is read
				// or analysed.
				audioRecord.setPositionNotificationPeriod(framePeriod);
			} else {
				Logger.d("Use MediaRecorder...");
				// Compressed mode does no amplitude analysis; the sample rate, channel and format
				// arguments are unused here.
				mediaRecorder = new MediaRecorder();
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			}
			maxAmplitude = 0;
			filePath = null;

			// INITIALIZING is the only state from which setOutputFile and prepare proceed.
			recorderState = State.INITIALIZING;
		} catch (IllegalArgumentException e) {
			Logger.e("Error occured while initializing recording.", e);
			recorderState = State.ERROR;
		}
	}

	/**
	 * Falls back through the sample rates for PCM and returns the first helper left in
	 * INITIALIZING; if every rate fails, the last helper, in ERROR, is returned.
	 */
	public static AudioRecordHelper getInstance(final Boolean recordingCompressed, final String filePath) {
		Arrays.sort(SAMPLE_RATES);
		AudioRecordHelper helper;
		if (!recordingCompressed) {
			int i = 0;
			do {
				helper = new AudioRecordHelper(true, MediaRecorder.AudioSource.MIC, SAMPLE_RATES[i++],
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			} while ((i < SAMPLE_RATES.length) && (helper.getRecorderState() != State.INITIALIZING));
		} else {
			helper = new AudioRecordHelper(false, MediaRecorder.AudioSource.MIC, SAMPLE_RATES[0],
			AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		}
		// A null path throws IllegalArgumentException out of this method.
		helper.setOutputFile(filePath);
		return helper;
	}

	public State getRecorderState() {
		return recorderState;
	}

	public void prepare() {
		Logger.d("sound prepare filePath: " + filePath);
		try {
			if (recorderState == State.INITIALIZING) {
				if (isUnCompressed) {
					// Needs both an initialized AudioRecord and an output path; otherwise the
					// state becomes ERROR.
					if ((audioRecord.getState() == AudioRecord.STATE_INITIALIZED) && (filePath != null)) {
						// write file header

						randomAccessWriter = new RandomAccessFile(filePath, "rw");

						randomAccessWriter.setLength(0); // Set file length to 0,
						// to prevent unexpected behavior in case the file
						// already existed
						randomAccessWriter.writeBytes("RIFF");
						randomAccessWriter.writeInt(0); // Final file size not known yet, write 0
						randomAccessWriter.writeBytes("WAVE");
						// RandomAccessFile writes numbers big-endian, so the little-endian WAV
						// fields go through reverseBytes; e.g. 8000 Hz mono 16-bit gives byte rate
						// 16000 and block align 2.
						randomAccessWriter.writeBytes("fmt ");
						// Sub-chunk size, 16 for PCM
						randomAccessWriter.writeInt(Integer.reverseBytes(16));
						// AudioFormat, 1 for PCM
						randomAccessWriter.writeShort(Short.reverseBytes((short) 1));
						// Number of channels, 1 for mono, 2 for stereo
						randomAccessWriter.writeShort(Short.reverseBytes(numberOfChannels));
						// Sample rate
						randomAccessWriter.writeInt(Integer.reverseBytes(sampleRate));
						// Byte rate, SampleRate*NumberOfChannels*BitsPerSample/8
						randomAccessWriter.writeInt(Integer.reverseBytes(sampleRate * bufferSamples * numberOfChannels / 8));
						// Block align, NumberOfChannels*BitsPerSample/8
						randomAccessWriter.writeShort(Short.reverseBytes((short) (numberOfChannels * bufferSamples / 8)));
						// Bits per sample
						randomAccessWriter.writeShort(Short.reverseBytes(bufferSamples));
						// The header is 44 bytes, so the data-size field sits at offset 40 and
						// samples start at byte 44.
						randomAccessWriter.writeBytes("data");
						randomAccessWriter.writeInt(0); // Data chunk size not
						// known yet, write 0
						buffer = new byte[bufferSize / 2]; // Set buffer size
						// READY means the header is written and buffer holds half of bufferSize
						// bytes, the length used by every callback read.
						recorderState = State.READY;
					} else {
						Logger.e("prepare() method called on uninitialized recorder");
						recorderState = State.ERROR;
					}
				} else {
					mediaRecorder.prepare();
					recorderState = State.READY;
				}
			} else {
				Logger.e("prepare() method called on illegal state");
				// A second prepare, or prepare after start, also frees the native recorder, so the
				// helper cannot be reused.
				release();
				recorderState = State.ERROR;
			}
		} catch (IOException e) {
			Logger.e("Error occured while writing bytes.", e);
			recorderState = State.ERROR;
		}
	}

	public void release() {
		// Stopping first patches the header sizes, keeping the recorded file valid.
		if (recorderState == State.RECORDING) {
			stop();
		} else {
			if ((recorderState == State.READY) && (isUnCompressed)) {
				try {
					// A prepared but never started file holds only a header, so it is closed and
					// deleted.
					randomAccessWriter.close(); // Remove prepared file
				} catch (IOException e) {
					Logger.e("I/O exception occured while closing output file", e);
				}
				(new File(filePath)).delete();
			}
		}

		if (isUnCompressed) {
			if (audioRecord != null) {
				audioRecord.release();
			}
		} else {
			if (mediaRecorder != null) {
				mediaRecorder.release();
			}
		}
	}

	public void start() {
		if (recorderState == State.READY) {
			if (isUnCompressed) {
				// Size is counted afresh for each recording and written into the header by stop.
				payloadSize = 0;
				audioRecord.startRecording();
				audioRecord.read(buffer, 0, buffer.length);	// discard the first read after starting
				// Speech must be detected again in each recording before silence can end it.
				isTalking = false;
			} else {
				mediaRecorder.start();
			}
			recorderState = State.RECORDING;
		} else {
			Logger.e("start() called on illegal state");
			recorderState = State.ERROR;
		}
	}

	public void stop() {
		if (recorderState == State.RECORDING) {
			if (isUnCompressed) {
				Logger.d("Stop recording");
				audioRecord.stop();
				try {
					randomAccessWriter.seek(4); // Write size to RIFF header
					// RIFF size counts everything after this field: 36 header bytes plus data,
					// e.g. 32000 audio bytes give 32036.
					randomAccessWriter.writeInt(Integer.reverseBytes(36 + payloadSize));

					randomAccessWriter.seek(40); // Write size to Subchunk2Size field
					randomAccessWriter.writeInt(Integer.reverseBytes(payloadSize));

					randomAccessWriter.close();
				} catch (IOException e) {
					Logger.e("I/O exception occured while closing output file.", e);
					recorderState = State.ERROR;
					// Returning here leaves the state at ERROR instead of STOPPED.
					return;
				}
			} else {
				mediaRecorder.stop();
			}
			recorderState = State.STOPPED;
		} else {
			Logger.e("stop() called on illegal state");
			recorderState = State.ERROR;
		}
	}

	/**
	 * Sets the path only while INITIALIZING; in compressed mode it is also passed to
	 * MediaRecorder, whose IllegalStateException marks ERROR.
	 */
	private void setOutputFile(String output) {
		try {
			if (output == null) {
				Logger.eml("output file path is null");
				// Only IllegalStateException is caught, so this exception reaches the caller.
				throw new IllegalArgumentException("output file path is null");
			} else if (recorderState == State.INITIALIZING) {
				filePath = output;
				if (!isUnCompressed) {
					mediaRecorder.setOutputFile(filePath);
				}
			}
		} catch (IllegalStateException e) {
			Logger.e("Failed to set filePath: " + filePath, e);
			recorderState = State.ERROR;
		}
	}

	private void writeBufferToFile() {
		try {
			// AudioRecord.read returns 0 or a negative error code when nothing was read; such
			// results are neither written nor counted.
			if (readSize > 0) {
				randomAccessWriter.write(buffer, 0, readSize);
				payloadSize += readSize;
			}
		} catch (IOException e) {
			Logger.e("Error occured in doInBackground, recording is aborted. ", e);
			// stop closes the file and sets STOPPED, so ERROR is assigned afterwards to record the
			// failure.
			stop();
			recorderState = State.ERROR;
		}
	}

	/**
	 * Turns each block's peak into listener signals using timed thresholds;
	 * onSignalsDetectedListener must be set before recording starts, since it is called on every
	 * notification.
	 */
	private void createVoiceInfo() {
		if (!isActualRecording) {
			// check for loudSound
			long timeInMilliseconds = System.currentTimeMillis() - loudStartTime;
			int seconds = (int) (timeInMilliseconds / 1000);

			if (maxAmplitude > 10000) {
				loudHits++;

				// A loud signal needs 25 consecutive blocks above 10000 and at least one second
				// since the last loud or normal signal.
				if (loudHits >= 25 && seconds >= 1) {
					loudHits = 0;
					loudStartTime = System.currentTimeMillis();
					Logger.d("loud sound");
					onSignalsDetectedListener.onLoudSoundDetected();
				}
			} else {
				loudHits = 0;
				// Quiet blocks report normal sound at most about once per second.
				if (seconds >= 1) {
					loudStartTime = System.currentTimeMillis();
					onSignalsDetectedListener.onNormalSoundDetected();
				}
			}
		} else {
			// check for softSound
			if (maxAmplitude < 1000) {
				softHits++;

				if (softHits >= 25) {
					// check for softSound
					long timeInMilliseconds = System.currentTimeMillis() - softStartTime;
					int seconds = (int) (timeInMilliseconds / 1000);

					// A soft signal needs 25 consecutive blocks below 1000 and three seconds since
					// softStartTime.
					if (seconds >= 3) {
						softHits = 0;
						softStartTime = System.currentTimeMillis();
						Logger.d("soft sound");
						onSignalsDetectedListener.onSoftSoundDetected();
					}
				}
			} else {
				softHits = 0;

				// check for normal sound
				long timeInMilliseconds = System.currentTimeMillis() - softStartTime;
				int seconds = (int) (timeInMilliseconds / 1000);

				if (seconds >= 1) {
					softStartTime = System.currentTimeMillis();
					onSignalsDetectedListener.onNormalSoundDetected();
				}
			}

			// check for no sound
			if (maxAmplitude < 500) {
				// The first quiet block only starts the silence timer; later quiet blocks are
				// counted against it.
				if (isNoise) {
					noSoundHits++;
					// check condition
					long timeInMilliseconds = System.currentTimeMillis() - noiseStartTime;
					int seconds = (int) (timeInMilliseconds / 1000);

					// Silence ends a recording only after speech was detected, with over 25 quiet
					// blocks and at least two seconds of continuous quiet.
					if (seconds >= 2 && noSoundHits > 25 && isTalking) {
						Logger.d("no sound");
						onSignalsDetectedListener.onNoSoundDetected();
						isActualRecording = false;
						// The listener may have stopped the recording already.
						if (recorderState == State.RECORDING) {
							stop();
						}
					}
				} else {
					isNoise = true;
					noiseStartTime = System.currentTimeMillis();
				}

				// Each quiet block restarts the talk timer, so talking time is measured from the
				// last quiet block.
				talkStartTime = System.currentTimeMillis();

			} else {
				isNoise = false;

				// check talking
				if (!isTalking) {
					long timeInMilliseconds = System.currentTimeMillis() - talkStartTime;
					int seconds = (int) (timeInMilliseconds / 1000);
					// Whole seconds since the last quiet block are added on every notification;
					// e.g. readings at 1.2 s and then 1.4 s each add 1, so the total reaches 2 and
					// isTalking is set.
					isTalkingSeconds += seconds;
					if (isTalkingSeconds >= 2) {
						Logger.d("talk sound for more than 2 seconds");
						isTalking = true;
					}
				}
			}

		}

		// Sent for every block, in both monitoring and recording phases.
		onSignalsDetectedListener.onTalkDetected(averageAmplitude);
	}
	
	
	/**
	 * Combines a little-endian pair; masking stops sign extension of the low byte, e.g. low 0x34
	 * and high 0x12 give 0x1234.
	 */
	private short getShort(byte lowByte, byte highByte) {
		return (short) ((highByte << 8) | (lowByte & 0xFF));
	}

	public OnSignalsDetectedListener getOnSignalsDetectedListener() {
		return onSignalsDetectedListener;
	}

	public void setOnSignalsDetectedListener(OnSignalsDetectedListener onSignalsDetectedListener) {
		this.onSignalsDetectedListener = onSignalsDetectedListener;
	}

	/**
	 * Switches the callback between monitoring and writing audio to the file.
	 */
	public void setActualRecording(boolean isActualRecording) {
		this.isActualRecording = isActualRecording;
	}
}
