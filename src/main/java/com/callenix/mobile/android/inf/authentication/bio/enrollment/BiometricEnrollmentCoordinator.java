/*
 * Runs biometric enrollment and template updates against a remote service and reports the outcome
 * to registered listeners. Callers first set the face image path, the three voice recording paths
 * and optionally the default modality on the shared instance. A submit call then reads and
 * Base64-encodes those files, logs their sizes, and sends an asynchronous request with this object
 * as the callback. The request's operation name routes the reply in onResponse or onErrorResponse
 * to a handler that notifies the listeners. For a new enrollment, the handler also records whether
 * the user is now enrolled.
 */
package com.callenix.mobile.android.inf.authentication.bio.enrollment;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.bio.IEnrollmentListener;
import com.callenix.mobile.android.inf.authentication.bio.IUpdateEnrollmentListener;
import com.callenix.mobile.android.inf.authentication.bio.util.BiometricUtil;
import com.callenix.mobile.android.inf.authentication.bio.vo.BiometricEnrollmentRequest;
import com.callenix.mobile.android.inf.authentication.bio.vo.BiometricEnrollmentResponse;
import com.callenix.mobile.android.inf.authentication.bio.vo.BiometricUpdateEnrollmentRequest;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonSettingsCoordinator;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonType;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.FileIOUtil;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Coordinator for biometric enrollment, marks completion of enrollment.
 */
public class BiometricEnrollmentCoordinator implements IClientServicesDelegate {

   /**
    * Marked volatile so that a thread reading a non-null reference outside the lock in getInstance
    * also sees a fully constructed object.
    */
   private static volatile BiometricEnrollmentCoordinator instance;

   /**
    * Set just before the create request is sent, and read in onResponse to work out how long the
    * server took.
    */
   private Date enrollmentStart;

   private Date enrollmentFinish;

   /**
    * Receives create-enrollment outcomes. When it is null, a warning is logged instead.
    */
   private IEnrollmentListener enrollmentListener;
   private IUpdateEnrollmentListener updateEnrollmentListener;
   /**
    * Notified after enrollmentListener for every create outcome. When it is null, nothing is
    * logged.
    */
   private IEnrollmentListener quickLogonEnrollmentListener;
   private QuickLogonType defaultModality;
   private String filePathToFaceCapture;
   private String filePathToFirstRecording;
   private String filePathToSecondRecording;
   private String filePathToThirdRecording;

   /**
    * Double-checked locking: the outer check skips the lock once the instance exists, and the
    * inner check stops two threads that both saw null from each creating one.
    */
   public static BiometricEnrollmentCoordinator getInstance() {
      if (instance == null) {
         synchronized (BiometricEnrollmentCoordinator.class) {
            if (instance == null) {
               instance = new BiometricEnrollmentCoordinator();
            }
         }
      }
      return instance;
   }

