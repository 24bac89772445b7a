/*
 * Builds one of three screens from a single layout, chosen by the integer fragment_type argument.
 * Type 8 offers a camera button and a button that starts the upload progress bar and moves on to
 * type 9, type 9 leaves only a done button that finishes the flow, and type 10 shows a button that
 * starts authentication. onAttach binds the host as the callback, and onCreateView finds every
 * view and calls the matching setup method. Each setup method fetches its texts from the client
 * configuration, then sets texts, listeners and visibility. getPageInfo reads the same stored type
 * to name the page, and setDoneButtonEnable lets the host undo the done button disabling made on
 * screen 10.
 */
package com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.app.PhotoInspectionAppActivity;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.usaa.R;

public class PhotoInspectionCompleteFragment extends Fragment implements
		ITaggablePage {

	/**
	 * Set in onAttach, which runs before onCreateView, so the listeners wired later can rely on
	 * it.
	 */
	private PhotoInspectionAppCallback callbackListener;
	/**
	 * Boxed and null until onCreateView reads the argument; getPageInfo switches on it, so calling
	 * that earlier would throw NullPointerException on unboxing.
	 */
	private Integer type = null;

	private Button topButton = null;
	private Button middleButton = null;
	private Button bottomButton = null;
	private Button doneButton = null;
	private TextView pageTitle = null;
	private TextView topInstruction = null;
	private TextView bottomInstruction = null;

	private View line1 = null;
	private View line2 = null;
	private View line3 = null;
	private View line4 = null;
	private View line5 = null;

	/**
	 * Filled only by the setup method for the current type, and only when ccm is not null; any
	 * string a given setup does not fetch stays null.
	 */
	private String pageTitleText;
	private String topInstructionText;
	private String bottomInstructionText;
	private String topButtonText;
	private String middleButtonText;
	private String bottomButtonText;

	/**
	 * Shared configuration singleton, taken once when the fragment object is built; each setup
	 * method checks it for null before use.
	 */
	private ClientConfigurationManager ccm = ClientConfigurationManager.getInstance();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// A host that does not implement the callback fails here, at attach time, rather than
			// at the first click.
			callbackListener = (PhotoInspectionAppCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement PhotoInspectionAppCallback");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Bundle.getInt returns 0 for a missing key, and 0 matches no case below, so the layout
		// would then show as inflated with no texts or listeners set.
		type = this.getArguments().getInt("fragment_type");

		View v = inflater.inflate(R.layout.fragment_photo_inspection_complete,
				container, false);

		topButton = (Button) v.findViewById(R.id.fragment_photo_insp_comp_topButton);
		middleButton = (Button) v.findViewById(R.id.fragment_photo_insp_comp_middleButton);
		bottomButton = (Button) v.findViewById(R.id.fragment_photo_insp_comp_bottomButton);
		doneButton = (Button) v.findViewById(R.id.fragment_photo_insp_comp_done_button);
		pageTitle = (TextView) v.findViewById(R.id.fragment_title);
		topInstruction = (TextView) v.findViewById(R.id.fragment_photo_insp_comp_top_instruction);
		bottomInstruction = (TextView) v.findViewById(R.id.fragment_photo_insp_comp_bottom_instruction);

		line1 = v.findViewById(R.id.fragment_photo_insp_comp_linebreak1);
		line2 = v.findViewById(R.id.fragment_photo_insp_comp_linebreak2);
		line3 = v.findViewById(R.id.fragment_photo_insp_comp_linebreak3);
		line4 = v.findViewById(R.id.fragment_photo_insp_comp_linebreak4);
		line5 = v.findViewById(R.id.fragment_photo_insp_comp_linebreak5);

		// For example, an argument of 9 runs setupCompletePage, which hides the three option
		// buttons and leaves only the done button.
		switch (type) {
		case 8:
			setupVehicleDamageCompletePage();
			break;
		case 9:
			setupCompletePage();
			break;
		case 10:
			setupResumePage();
			break;
		default:
			break;
		}

		return v;

	}

	/**
	 * Screen 8: the top and middle buttons stay active, while the bottom button, two separators
	 * and the done button are hidden.
	 */
	private void setupVehicleDamageCompletePage() {

		if (ccm != null) {
			// Each lookup passes a config namespace, a key and the bundled string resource of the
			// same meaning as its third argument.
			this.pageTitleText = ccm.getProperty("pc/claims/photoest",
					"pinsp_veh_complete_title",
					getResources().getString(R.string.photoinsp_veh_complete_title));
			this.topInstructionText = ccm.getProperty("pc/claims/photoest",
					"pinsp_veh_complete_top_instr",
					getResources().getString(R.string.photoinsp_veh_complete_top_instr));
			this.topButtonText = ccm.getProperty("pc/claims/photoest",
					"pinsp_veh_complete_top_btn",
					getResources().getString(R.string.photoinsp_veh_complete_top_btn));
			this.middleButtonText = ccm.getProperty("pc/claims/photoest",
					"pinsp_veh_complete_middle_btn",
					getResources().getString(R.string.photoinsp_veh_complete_middle_btn));
		}

		pageTitle.setText(pageTitleText);
		topInstruction.setText(topInstructionText);
		topButton.setText(topButtonText);
		topButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((PhotoInspectionAppActivity) getActivity())
						.startUploadProgressBar();
				((PhotoInspectionAppActivity) getActivity())
						.launchCompleteFragment(9);
			}
		});
		middleButton.setText(middleButtonText);
		middleButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((PhotoInspectionAppActivity) getActivity())
						.launchCameraActivity(0);
			}
		});

		// GONE drops the bottom button and line4 from the layout, while INVISIBLE on line5 and the
		// done button keeps the space they take.
		bottomButton.setVisibility(View.GONE);

		line4.setVisibility(View.GONE);
		line5.setVisibility(View.INVISIBLE);

		doneButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Screen 9: the three option buttons get texts and listeners but are then hidden, so only the
	 * done button can be tapped.
	 */
	private void setupCompletePage() {

		if (ccm != null) {
			this.pageTitleText = ccm.getProperty("pc/claims/photoest",
					"pinsp_complete_title",
					getResources().getString(R.string.photoinsp_complete_title));
			this.topInstructionText = ccm.getProperty("pc/claims/photoest",
					"pinsp_complete_top_instr",
					getResources().getString(R.string.photoinsp_complete_top_instr));
			this.bottomInstructionText = ccm.getProperty(
					"pc/claims/photoest", "pinsp_complete_bottom_instr",
					getResources().getString(R.string.photoinsp_complete_bottom_instr));
			this.topButtonText = ccm.getProperty("pc/claims/photoest",
					"pinsp_complete_top_btn",
					getResources().getString(R.string.photoinsp_complete_top_btn));
			this.middleButtonText = ccm.getProperty("pc/claims/photoest",
					"pinsp_complete_middle_btn",
					getResources().getString(R.string.photoinsp_complete_middle_btn));
			this.bottomButtonText = ccm.getProperty("pc/claims/photoest",
					"pinsp_complete_bottom_btn",
					getResources().getString(R.string.photoinsp_complete_bottom_btn));
		}

		pageTitle.setText(pageTitleText);
		topInstruction.setText(topInstructionText);
		topInstruction.setVisibility(View.VISIBLE);
		// Left alignment is set only on this screen; the other screens keep the layout's gravity.
		topInstruction.setGravity(Gravity.LEFT);
		bottomInstruction.setText(bottomInstructionText);
		topButton.setText(topButtonText);
		topButton.setVisibility(View.GONE);
		topButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((PhotoInspectionAppActivity) getActivity()).popAllBackStack();
				((PhotoInspectionAppActivity) getActivity()).finish();
			}
		});
		middleButton.setText(middleButtonText);
		middleButton.setVisibility(View.GONE);
		middleButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callbackListener.launchPhoneActivity();
			}
		});
		bottomButton.setText(bottomButtonText);
		bottomButton.setVisibility(View.GONE);
		// Shares the launchCamera listener, which opens the camera with type 0.
		bottomButton.setOnClickListener(launchCamera);

		line1.setVisibility(View.GONE);
		line2.setVisibility(View.GONE);
		line3.setVisibility(View.GONE);
		line4.setVisibility(View.GONE);

		// This label comes straight from resources, not from the client configuration.
		doneButton
				.setText(R.string.photoinsp_fragment_complete_done_button_text);
		doneButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands the end of the flow to the host activity.
				callbackListener.finishPhotoInspection();
			}
		});
	}

	/**
	 * Screen 10: only the title, the instruction and the done button remain, and the done button
	 * takes the take-photo label and starts authentication.
	 */
	private void setupResumePage() {

		if (ccm != null) {
			this.pageTitleText = ccm.getProperty("pc/claims/photoest",
					"pinsp_resume_title",
					getResources().getString(R.string.photoinsp_resume_title));
			this.topInstructionText = ccm.getProperty("pc/claims/photoest",
					"pinsp_resume_instruction",
					getResources().getString(R.string.photoinsp_resume_instruction));
			this.bottomButtonText = ccm.getProperty("pc/claims/photoest",
					"pinsp_resume_take_photo_btn",
					getResources().getString(R.string.photoinsp_resume_take_photo_btn));
		}

		pageTitle.setText(pageTitleText);
		topInstruction.setText(topInstructionText);
		topInstruction.setVisibility(View.VISIBLE);
		bottomInstruction.setVisibility(View.GONE);
		topButton.setVisibility(View.GONE);
		middleButton.setText(middleButtonText);
		middleButton.setVisibility(View.GONE);
		bottomButton.setText(bottomButtonText);
		bottomButton.setVisibility(View.GONE);

		line1.setVisibility(View.GONE);
		line2.setVisibility(View.GONE);
		line3.setVisibility(View.GONE);
		line4.setVisibility(View.GONE);

		// Reuses the take-photo text fetched into bottomButtonText as the done button label.
		doneButton.setText(bottomButtonText);
		doneButton.setOnClickListener(launchCameraResume);
	}

	/**
	 * Used as the click listener for the bottom button on screen 9.
	 */
	OnClickListener launchCamera = new OnClickListener() {

		@Override
		public void onClick(View v) {
			callbackListener.launchCameraActivity(0);
		}
	};

	/**
	 * Wired only to the done button on screen 10.
	 */
	OnClickListener launchCameraResume = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Disabled first so that repeated taps cannot start authentication twice;
			// setDoneButtonEnable is the only code here that enables it again.
			doneButton.setEnabled(false);
			// Resets the host's progress to 0 before authentication starts.
			callbackListener.setProgressStatus(0);
			callbackListener.authenticate();
		}
	};

	/**
	 * Throws NullPointerException if called before onCreateView has found the done button.
	 */
	public void setDoneButtonEnable() {
		doneButton.setEnabled(true);
	}

	@Override
	public PageTypeDO getPageInfo() {
		String pageName = null;
		switch (type) {
		case 8:
			pageName = "PhotoInspection: Take additional photo page";
			break;
		case 9:
			pageName = "PhotoInspection: Complete page";
			break;
		case 10:
			pageName = "PhotoInspection: Re-entered the PhotoInspection Application ";
			break;
		}

		// All fields except the page name are fixed codes, the same as on the decision page.
		PageTypeDO pt = new PageTypeDO(
				"svc",
				"pnc",
				"aut",
				"aut",
				"n_a",
				"n_a", pageName);
		return pt;
	}
}
