package com.qualevik.sdk.face;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.InputStream;

/**
 * Verifier sdk entry point
 */
public class Verifier {

    /**
     * Not final, so reassigning it changes which engine name getInstance accepts.
     */
    public static String DEFAULT_PROVIDER = "com.qualevik.algorithm.four";

    /**
     * getInstance loads a FaceEngine of a given name.
     *
     * @param context       the context
     * @param engineName    the name of the engine
     * @param maxWidth      the processing width of the face engine.
     * @param maxHeight     the processing height of the face engine.
     * @return FaceEngine or null if not found
     */
    public static FaceEngine getInstance(Context context, String engineName, int maxWidth, int maxHeight) {
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        // openAsset yields null when license.txt is absent or cannot be opened.
        InputStream licenseInputStream = openAsset(activity, "license.txt");
        License license = new License(licenseInputStream);

        // These checks only raise dialogs; the engine below is created whatever their outcome.
        if (license.isVerified()) {
            Log.d("DAON", "Initialize: License OK");

            String packageName = activity.getPackageName();
            String licenseAppPackageName = license.getPackageName();

            // The licensed name acts as a prefix: a license for a.b accepts a.b.c.
            if (!packageName.startsWith(licenseAppPackageName)) {
                showErrorDialog(activity, "Package name mismatch.\n\n" + packageName + "\n\n" + "License:\n" + licenseAppPackageName);
            }

            if (license.hasExpired()) {
                showErrorDialog(activity, "License has expired");
            }
        } else {
            Log.d("DAON", "Initialize: License not verified");
            showErrorDialog(activity, "Unable to verify license");
        }

        FaceEngine faceEngine = null;

        // Only DEFAULT_PROVIDER is recognised; any other name, including null, returns null.
        if (DEFAULT_PROVIDER.equals(engineName)) {
            faceEngine = new ProviderOneAndFour(context,maxWidth, maxHeight);
        }

        return faceEngine;
    }

    /**
     * Get the input stream for the named asset file
     *
     * @param activity the Activity
     * @param filename the filename
     * @return the InputStream or null if it cannot be opened.
     */
    private static InputStream openAsset(Activity activity, String filename) {
        AssetManager assetManager = activity.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(filename);
        } catch(Exception e) {
            //asset file could not be opened
        }
        return inputStream;
    }

    /**
     * Display an alert dialog on top of the specified Activity.
     *
     * @param activity the Activity on which the dialog should be displayed.
     * @param message the message that should be displayed in the dialog.
     */
    private static void showErrorDialog(final Activity activity, final String message) {
        if (activity != null) {
            // Dialogs must be built and shown on the UI thread, so this may be called from any
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(message)
                            .setTitle("IdentityX Device SDK");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    // If the dialog cannot be shown, the message is only logged.
                    try {
                        alertDialog.show();
                    } catch(Exception e) {
                        Log.d("DAON", message);
                    }
                }
            });
        }
    }

}