   /**
    * Used to call the biometric service for enrollment.
    */
   public void submitEnrollment() {

      Logger.i("Inside submitBioEnrollment");

      Logger.eml("description= process_name=" + "EntBiometricAuth"
            + " eventType=" + "BIO_ENROLLMENT" + " targetEnv=" + BiometricUtil.getEnvironment());

      final List<String> voiceValues = new ArrayList<String>();
      // Every path must be set before this call, because this method does not check them the way
      // submitEnrollmentUpdate does. Each file is read twice, once to encode it and once to count
      // its bytes.
      final String encodedFaceValue = FileIOUtil.getBase64EncodingFromFile(getFilePathToFaceCapture());
      // logging data size
      int size = FileIOUtil.getBytesFromFile(getFilePathToFaceCapture()).length;
      Throwable emlException = BiometricUtil.genEmlException("enrollment",
            "SERVER_PROCESSING_DATA_SIZE",
            "dataSize=" + size + "modality=" + "FACE", getClass().toString(), "submitEnrollment");
      Logger.eml("800000", null, emlException);
      final String encodedVoiceValue1 = FileIOUtil.getBase64EncodingFromFile(getFilePathToFirstRecording());
      final String encodedVoiceValue2 = FileIOUtil.getBase64EncodingFromFile(getFilePathToSecondRecording());
      final String encodedVoiceValue3 = FileIOUtil.getBase64EncodingFromFile(getFilePathToThirdRecording());
      // logging data size
      size = FileIOUtil.getBytesFromFile(getFilePathToThirdRecording()).length;
      // The VOICE size record uses only the third recording's byte count, not the total of all
      // three.
      emlException = BiometricUtil.genEmlException("enrollment", "SERVER_PROCESSING_DATA_SIZE",
            "dataSize=" + size + "modality=" + "VOICE", getClass().toString(), "submitEnrollment");
      Logger.eml("800000", null, emlException);

      // The list keeps the recordings in order: first, second, then third.
      voiceValues.add(encodedVoiceValue1);
      voiceValues.add(encodedVoiceValue2);
      voiceValues.add(encodedVoiceValue3);

      // Stays null when no default modality has been set, so the request then carries no modality.
      String modalityData = null;
      if (null != getDefaultModality()) {
         modalityData = getDefaultModality().name();
      }

      BiometricEnrollmentRequest bioEnrollmentRequest = new BiometricEnrollmentRequest("JPG",
            "WAV", encodedFaceValue, voiceValues, modalityData);

      // The operation name "createEnrollment" is what onResponse and onErrorResponse compare
      // against, so a rename here must be made there too.
      final USAAServiceRequest serviceRequest = USAAServiceRequest.createServiceRequest(
            "/inet/auth/biometric/asi/BiometricAdaptiveService", "createEnrollment", "1", null,
            BiometricEnrollmentResponse.class);

      serviceRequest.setRequestParameter("enrollmentRequest", bioEnrollmentRequest);

      // Stamped immediately before dispatch, so the logged duration covers the whole round trip to
      // the service.
      enrollmentStart = new Date();

      // Returns without waiting. The result arrives later through onResponse or onErrorResponse on
      // this same instance.
      ClientServicesInvoker.getInstance().processRequestAsynchronously(
            serviceRequest, this);

      // Runs after every file has been read and encoded above, and after the request has been
      // handed off.
      BiometricUtil.deleteBiometricsFromInternalStorageIfExist(BaseApplicationSession.getInstance()
            .getApplicationContext());
   }

   /**
    * Used to call the biometric service and update a particular bio template.
    * 
    * @param modality
    *           -- the biometric modality
    */
   public void submitEnrollmentUpdate(QuickLogonType modality) {
      Logger.i("Inside submitEnrollmentUpdate");
      Logger.eml("description= process_name=" + "EntBiometricAuth"
            + " eventType=" + "BIO_ENROLLMENT_UPDATE" + " targetEnv=" + BiometricUtil.getEnvironment());

      BiometricUpdateEnrollmentRequest updateEnrollmentRequest;

      // FACE needs a non-empty face path, and VOICE needs all three recording paths to be
      // non-empty. Any other combination, including a null modality, falls through to the
      // log-and-return branch.
      if (QuickLogonType.FACE == modality && !StringFunctions.isNullOrEmpty(getFilePathToFaceCapture())) {
         updateEnrollmentRequest = processEnrollmentUpdateRequestForFace();
      } else if (QuickLogonType.VOICE == modality &&
            !StringFunctions.isNullOrEmpty(getFilePathToFirstRecording()) &&
            !StringFunctions.isNullOrEmpty(getFilePathToSecondRecording()) &&
            !StringFunctions.isNullOrEmpty(getFilePathToThirdRecording())) {
         updateEnrollmentRequest = processEnrollmentUpdateForVoice();
      } else {
         Logger.e(
               "Unknown and unhandled QuickLogonType: "
                     + modality
                     + ", facePath: "
                     + filePathToFaceCapture
                     + ", voicePaths: "
                     + filePathToFirstRecording + ", "
                     + filePathToSecondRecording
                     + ", "
                     + filePathToThirdRecording);
         // Returning here means no request is sent, no listener is notified, and the stored
         // biometrics are not deleted.
         return;
      }

      // The operation name "updateEnrollment" is matched in both callbacks. The reply body is
      // mapped to a Map, not to an enrollment response.
      final USAAServiceRequest serviceRequest = USAAServiceRequest
            .createServiceRequest("/inet/auth/biometric/asi/BiometricAdaptiveService", "updateEnrollment",
                  "1", null, Map.class);
      serviceRequest.setRequestParameter("updateEnrollmentRequest", updateEnrollmentRequest);
      ClientServicesInvoker.getInstance().processRequestAsynchronously(
            serviceRequest, this);

      // Reached only when an update request was actually sent.
      BiometricUtil.deleteBiometricsFromInternalStorageIfExist(BaseApplicationSession.getInstance()
            .getApplicationContext());
   }

