package com.callenix.mobile.android.app.bank.depositmobile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.depositmobile.dataobjects.DMCheck;
import com.callenix.mobile.android.app.bank.depositmobile.dataobjects.DepositAccountDO;
import com.callenix.mobile.android.app.bank.depositmobile.dataobjects.DepositUploadResponseDO;
import com.callenix.mobile.android.app.bank.depositmobile.session.DepositSession;
import com.callenix.mobile.android.app.bank.depositmobile.utils.CameraUtility;
import com.callenix.mobile.android.app.bank.depositmobile.utils.DepositUtils;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.corp.location.LocationErrorDialogHelper;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.imagecapture.ImageCaptureUtils;
import com.callenix.mobile.android.inf.location.IDeviceLocationDelegate;
import com.callenix.mobile.android.inf.location.LocationError;
import com.callenix.mobile.android.inf.location.LocationFacade;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * This Fragment displays progress while check images are being deposited.
 */
public class DepositChecksFragment extends Fragment implements IDeviceLocationDelegate,
        IClientServicesDelegate {

    /**
     * Callback interface for the Activity that this Fragment is added to
     */
    public interface DepositCheckDelegate {
        public void displayErrors();

        public void onSuccess();
        
        void onResumePopDepositFailedWithErrorsConfirmDialogFragment(boolean pop);
        
        void onResumeLaunchDepositConfirmationActivity(boolean launch);
    }
    
    // the callback delegate that will receive calls back to Activity
    private DepositCheckDelegate mCallback;
    
    // an index of current check
    private int checkIndexBeingProcessedForDeposit = 0;
    
    // an index of total # of checks
    private int totalChecksDepositing = 0;
    private ArrayList<DMCheck> checkDepositQueueList;
    private DepositSession depositSession;
    TextView label;
    private Location location;
    private boolean locationFound;
    private boolean isCancelled;

    /**
     * Default constructor
     */
    public DepositChecksFragment() {
        // Required empty public constructor
    }

    /**
     * Create an instance of this Fragment.
     * 
     * @return The newly instantiated Fragment.
     */
    public static DepositChecksFragment createInstance() {
        DepositChecksFragment fragment = new DepositChecksFragment();

        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.deposit_checks, null);
        depositSession = ApplicationSession.getInstance().getDepositSession();
        label = (TextView) view.findViewById(R.id.label_uploading_checks);
        label.setText(R.string.label_uploading_checks);
        locationFound = false;
        isCancelled = false;
        // The deposit does not start here: it starts from locationFound or locationNotAvailable,
        // so every check upload waits for the location request to answer.
        LocationFacade.getInstance().getDeviceLocation(this, DepositUtils.getDepositMobileLocationRequest());
        
        return view;
    }

    /**
     * Implement the OnAttach() method
     * 
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
            // This makes sure that the container activity has implemented
            // the callback interface. If not, it throws an exception
        try {
            // The host activity must implement DepositCheckDelegate; otherwise attaching fails
            // with a ClassCastException.
            mCallback = (DepositCheckDelegate) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement DepositCheckDelegate");
        }
    }

    /**
     * Queue the undeposited checks and start depositing the first one
     */
    private void startDeposit() {
        // If there are no undeposited checks and there are deposited checks, launch deposit confirmation activity
        if (depositSession.getUndepositedChecks().size() == 0 && depositSession.getDepositedChecks().size() > 0) {
            launchConfirmationActivity();
        }
        // put un-deposited checks in the list
        checkDepositQueueList = new ArrayList<DMCheck>();
        // The queue is a separate list so removing finished checks from it leaves the session's
        // lists untouched.
        for (DMCheck check : depositSession.getUndepositedChecks()) {
            checkDepositQueueList.add(check);
        }
        checkIndexBeingProcessedForDeposit = 0;
        // The index is zero-based and shown plus one: the second of three checks reads "2 of 3".
        totalChecksDepositing = depositSession.getUndepositedChecks().size();
        label.setText(getString(R.string.label_uploading_checks_x_of_y,
                checkIndexBeingProcessedForDeposit + 1, totalChecksDepositing));
        // An empty queue sends no request.
        if (checkDepositQueueList.size() > 0) {
            depositCheck(checkDepositQueueList.get(0));
        }
    }

    /**
     * Make a request to deposit a check
     * 
     * @param check
     */
    private void depositCheck (final DMCheck check) {
        label.setText(getString(R.string.label_uploading_checks_x_of_y,
                checkIndexBeingProcessedForDeposit + 1, totalChecksDepositing));
        ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
        USAAServiceRequest request = new USAAServiceRequest();
        request.setOperationName("submitDeposit");
        request.setOperationVersion("4");
        request.setServiceURL("/inet/bank_deposit/MobileDepositServices");
        request.setResponseObjectType(DepositUploadResponseDO.class);
        // check image files for deposit
        // this is added here to convert the images into black and white and then pass it
        // to the deposit service
        try {
            Bitmap frontImage = ImageCaptureUtils.readInternalStoragePrivate(check.getFrontCheckImagePath());
            Bitmap backImage = ImageCaptureUtils.readInternalStoragePrivate(check.getBackCheckImagePath());
            
            // resize manually if the image is wider than the configured maximum
            ClientConfigurationManager ccm = ClientConfigurationManager.getInstance();
            // Both settings have defaults: resizing on, and a maximum width of 1280 pixels.
            boolean isManualResizeImageEnabled = ccm.getBooleanProperty("bank", "isManualResizeImageEnabled", true);
    		String maxWidthValue = ccm.getProperty("bank", "maxImageWidth", Integer.toString(1280));
    		// A non-numeric value throws here and lands in the outer catch, which uploads the
    		// original images.
    		int maxWidth = Integer.parseInt(maxWidthValue);
            
            // Only the front image's width decides; when it is too wide, both sides are scaled.
            if(frontImage.getWidth() > maxWidth  && isManualResizeImageEnabled){
            	try{
            	frontImage = DepositUtils.scaleImage(frontImage);
            	backImage = DepositUtils.scaleImage(backImage);
            	}catch(Exception e){
            		Logger.eml("Error resizing images for deposit");
            	}
            }
            
            // Grayscale copies are written beside the originals with a "_GS.png" suffix, and those
            // copies are what gets uploaded.
            frontImage = CameraUtility.convertImageToGrayscale(frontImage);
            ImageCaptureUtils.writeInternalStoragePrivate(frontImage,
                    check.getFrontCheckImagePath() + "_GS.png");
            request.addFile(check.getFrontCheckImagePath() + "_GS.png", "frontImage", "image/jpeg");
            backImage = CameraUtility.convertImageToGrayscale(backImage);
            ImageCaptureUtils.writeInternalStoragePrivate(backImage,
                    check.getBackCheckImagePath() + "_GS.png");
            request.addFile(check.getBackCheckImagePath() + "_GS.png", "backImage", "image/jpeg");
        }
        catch (Exception e) {
            request.addFile(check.getFrontCheckImagePath(), "frontImage", "image/jpeg");
            request.addFile(check.getBackCheckImagePath(), "backImage", "image/jpeg");
        }
        
        DepositAccountDO acct = depositSession.getDepositAccountDOByIndex(check.getSelectedAccountIndex());
        // Always two decimals, no grouping and a period: 12.5 becomes "12.50", 1234.567 becomes "1234.57".
        DecimalFormat formatter = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
        request.setRequestParameter("AcctNo", check.getAccountNumber());
        request.setRequestParameter("amount", formatter.format(check.getDepositAmount()));
        if (locationFound) {
            request.setRequestParameter("latitude", Double.toString(location.getLatitude()));
            request.setRequestParameter("longitude", Double.toString(location.getLongitude()));
            request.setRequestParameter("locAccuracy", Float.toString(location.getAccuracy()));
        }
        // deposit type
        request.setRequestParameter("dType", "0");
        request.setRequestParameter("mfr", "Android");
        request.setRequestParameter("actyp", acct.getAccountType());
        // The call returns at once; onResponse or onErrorResponse later advances the queue.
        invoker.processRequestAsynchronously(request, this);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.callenix.mobile.android.inf.services.IClientServicesDelegate#onResponse(com.callenix.mobile.android.
     * inf.services.dataobjects.USAAServiceRequest,
     * com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse)
     */
    @Override
    public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
        DMCheck check = null;
        
        // After the user confirms cancel, responses are dropped without advancing the queue, so no
        // further check is submitted.
        if (!isCancelled){
            if (response == null) {
                    if(getActivity() != null) {
                        DialogHelper.showToastMessage("Request failed, please try again.");
                    }
                }
            else {
                if (response != null && response.isSuccessful()) {
                    if ("submitDeposit".equals(request.getOperationName())
                            && !checkDepositQueueList.isEmpty()) {
                        Object responseObject = response.getResponseObject();
                        if (responseObject instanceof DepositUploadResponseDO) {
                            DepositUploadResponseDO depositResponse = (DepositUploadResponseDO) responseObject;
                            // Checks are sent one at a time, so the head of the queue is always
                            // the check this response belongs to.
                            check = checkDepositQueueList.get(0);
                            check.setDeposited(true);
                            check.setConfirmationNumber(depositResponse.getConfirmationNumber());
                            check.setStatusMsg(depositResponse.getStatusMsg());
                            check.setImportantMessage(depositResponse.getImportantMessage());
                            check.setDepositDisclosureMessage(depositResponse.getImcoDisclosure());
                            depositSession.updateDepositedChecks(check);
                        }
                    }
                } else {
                    // There was an error in response. We need to display this to the user
                    // A failure without display messages gets the same message as onErrorResponse.
                    String errorMessage = "Request failed. Please try again.";
                    if (response.getDisplayMessages() != null && response.getDisplayMessages().length > 0) {
                        // Only the text of the last display message is kept as the check's error.
                        for (int i = 0; i < response.getDisplayMessages().length; i++) {
                            errorMessage = response.getDisplayMessages()[i].getMsgText();
                        }
                    }
                    check = checkDepositQueueList.get(0);
                    check.setDepositErrorMessage(errorMessage);
                    depositSession.updateCheckWithErrorMessage(check);
                }
                // delete local saved image files
                if (check.getFrontCheckImagePath() != null) {
                    // Only the grayscale copies made for the upload are deleted; the original
                    // image files stay on disk.
                    ImageCaptureUtils.deleteInternalStoragePrivate(check.getFrontCheckImagePath() + "_GS.png");
                    ImageCaptureUtils.deleteInternalStoragePrivate(check.getBackCheckImagePath() + "_GS.png");
                }
                // The queue advances after success and after a reported error alike, so one failed
                // check does not stop the rest.
                validateTotalDeposits(check);
            }
        }
    }

    /**
     * Launch the deposit confirmation activity if the activity that holds this fragment has focus;
     * otherwise tell the activity to launch it on resume.
     */
    private void launchConfirmationActivity() {
        if (getActivity() != null && mCallback != null) {
            // Starting an activity while the host lacks focus or the app is in the background is
            // deferred: the host is flagged to do it on resume.
            if (getActivity().hasWindowFocus() && !ApplicationSession.getInstance().isAppBackgrounded()) {
                Logger.d("DepositChecksFragment's Activity has window focus and will launch DepositConfirmationActivity");
                launchDepositConfirmationActivity();
            }
            else {
                Logger.d("DepositChecksFragment's Activity does not have window focus, sending flag to Activity to launch DepositConfirmationActivity on resume");
                mCallback.onResumeLaunchDepositConfirmationActivity(true);
            }
        }
    }
    
    public void launchDepositConfirmationActivity(){
    	Intent i = new Intent(getActivity().getApplicationContext(), DepositConfirmationActivity.class);
		startActivity(i);
    }

    /**
     * Validate if all the checks are deposited
     */
    public void validateTotalDeposits (DMCheck check) {
        // Drops the check that just finished from the head of the queue.
        if (checkDepositQueueList.size() > 0) {
            checkDepositQueueList.remove(0);
        }
        if (checkDepositQueueList.size() <= 0) {
            // check if there are any checks with error messages.
            // If there are, then we do not want to call back to onSuccess yet
            // but rather call back to displayErrors
            for (int i = 0; i < depositSession.getUndepositedChecks().size(); i++) {
                DMCheck c = depositSession.getCheckByIndex(i);
                if (c.getDepositErrorMessage() != null
                        && c.getDepositErrorMessage().trim().length() > 0) {
                    depositFailedWithErrors();
                    return;
                }
            }

            // No errors detected.
            if (mCallback != null && isVisible()) {
                mCallback.onSuccess();
            }
            launchConfirmationActivity();
        }
        else {
            // Not done, deposit next check
            checkIndexBeingProcessedForDeposit++;
            depositCheck(checkDepositQueueList.get(0));
        }
    }
    
    /**
     * Deposits are done. Pops the Opinion Lab survey; if it is not shown, the activity is finished.
     */
	private void promptOpinionLab(){
		if(getActivity() != null){
			// The activity is finished only when the survey is not shown.
			if (!DepositUtils.popOpinionLabSurvey(getActivity())) {
				getActivity().finish();
	        }
		}
	}

    /**
     * The deposit failed and there were errors. Check to see if the activity hosting this fragment
     * has window focus and pop a ConfirmDialogFragment that, when Yes/No clicked, completes the
     * deposit process. The ConfirmDialogFragment cannot be launched if the Activity does not have the
     * window focus. If that is the case, send a flag to the Activity to pop it on resume.
     */
    private void depositFailedWithErrors() {
        if (mCallback != null && getActivity() != null) {
            // The dialog is only shown while the host has window focus and the app is in the
            // foreground; otherwise the host is flagged to show it on resume.
            if (getActivity().hasWindowFocus() && !ApplicationSession.getInstance().isAppBackgrounded()) {
                Logger.d("DepositChecksFragment's Activity has window focus and will pop a ConfirmDialogFragment");
                popDepositFailedWithErrorsConfirmDialogFragment();
            }
            else {
                Logger.d("DepositChecksFragment's Activity does not have window focus, sending flag to Activity to pop ConfirmDialogFragment on resume");
                mCallback.onResumePopDepositFailedWithErrorsConfirmDialogFragment(true);
            }
        }
    }

    /**
     * Called when a confirmation is required to cancel the deposit
     */
    public void showCancelDialog() {
        DialogHelper.showConfirmDialogFragment(getFragmentManager(), "Dialog", getString(R.string.are_you_sure_you_want_to_end_deposit),
                getString(R.string.yes), getString(R.string.no),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Set before either branch so any response still in flight is ignored.
                        isCancelled = true;
                        // If at least one check went through, the user still gets the confirmation
                        // screen; otherwise the session is discarded.
                        if (depositSession != null && depositSession.getDepositedChecks().size() > 0) {
                            mCallback.onSuccess();
                            launchConfirmationActivity();
                        }
                        else {
                        	DepositUtils.destroySession();
                        	promptOpinionLab();
                        }
                    }
                },
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
    }
    
    public void onErrorResponse (USAAServiceRequest request, USAAServiceInvokerException ex) {
        Logger.eml("800019", "D@M Submit Error - Android DepositChecksFragment", ex);
        String errorMessage = "Request failed. Please try again.";

        // A transport failure marks the check in flight with a generic message and moves on to the
        // next check. After the user confirms cancel, it is dropped like a response.
        if (!isCancelled && !checkDepositQueueList.isEmpty()) {
            DMCheck check = checkDepositQueueList.get(0);
            check.setDepositErrorMessage(errorMessage);
            depositSession.updateCheckWithErrorMessage(check);
            validateTotalDeposits(check);
        }
    }
    
    /**
     * Implement locationFound() from IDeviceLocationDelegate
     * @param location
     */
    @Override
    public void locationFound(Location location) {
        // Only the first fix starts the deposit; later location callbacks are ignored so the queue
        // is never rebuilt while uploads are in flight.
        if (!locationFound) {
            this.location = location;
            locationFound = true;
            startDeposit();
        }
    }
    
    /**
     * Implement locationNotAvailable() from IDeviceLocationDelegate
     */
    @Override
    public void locationNotAvailable(LocationError locError) {
        // With every provider disabled, no upload is started; the activity is told to show errors
        // instead.
        if (locError == LocationError.ALL_PROVIDERS_DISABLED
                || locError == LocationError.ALL_NON_FUSED_PROVIDERS_DISABLED) {
            LocationErrorDialogHelper.showDialog(locError);
            if (mCallback != null) {
                mCallback.displayErrors();
            }
        }
        else {
            // Any other location error still deposits, but without a fix the request carries no
            // latitude, longitude or accuracy.
            locationFound = false;
            startDeposit();
        }
    }

    /**
     * Show a ConfirmDialogFragment that, when yes/no clicked, completes the deposit process.
     */
    public void popDepositFailedWithErrorsConfirmDialogFragment() {
        
        DialogHelper.showConfirmDialogFragment(
                getFragmentManager(),
                "Dialog", 
                getString(R.string.alert_checks_failed_to_deposit_0_checks, depositSession.getUndepositedChecks().size()),
                getString(R.string.yes), 
                getString(R.string.no), 
                new DialogInterface.OnClickListener() {

                    // "Yes" returns the user to the error display.
                    public void onClick(DialogInterface dialog, int which) {
                        mCallback.displayErrors();
                    }
                }, 
                new DialogInterface.OnClickListener() {

                    // "No" ends the deposit the same way as cancelling: confirmation if any check
                    // went through, otherwise the session is discarded.
                    public void onClick(DialogInterface dialog, int which) {
                        if (depositSession.getDepositedChecks().size() > 0) {
                            mCallback.onSuccess();
                            launchConfirmationActivity();
                        }
                        else {
                        	DepositUtils.destroySession();
                        	promptOpinionLab();
                        }
                    }
                },
                new DialogInterface.OnCancelListener() {
                    // Dismissing the dialog also returns to the error display.
                    public void onCancel(DialogInterface dialog) {
                        mCallback.displayErrors();
                    }
                });
    }
    
}