   @Override
   public void onResponse(final USAAServiceRequest request,
         final USAAServiceResponse response) {
      // The option listener is notified before any branching, so the spinner stops for every
      // reply. QuickLogonSettingsCoordinator therefore needs an option listener in place. A reply
      // with any other operation name does nothing beyond that.
      Logger.d("Response received for biometric enrollment: " + response);
      // To alert Biometric Option screen to stop spinner
      QuickLogonSettingsCoordinator.getInstance().getOptionListener().onUpdateSelection();
      if ("createEnrollment".equals(request.getOperationName())) {
         enrollmentFinish = new Date();

         //Logging server processing time
         final long serverProcessDuration = BiometricUtil.getDurationInMilliSeconds(enrollmentStart, enrollmentFinish);
         Throwable emlException = BiometricUtil.genEmlException("enrollment",
               "SERVER_PROCESSING_ENROLLMENT_DURATION",
               "responseTime=" + serverProcessDuration, getClass().toString(), "logProcessingTime");
         Logger.eml("800000", null, emlException);

         handleEnrollment(response);
      }
      else if ("updateEnrollment".equals(request.getOperationName())) {
         handleUpdateEnrollment(response);
      }

   }

   @Override
   public void onErrorResponse(final USAAServiceRequest request,
         final USAAServiceInvokerException ex) {
      // Transport or invocation failures map to the listeners' system-failure callbacks, which are
      // kept separate from the service-reported failures in the handlers below.
      Logger.e("Error occured when enrolling for biometrics.", ex);
      // To alert Biometric Option screen to stop spinner
      QuickLogonSettingsCoordinator.getInstance().getOptionListener().onUpdateSelection();
      if ("createEnrollment".equals(request.getOperationName())) {
         if (enrollmentListener != null) {
            enrollmentListener.onEnrollmentSystemFailure();
         } else {
            Logger.w("Enrollment listener is not defined, need to call " +
                  "setEnrollmentListener(listener) to handle.");
         }
         if (quickLogonEnrollmentListener != null) {
            quickLogonEnrollmentListener.onEnrollmentSystemFailure();
         }
      }
      else if ("updateEnrollment".equals(request.getOperationName())) {
         if (updateEnrollmentListener != null) {
            updateEnrollmentListener.onUpdateEnrollmentSystemFailure();
         } else {
            Logger.w("Update Enrollment listener is not defined, need to call " +
                  "setUpdateEnrollmentListener(listener) to handle.");
         }
      }
   }

   /**
    * Only a return code equal to SUCCESS counts as success, and every other code is treated as
    * failure. Unlike handleEnrollment, this method leaves the enrolled flag unchanged.
    */
   private void handleUpdateEnrollment(final USAAServiceResponse response) {
      if (USAAServiceResponse.SUCCESS == response.getReturnCode()) {
         Logger.i("Broadcast Enrollment Update success");
         if (updateEnrollmentListener != null) {
            updateEnrollmentListener.onUpdateEnrollmentSuccess();
         } else {
            Logger.w("Enrollment listener is not defined, need to call " +
                  "setUpdateEnrollmentListener(listener) to handle.");
         }
      } else {
         Logger.w("Broadcast Enrollment Failure");
         if (updateEnrollmentListener != null) {
            updateEnrollmentListener.onUpdateEnrollmentFailure();
         } else {
            Logger.w("Enrollment listener is not defined, need to call " +
                  "setUpdateEnrollmentListener(listener) to handle.");
         }
      }
   }

   /**
    * The listeners are called before the enrolled flag is set, so code that reads the flag inside
    * a listener callback still sees the old value.
    */
   private void handleEnrollment(final USAAServiceResponse response) {
      if (USAAServiceResponse.SUCCESS == response.getReturnCode()) {
         // the response was successful
         Logger.i("Broadcast Enrollment success");
         if (enrollmentListener != null) {
            enrollmentListener.onEnrollmentSuccess();
         } else {
            Logger.w("Enrollment listener is not defined, need to call " +
                  "setEnrollmentListener(listener) to handle.");
         }
         if (quickLogonEnrollmentListener != null) {
            quickLogonEnrollmentListener.onEnrollmentSuccess();
         }
         // Mark the user as enrolled after successful enrollment
         BiometricUtil.setIsEnrolledInBiometrics(true);
      } else {
         final DisplayMessage[] displayMessage = response.getDisplayMessages();
         Logger.w("Broadcast Enrollment Failure");
         if (enrollmentListener != null) {
            // Only the text of the first display message reaches the listeners, even when the
            // service returns several.
            enrollmentListener.onEnrollmentFailure(displayMessage[0].getMsgText());
         } else {
            Logger.w("Enrollment listener is not defined, need to call " +
                  "setEnrollmentListener(listener) to handle.");
         }
         if (quickLogonEnrollmentListener != null) {
            quickLogonEnrollmentListener.onEnrollmentFailure(displayMessage[0].getMsgText());
         }
         // Mark the user as not enrolled after unsuccessful enrollment
         BiometricUtil.setIsEnrolledInBiometrics(false);
      }

   }

   /**
    * Process face capture update request.
    * 
    * @return a BiometricUpdateEnrollmentRequest
    */
   private BiometricUpdateEnrollmentRequest processEnrollmentUpdateRequestForFace() {

      // Encodes the face capture and logs its byte size under the "update" category instead of
      // "enrollment".
      String encodedFaceValue = FileIOUtil.getBase64EncodingFromFile(getFilePathToFaceCapture());
      int size = FileIOUtil.getBytesFromFile(getFilePathToFaceCapture()).length;
      Throwable emlException = BiometricUtil.genEmlException("update", "SERVER_PROCESSING_DATA_SIZE",
            "dataSize=" + size + "modality=" + "FACE", getClass().toString(), "processEnrollmentUpdateRequestForFace");
      Logger.eml("800000", null, emlException);

      BiometricUpdateEnrollmentRequest bioUpdateEnrollmentRequest = BiometricUpdateEnrollmentRequest
            .getFaceRequest(encodedFaceValue);

      return bioUpdateEnrollmentRequest;
   }

   /**
    * Process voice update request.
    * 
    * @return a BiometricUpdateEnrollmentRequest
    */
   private BiometricUpdateEnrollmentRequest processEnrollmentUpdateForVoice() {

      final List<String> voiceValues = new ArrayList<String>();
      final String encodedVoiceValue1 = FileIOUtil.getBase64EncodingFromFile(getFilePathToFirstRecording());
      final String encodedVoiceValue2 = FileIOUtil.getBase64EncodingFromFile(getFilePathToSecondRecording());
      final String encodedVoiceValue3 = FileIOUtil.getBase64EncodingFromFile(getFilePathToThirdRecording());
      // As with enrollment, only the third recording's size is logged. The three encodings are
      // still added in first, second, third order.
      int size = FileIOUtil.getBytesFromFile(getFilePathToThirdRecording()).length;
      Throwable emlException = BiometricUtil.genEmlException("update", "SERVER_PROCESSING_DATA_SIZE",
            "dataSize=" + size + "modality=" + "VOICE", getClass().toString(), "processEnrollmentUpdateForVoice");
      Logger.eml("800000", null, emlException);

      voiceValues.add(encodedVoiceValue1);
      voiceValues.add(encodedVoiceValue2);
      voiceValues.add(encodedVoiceValue3);

      BiometricUpdateEnrollmentRequest bioUpdateEnrollmentRequest = BiometricUpdateEnrollmentRequest
            .getVoiceRequest(voiceValues);
      return bioUpdateEnrollmentRequest;
   }

   private String getFilePathToFaceCapture() {
      return filePathToFaceCapture;
   }

   /**
    * A null or empty path makes submitEnrollmentUpdate reject a FACE update, whereas
    * submitEnrollment reads the path without checking it.
    */
   public void setFilePathToFaceCapture(String facePath) {
      this.filePathToFaceCapture = facePath;
   }

   private String getFilePathToFirstRecording() {
      return filePathToFirstRecording;
   }

   public void setFilePathToFirstRecording(String voicePath) {
      this.filePathToFirstRecording = voicePath;
   }

   private String getFilePathToSecondRecording() {
      return filePathToSecondRecording;
   }

   public void setFilePathToSecondRecording(String voicePath) {
      this.filePathToSecondRecording = voicePath;
   }

   private String getFilePathToThirdRecording() {
      return filePathToThirdRecording;
   }

   public void setFilePathToThirdRecording(String voicePath) {
      this.filePathToThirdRecording = voicePath;
   }

   public QuickLogonType getDefaultModality() {
      return defaultModality;
   }

   /**
    * Sent with the next enrollment as the enum constant's name. Setting null sends no modality.
    */
   public void setDefaultModality(QuickLogonType defaultModality) {
      this.defaultModality = defaultModality;
   }

   /**
    * Replaces any earlier listener, so only one is notified at a time. Passing null produces the
    * warning logs when replies arrive.
    */
   public void setEnrollmentListener(IEnrollmentListener enrollmentListener) {
      this.enrollmentListener = enrollmentListener;
   }

   public void setUpdateEnrollmentListener(IUpdateEnrollmentListener updateEnrollmentListener) {
      this.updateEnrollmentListener = updateEnrollmentListener;
   }
}
