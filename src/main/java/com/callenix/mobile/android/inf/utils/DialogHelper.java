package com.callenix.mobile.android.inf.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.callenix.mobile.android.inf.application.BaseActivityInfrastructure;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;

/**
 * Dialog helper for displaying common dialogs throughout the application.
 */
public class DialogHelper extends BaseActivityInfrastructure
{

   /** The single dialog builder. */
   private static Builder objBuilder;

   /** The single dialog. */
   private static AlertDialog objDialog;

   /**
    * Dismiss.
    */
   public static void dismiss()
   {
      // Dismissing a dialog whose window is no longer attached, for example after its Activity has
      // finished, throws IllegalArgumentException. It is swallowed here so callers can dismiss
      // unconditionally.
      try
      {
         if (isDialogShowing())
         {
            objDialog.dismiss();
         }
      }
      catch (IllegalArgumentException iae)
      {
         // Swallowing exception.
      }
   }

   /**
    * Helper method for readable coding.
    *
    * @return true, if is dialog showing
    */
   public static boolean isDialogShowing()
   {
      // False when no dialog has been shown yet through this class.
      boolean isShowing = false;
      if (objDialog != null)
      {
         isShowing = objDialog.isShowing();
      }
      return isShowing;
   }

   /**
    * Show a simple toast.
    * 
    * @param message
    *           the message
    */
   public static void showToastMessage(CharSequence message)
   {
      // Defaults to Toast.LENGTH_SHORT.
      showToastMessage(message, Toast.LENGTH_SHORT);
   }

   /**
    * Show a simple toast.
    * 
    * @param message
    *           the message
    * @param duration
    *           the toast length
    */
   public static void showToastMessage(CharSequence message, int duration)
   {
      // The application context is used so the toast does not depend on an Activity that may be
      // finishing. duration is expected to be Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
      Toast.makeText(BaseApplicationSession.getInstance(), message, duration).show();
   }

   /**
    * Method receives the data that will populate the dialog and message fields
    * and displays the Alert dialog. The close button dismisses the dialog.
    * 
    * Method brokers the method overloaded below.
    * 
    * @param context
    *           The calling Activity
    * @param Title
    *           String for the Dialog title
    * @param Message
    *           CarSequence for the message contents of the dialog
    * @param iconId
    *           The id of the icon
    */
   public static void showAlertDialog(Context context, String Title, CharSequence Message, int iconId)
   {
      // Its behavior matches the default at 179. An explicit dismiss keeps the close behavior
      // visible in the log.
      OnClickListener dl = new OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int whichButton)
         {
            Logger.d("DialogHelper", "Close alert called. ");
            dialog.dismiss();
         }
      };

      showAlertDialog(context, Title, Message, iconId, dl);
   }

   /**
    * This method will handle constructing a dialog with a title, message string
    * and an "OK" close button. Optionally we are passing in the icon.
    * 
    * The calling context is required and the icon passed in expects the
    * identifier of a drawable resource.
    * 
    * @param context
    *           Calling Activity
    * @param Title
    *           Title of the Alert Dialog
    * @param Message
    *           The Message of the dialog
    * @param iconId
    *           Identifier of the icon drawable resource.
    * @param dl
    *           Listener to execute when the close button is clicked.
    */
   public static void showAlertDialog(Context context, String Title, CharSequence Message, int iconId,
            DialogInterface.OnClickListener dl)
   {
      // The button label is the fixed text "OK" rather than a string resource.
      showAlertDialog(context, Title, Message, iconId, "OK", dl);
   }

   /**
    * Show alert dialog.
    * 
    * @param context
    *           the context
    * @param Title
    *           the title
    * @param Message
    *           the message
    * @param iconId
    *           the icon id
    * @param BtnText
    *           the btn text
    * @param dialogListenter
    *           the dialog listenter
    */
   public static void showAlertDialog(Context context, String Title, CharSequence Message, int iconId,
            String BtnText, DialogInterface.OnClickListener dialogListenter)
   {
      // A null context shows nothing and leaves objDialog unchanged.
      if (context != null)
      {
         // A null listener is replaced with one that only dismisses, so the single button always
         // closes the dialog.
         if (dialogListenter == null)
         {
            dialogListenter = new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int whichButton)
               {
                  Logger.d("DialogHelper", "Close alert called. ");
                  dialog.dismiss();
               }
            };
         }

         objBuilder = new Builder(context);

         // An empty or null title falls back to "Alert". The cancelable overload below does not
         // apply this default.
         if (!StringFunctions.isNullOrEmpty(Title))
         {
            objBuilder.setTitle(Title);
         }
         else
         {
            // Default Value
            objBuilder.setTitle("Alert");
         }

         objBuilder.setMessage(Message);

         // Any id of 0 or less, such as the -1 passed from the dialer fallback, means no icon.
         if (iconId > 0)
         {
            objBuilder.setIcon(iconId);
         }

         objBuilder.setNeutralButton(BtnText, dialogListenter);

         objDialog = objBuilder.create();
         // setCanceledOnTouchOutside is a Dialog method, not a Builder method, so it must come
         // after create(). Back still cancels, because the builder default is cancelable.
         objDialog.setCanceledOnTouchOutside(false);
         objDialog.show();
      }
   }

   /**
    * Method will handle constructing the dialog with a title, message string
    * and an OK button. Optionally we are passing in the icon.
    * 
    * The calling context is required and the icon passed in expects the
    * identifier of a drawable resource. The listener of the button and
    * whether or not the dialog can be cancelled may be specified.
    * 
    * Added Key Listener
    * 
    * @param context
    *           Callign Activity
    * @param Title
    *           tite of the dialog
    * @param Message
    *           Message of the dialog
    * @param iconId
    *           Resource file and image specifier
    * @param dl
    *           listener to execute when the close button is clicked
    * @param cancelableInd
    *           a value specifying whether or not the dialog can be dismissed
    */
   public static void showAlertDialog(Context context, String Title, CharSequence Message, int iconId,
            OnClickListener dl, boolean cancelableInd)
   {
      if (context != null)
      {
         objBuilder = new Builder(context);

         objBuilder.setTitle(Title);
         objBuilder.setMessage(Message);
         // Unlike the overload above, the icon is set unconditionally and the title has no
         // default.
         objBuilder.setIcon(iconId);

         objBuilder.setNeutralButton(android.R.string.ok, dl);

         objBuilder.setCancelable(cancelableInd);

         // With cancelable set to false, back is already blocked. This listener additionally
         // swallows the search key, and every other key still goes to the default handling.
         if (!cancelableInd)
         {
            // Add Key Listener
            objBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
               public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
               {
                  if (keyCode == KeyEvent.KEYCODE_SEARCH)
                  {
                     // Consume the search key
                     return true;
                  }
                  else
                  {
                     // Let Android process the key
                     return false;
                  }
               }
            });
         }

         objDialog = objBuilder.create();
         objDialog.setCanceledOnTouchOutside(false);
         objDialog.show();
      }
   }

   /**
    * This method is basically just a wrapper for the method below it. The only
    * difference is that you don't have to pass in the strings for the display
    * of the positive and negative buttons.
    * 
    * @param context
    *           Context of the Calling Activity
    * @param title
    *           Title of the Dialog
    * @param message
    *           String message of the Dialog
    * @param iconID
    *           Identifier for the icon used to resource the underlying
    *           activity.
    * @param onPositiveListener
    *           onClickListener
    * @param onNegativeListener
    *           onClickListener
    */
   public static void showGenericChoiceDialog(Context context, String title, CharSequence message, int iconID,
            DialogInterface.OnClickListener onPositiveListener, DialogInterface.OnClickListener onNegativeListener)
   {
      // Eight arguments with two labels resolve to the overload just below. That overload in turn
      // passes a null cancel listener.
      DialogHelper.showGenericChoiceDialog(context, title, message, iconID, "OK", onPositiveListener, "Cancel",
               onNegativeListener);
   }

   /**
    * 
    * showGenericChoiceDialog
    * <p>
    * Generates a dialog window that may be used in any
    * 
    * @param context
    *           Context of the Calling Activity
    * @param title
    *           Title of the Dialog
    * @param message
    *           CharSequence message of the Dialog
    * @param iconID
    *           Identifier for the icon used to graphically resource the
    *           underlying Activity.
    * @param positiveChoiceString
    *           String used to describe the positive button.
    * @param onPositiveListener
    *           onClickListener
    * @param negativeChoiceString
    *           String used to describe the negative button.
    * @param onNegativeListener
    *           onClickListener
    * @param cancelableInd
    *           a value specifying whether or not the dialog can be cancelled
    */
   public static void showGenericChoiceDialog(Context context, String title, CharSequence message, int iconID,
            CharSequence positiveChoiceString, DialogInterface.OnClickListener onPositiveListener,
            CharSequence negativeChoiceString, DialogInterface.OnClickListener onNegativeListener,
            boolean cancelableInd)
   {
      // Unlike showAlertDialog, there is no null check here, so the context must not be null.
      objBuilder = new Builder(context);
      objBuilder.setTitle(title);
      objBuilder.setMessage(message);
      objBuilder.setIcon(iconID);

      objBuilder.setPositiveButton(positiveChoiceString, onPositiveListener);
      objBuilder.setNegativeButton(negativeChoiceString, onNegativeListener);

      objBuilder.setCancelable(cancelableInd);

      if (!cancelableInd)
      {
         // Consume the search Key
         objBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
               if (keyCode == KeyEvent.KEYCODE_SEARCH)
               {
                  // Consume the search key
                  return true;
               }
               else
               {
                  // Let Android process the key
                  return false;
               }
            }
         });
      }

      objDialog = objBuilder.create();
      objDialog.setCanceledOnTouchOutside(false);
      objDialog.show();
   }

   /**
    * 
    * showGenericChoiceDialog
    * <p>
    * Generates a dialog window that may be used in any
    * 
    * @param context
    *           Context of the Calling Activity
    * @param title
    *           Title of the Dialog
    * @param message
    *           CharSequence message of the Dialog
    * @param iconID
    *           Identifier for the icon used to graphically resource the
    *           underlying Activity.
    * @param positiveChoiceString
    *           String used to describe the positive button.
    * @param onPositiveListener
    *           onClickListener
    * @param negativeChoiceString
    *           String used to describe the negative button.
    * @param onNegativeListener
    *           onClickListener
    */
   public static void showGenericChoiceDialog(Context context, String title, CharSequence message, int iconID,
            CharSequence positiveChoiceString, DialogInterface.OnClickListener onPositiveListener,
            CharSequence negativeChoiceString, DialogInterface.OnClickListener onNegativeListener)
   {
      // A null literal cannot bind to the boolean parameter, so this resolves to the
      // OnCancelListener overload. The dialog keeps the builder's default and stays cancelable.
      DialogHelper.showGenericChoiceDialog(context, title, message, iconID, positiveChoiceString, onPositiveListener,
               negativeChoiceString, onNegativeListener, null);
   }

   /**
    * 
    * showGenericChoiceDialog
    * <p>
    * Generates a dialog window that may be used in any
    * 
    * @param context
    *           Context of the Calling Activity
    * @param title
    *           Title of the Dialog
    * @param message
    *           CharSequence message of the Dialog
    * @param iconID
    *           Identifier for the icon used to graphically resource the
    *           underlying Activity.
    * @param positiveChoiceString
    *           String used to describe the positive button.
    * @param onPositiveListener
    *           onClickListener
    * @param negativeChoiceString
    *           String used to describe the negative button.
    * @param onNegativeListener
    *           onClickListener
    * @param onCancelListener
    *           the on cancel listener
    */
   public static void showGenericChoiceDialog(Context context, String title, CharSequence message, int iconID,
            CharSequence positiveChoiceString, DialogInterface.OnClickListener onPositiveListener,
            CharSequence negativeChoiceString, DialogInterface.OnClickListener onNegativeListener,
            OnCancelListener onCancelListener)
   {
      objBuilder = new Builder(context);
      objBuilder.setTitle(title);
      objBuilder.setMessage(message);
      objBuilder.setIcon(iconID);

      objBuilder.setPositiveButton(positiveChoiceString, onPositiveListener);
      objBuilder.setNegativeButton(negativeChoiceString, onNegativeListener);

      // Without a listener, cancelling just closes the dialog and neither button listener runs.
      if (onCancelListener != null)
      {
         objBuilder.setOnCancelListener(onCancelListener);
      }

      objDialog = objBuilder.create();
      objDialog.setCanceledOnTouchOutside(false);
      objDialog.show();
   }

   /**
    * Display a call dialog.
    * 
    * @param context
    *           the context
    * @param title
    *           the title
    * @param message
    *           the message
    * @param dialerUrl
    *           the dialer url
    * @param positive
    *           the positive
    * @param negative
    *           the negative
    * @param positiveButtonListener
    *           the positive button listener
    * @param negativeButtonListener
    *           the negative button listener
    */
   public static void showCallDialog(Context context, String title, CharSequence message, String dialerUrl,
            String positive, String negative, DialogInterface.OnClickListener positiveButtonListener,
            DialogInterface.OnClickListener negativeButtonListener)
   {
      // Both buttons call the caller's listeners. Dialing, if any, is up to
      // positiveButtonListener.
      dialerUrl.substring(4);

      final Uri phoneNo = Uri.parse(dialerUrl.replace("USAA", "").replace("(", "").replace(")", "").replace(" ", ""));

      objBuilder = new Builder(context);

      objBuilder.setTitle(title);
      objBuilder.setMessage(message);
      // The outgoing-call icon is always used. There is no icon parameter.
      objBuilder.setIcon(android.R.drawable.sym_call_outgoing);

      objBuilder.setPositiveButton(positive, positiveButtonListener);

      objBuilder.setNegativeButton(negative, negativeButtonListener);

      objDialog = objBuilder.create();
      objDialog.setCanceledOnTouchOutside(false);
      objDialog.show();
   }

   /**
    * Builds a dialog that confirms that the user wants to dial a number.
    * 
    * @param context
    *           Context of the Calling Activity
    * @param dialerUrl
    *           The number to dial (string)
    */
   @SuppressLint("NewApi")
   public static void showCallDialog(Context context, String dialerUrl)
   {
      // The context is copied into a final local so the anonymous listeners can capture it.
      final Context mContext = context;
      final String TELEPHONE_PREFIX = BaseApplicationSession.getInstance().getString(R.string.tel_string);
      // When the url contains the telephone prefix, the displayed text is whatever follows that
      // prefix; otherwise it is the whole url. split takes a regular expression, so the prefix is
      // matched as a pattern. For example, the prefix followed by "555-0100" displays "Call
      // 555-0100?".
      final String phoneText = dialerUrl.contains(TELEPHONE_PREFIX) ? dialerUrl.split(TELEPHONE_PREFIX)[1] : dialerUrl;

      // Removes the fixed word, the parentheses and the spaces, but keeps dashes. For example
      // "tel:(210) 555-0100" becomes "tel:210555-0100". The displayed text at 511 keeps its
      // original formatting.
      final Uri phoneNo = Uri.parse(dialerUrl.replace("USAA", "").replace("(", "").replace(")", "").replace(" ", ""));

      objBuilder = new Builder(context);

      objBuilder.setTitle("Call Confirmation");
      objBuilder.setMessage("Call " + phoneText + "?");
      objBuilder.setIcon(android.R.drawable.sym_call_outgoing);

      objBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int whichButton)
         {
            // ACTION_DIAL only opens the dialer with the number filled in. The user still has to
            // place the call, so no call permission is needed.
            Intent i = new Intent(Intent.ACTION_DIAL, phoneNo);
            try
            {
               mContext.startActivity(i);
            }
            catch (ActivityNotFoundException ae)
            {
               // No dialer available: copy the phone number to the device's
               // clipboard instead.
               dialog.dismiss();
               ClipboardManager clipboardManager = (ClipboardManager) mContext.getApplicationContext().getSystemService(
                        Context.CLIPBOARD_SERVICE);
               ClipData phoneNumberData = ClipData.newPlainText("phone number", phoneText);
               clipboardManager.setPrimaryClip(phoneNumberData);
               showAlertDialog(mContext, "",
                        "Unable to find dialer application on your device. Phone number has been copied to the clipboard instead.",
                        -1);
            }

            // This runs after the try block on both paths, including when the dialer was not
            // found.
            Logger.d("DialogHelper", "executePhone::found telephone component, dialing call ignoring link");
         }
      });

      objBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int whichButton)
         {
            objDialog.dismiss();
            // Do nothing, basically cancel the dialog_
            Logger.d("DialogHelper", "executePhone::found telephone component, call cancelled by user.");
         }
      });

      objDialog = objBuilder.create();
      objDialog.setCanceledOnTouchOutside(false);
      objDialog.show();

   }

   /**
    * Displays a confirmation dialog with a title, message and OK / Cancel
    * buttons.
    * 
    * @param context
    *           Context of the calling activity.
    * @param title
    *           Title of the Dialog
    * @param message
    *           Message Displayed to the user
    * @param positiveButtonListener
    *           onClickListener
    * @param negativeButtonListener
    *           onClickListener
    */
   public static void confirmActionDialog(Context context, String title, CharSequence message,
            DialogInterface.OnClickListener positiveButtonListener, DialogInterface.OnClickListener negativeButtonListener)
   {
      objBuilder = new Builder(context);
      objBuilder.setTitle(title);
      objBuilder.setMessage(message);
      // The clear/cancel menu icon is always used.
      objBuilder.setIcon(android.R.drawable.ic_menu_close_clear_cancel);

      objBuilder.setPositiveButton(android.R.string.ok, positiveButtonListener);

      objBuilder.setNegativeButton(android.R.string.cancel, negativeButtonListener);

      objDialog = objBuilder.create();
      objDialog.setCanceledOnTouchOutside(false);
      objDialog.show();
   }

   /**
    * This method is for providing the client the ability to set the dialog text
    * and behavior for the positive button and negative button. In addition the
    * Message and Keylistener for the Dialog Can be set.
    * 
    * @param context
    *           Context of the Calling Activity.
    * @param title
    *           Title of the Dialog.
    * @param message
    *           Message describing the action necessary.
    * @param negativeButtonText
    *           String for the text of the negative button.
    * @param negativeButtonListener
    *           Android UI OnClickListener object used to Get the interaction
    *           with the negative button.
    * @param positiveButtonText
    *           String for the text of the positive button.
    * @param positiveButtonListener
    *           onClickListener
    * @param onKeyListener
    *           key listener set on the dialog
    */
   public static void confirmActionDialog(Context context, String title, String message, String negativeButtonText,
            DialogInterface.OnClickListener negativeButtonListener, String positiveButtonText,
            DialogInterface.OnClickListener positiveButtonListener, DialogInterface.OnKeyListener onKeyListener)
   {
      objBuilder = new Builder(context);
      objBuilder.setTitle(title);
      objBuilder.setMessage(message);

      // The platform places buttons by role, not by call order, so setting negative before
      // positive does not change the layout.
      objBuilder.setNegativeButton(negativeButtonText, negativeButtonListener);

      objBuilder.setPositiveButton(positiveButtonText, positiveButtonListener);

      objDialog = objBuilder.create();
      // The key listener goes on the created dialog rather than the builder. It sees keys before
      // the default handling and can consume back.
      objDialog.setOnKeyListener(onKeyListener);

      objDialog.setCanceledOnTouchOutside(false);
      objDialog.show();
   }

   /**
    * Wrapper for confirmActionDialog using the default title
    * "Continue Confirmation".
    * 
    * @param context
    *           Context of the Calling Activity.
    * @param message
    *           String message of the Dialog
    * @param positiveButtonListener
    *           onClickListener
    * @param negativeButtonListener
    *           onClickListener
    */
   public static void confirmActionDialog(Context context, String message,
            DialogInterface.OnClickListener positiveButtonListener, DialogInterface.OnClickListener negativeButtonListener)
   {
      String title = "Continue Confirmation";
      // The message is a String, so this resolves to the five-argument CharSequence overload
      // rather than the eight-argument one.
      confirmActionDialog(context, title, message, positiveButtonListener, negativeButtonListener);
   }

   /**
    * Confirm and Log Off the user from the Application.
    * 
    * The cancel button finishes the calling Activity without logging off.
    * 
    * @param context
    *           Context of the calling Activity.
    * @param Logoff
    *           DialogInterface.OnClickListener executed when the user chooses
    *           to log off.
    */
   public static void showExitAndLogoffDialog(Context context, DialogInterface.OnClickListener Logoff)
   {
      Logger.d("DialogHelper", "Show Exit Dialog Invoked.");
      final Context innerContext = context;

      objBuilder = new Builder(context);

      objBuilder.setTitle("Log Off Application");
      objBuilder.setMessage("Would you like to Log Off before backing out of the USAA App?");

      // Logging off is left entirely to the caller's listener. This class does nothing on OK.
      objBuilder.setPositiveButton(R.string.ok, Logoff);
      objBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int whichButton)
         {
            Logger.d("DialogHelper", "Cancel exit application called. ");
            // Cancel finishes the calling Activity without logging off, but only when the context
            // is an Activity. Otherwise the click only closes the dialog.
            if (innerContext instanceof Activity)
            {
               ((Activity) innerContext).finish();
            }
         }
      });

      objDialog = objBuilder.create();
      objDialog.setCanceledOnTouchOutside(false);

      objDialog.show();

   }

   /**
    * Display a properly formatted dialog looping through the Display messages.
    * <p>
    * 
    * @param context
    *           the context
    * @param messages
    *           the messages
    */
   public static void showDisplayMessages(Context context, DisplayMessage[] messages)
   {
      DisplayMessage dm = null;
      String title = null;
      String message = null;
      StringBuilder sb = null;

      // A null array is not accepted. An empty array sets neither title nor message, so nothing is
      // shown.
      if (messages.length == 1)
      {
         // With exactly one message, its type becomes the title. If either the type or the text is
         // null, the check at 732 shows nothing.
         dm = messages[0];
         title = dm.getType();
         message = dm.getMsgText();
      }
      else if (messages.length > 1)
      {
         title = "Server Alert";
         sb = new StringBuilder();

         for (DisplayMessage current : messages)
         {
            dm = current;
            // Each message becomes a line of the form type, tab, text. A null type or text is
            // appended as the word "null".
            sb.append(dm.getType()).append('\t').append(dm.getMsgText()).append('\n');
         }
         // Drops the trailing newline. For example, {ERROR,"A"} and {INFO,"B"} produce
         // "ERROR\tA\nINFO\tB".
         sb.deleteCharAt(sb.length() - 1);
         message = sb.toString();
      }

      if (title != null && message != null)
      {
         // An icon id of 0 fails the iconId > 0 test, so no icon is shown.
         showAlertDialog(context, title, message, 0);
      }
   }

   /**
    * Shows a dialog with a caller-supplied view and no neutral button. It passes nulls for the
    * neutral text and listener, which the check at 770 then skips.
    */
   public static AlertDialog showCustomContentDialog(Context context, String title, View view, int iconResourceId,
				   String positiveButtonString, OnClickListener positiveButtonListener,
				   String negativeButtonString, OnClickListener negativeButtonListener)
   {
	   return showCustomContentDialog(context, title, view, iconResourceId,
	            positiveButtonString, positiveButtonListener,
	            null, null,
	            negativeButtonString, negativeButtonListener);
   }

   /**
    * Shows a dialog with a caller-supplied view and up to three buttons. Each button appears only
    * when both its label is non-empty and its listener is non-null. The dialog is returned rather
    * than stored in objDialog, so the caller is the one who dismisses it.
    */
   public static AlertDialog showCustomContentDialog(Context context, String title, View view, int iconResourceId,
            String positiveButtonString, OnClickListener positiveButtonListener,
            String neutralButtonString, OnClickListener neutralButtonListener,
            String negativeButtonString, OnClickListener negativeButtonListener)
   {
	  AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

      if (!StringFunctions.isNullOrEmpty(title))
      {
         dialogBuilder.setTitle(title);
      }

      if (iconResourceId > 0)
      {
         dialogBuilder.setIcon(iconResourceId);
      }

      if (!StringFunctions.isNullOrEmpty(positiveButtonString) && positiveButtonListener != null)
      {
         dialogBuilder.setPositiveButton(positiveButtonString, positiveButtonListener);
      }

      if (!StringFunctions.isNullOrEmpty(neutralButtonString) && neutralButtonListener != null)
      {
         dialogBuilder.setNeutralButton(neutralButtonString, neutralButtonListener);
      }

      if (!StringFunctions.isNullOrEmpty(negativeButtonString) && negativeButtonListener != null)
      {
         dialogBuilder.setNegativeButton(negativeButtonString, negativeButtonListener);
      }

      dialogBuilder.setView(view);

      AlertDialog dialog = dialogBuilder.create();
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
      
      // Only this builder variant returns its dialog. The list variants below give the caller no
      // handle.
      return dialog;
   }

   /**
    * Shows a single-choice list. Clicking an item does not dismiss the dialog, so the listener has
    * to. A checkedItem of -1 leaves nothing checked. With null or empty items, the dialog has only
    * a title and icon and no buttons, so only back closes it.
    */
   public static void showSingleChoiceListDialog(Context context, String title, int iconResourceId,
            CharSequence[] items, int checkedItem, OnClickListener onClickListener)
   {
	  AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

      if (!StringFunctions.isNullOrEmpty(title))
      {
         dialogBuilder.setTitle(title);
      }

      if (iconResourceId > 0)
      {
         dialogBuilder.setIcon(iconResourceId);
      }
      
      if (items != null && items.length > 0)
      {
         dialogBuilder.setSingleChoiceItems(items, checkedItem, onClickListener);
      }
      
      AlertDialog dialog = dialogBuilder.create();
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
   }

   /**
    * Shows a multi-choice list with no buttons, so the dialog is closed by back or by the
    * listener. checkedItems may be null to leave everything unchecked. When it is given, it should
    * match items in length.
    */
   public static void showMultiChoiceListDialog(Context context, String title, int iconResourceId,
            CharSequence[] items, boolean[] checkedItems, OnMultiChoiceClickListener onMultiChoiceClickListener)
   {
	   AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

      if (!StringFunctions.isNullOrEmpty(title))
      {
         dialogBuilder.setTitle(title);
      }

      if (iconResourceId > 0)
      {
         dialogBuilder.setIcon(iconResourceId);
      }
      
      if (items != null && items.length > 0)
      {
         dialogBuilder.setMultiChoiceItems(items, checkedItems, onMultiChoiceClickListener);
      }

      AlertDialog dialog = dialogBuilder.create();
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
   }

   /**
    * The same as the overload above, plus positive and negative buttons. Each button appears only
    * when both its label and its listener are present.
    */
   public static void showMultiChoiceListDialog(Context context, String title, int iconResourceId,
            CharSequence[] items, boolean[] checkedItems, OnMultiChoiceClickListener onMultiChoiceClickListener,
            String positiveButtonString, OnClickListener positiveButtonListener, String negativeButtonString,
            OnClickListener negativeButtonListener)
   {
	  AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

      if (!StringFunctions.isNullOrEmpty(title))
      {
         dialogBuilder.setTitle(title);
      }

      if (iconResourceId > 0)
      {
         dialogBuilder.setIcon(iconResourceId);
      }

      if (items != null && items.length > 0)
      {
         dialogBuilder.setMultiChoiceItems(items, checkedItems, onMultiChoiceClickListener);
      }

      if (!StringFunctions.isNullOrEmpty(positiveButtonString) && positiveButtonListener != null)
      {
   	  dialogBuilder.setPositiveButton(positiveButtonString, positiveButtonListener);
      }

      if (!StringFunctions.isNullOrEmpty(negativeButtonString) && negativeButtonListener != null)
      {
         dialogBuilder.setNegativeButton(negativeButtonString, negativeButtonListener);
      }

      AlertDialog dialog = dialogBuilder.create();
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
   }

   /**
    * Delegates with cancelableInd false and no dismiss listener.
    */
   public static void showListAdapterDialog(Context context, String title, int iconResourceId, ListAdapter adapter,
            int checkedItem, OnClickListener onClickListener)
   {
      showListAdapterDialog(context, title, iconResourceId, adapter, checkedItem, onClickListener, false, null);
   }

   /**
    * Shows a single-choice list backed by an adapter. A null adapter shows no list.
    */
   public static void showListAdapterDialog(Context context, String title, int iconResourceId, ListAdapter adapter,
            int checkedItem, OnClickListener onClickListener, boolean cancelableInd, OnDismissListener onDissmissListener)
   {
	  AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

      if (!StringFunctions.isNullOrEmpty(title))
      {
         dialogBuilder.setTitle(title);
      }

      if (iconResourceId > 0)
      {
         dialogBuilder.setIcon(iconResourceId);
      }

      if (adapter != null){
         dialogBuilder.setSingleChoiceItems(adapter, checkedItem, onClickListener);
      }

      AlertDialog dialog = dialogBuilder.create();
      // cancelableInd controls only touches outside the dialog. The back key still cancels through
      // the builder default.
      dialog.setCanceledOnTouchOutside(cancelableInd);
      // A dismiss listener runs on every way the dialog closes, whether by button, back or
      // dismiss().
      if (onDissmissListener != null)
      {
         dialog.setOnDismissListener(onDissmissListener);
      }
      dialog.show();
   }

   /**
    * Shows a dismissible alert dialog fragment with a single OK button.
    * 
    * @param manager
    *           the manager
    * @param tag
    *           the tag
    * @param title
    *           the title
    * @param message
    *           the message
    */

   public static void showAlertDialog(FragmentManager manager, String tag, CharSequence title, CharSequence message)
   {
      // There is a single OK button that only dismisses. The tag identifies the fragment in the
      // manager.
      DialogFragment dialog = ConfirmationDialog.newInstance(title, message);
      dialog.show(manager, tag);
   }

   /**
    * Show confirm dialog fragment.
    * 
    * @param manager
    *           the manager
    * @param tag
    *           the tag
    * @param message
    *           the message
    * @param positiveButton
    *           the positive button
    * @param negativeButton
    *           the negative button
    * @param positiveButtonListener
    *           the positive button listener
    * @param negativeButtonListener
    *           the negative button listener
    */
   public static void showConfirmDialogFragment(FragmentManager manager, String tag, CharSequence message,
            CharSequence positiveButton, CharSequence negativeButton,
            DialogInterface.OnClickListener positiveButtonListener, DialogInterface.OnClickListener negativeButtonListener)
   {
      // There is no title. A null label for either button leaves it out.
      DialogFragment dialog = ConfirmationDialog.newInstance(message, positiveButton, positiveButtonListener,
               negativeButton, negativeButtonListener, null);
      dialog.show(manager, tag);
   }

   /**
    * Show confirm dialog fragment with a title.
    * 
    * @param manager
    *           the manager
    * @param tag
    *           the tag
    * @param title
    *           the title
    * @param message
    *           the message
    * @param positiveButton
    *           the positive button
    * @param negativeButton
    *           the negative button
    * @param positiveButtonListener
    *           the positive button listener
    * @param negativeButtonListener
    *           the negative button listener
    */
   public static void showConfirmDialogFragment(FragmentManager manager, String tag, CharSequence title,
            CharSequence message, CharSequence positiveButton, CharSequence negativeButton,
            DialogInterface.OnClickListener positiveButtonListener, DialogInterface.OnClickListener negativeButtonListener)
   {
      DialogFragment dialog = ConfirmationDialog.newInstance(title, message, positiveButton, positiveButtonListener,
               negativeButton, negativeButtonListener, null);
      dialog.show(manager, tag);
   }

   /**
    * Show confirm dialog fragment.
    * 
    * @param manager
    *           the manager
    * @param tag
    *           the tag
    * @param message
    *           the message
    * @param positiveButton
    *           the positive button
    * @param negativeButton
    *           the negative button
    * @param positiveButtonListener
    *           the positive button listener
    * @param negativeButtonListener
    *           the negative button listener
    * @param cancelListener
    *           the cancel listener
    */
   public static void showConfirmDialogFragment(FragmentManager manager, String tag, CharSequence message,
            CharSequence positiveButton, CharSequence negativeButton,
            DialogInterface.OnClickListener positiveButtonListener, DialogInterface.OnClickListener negativeButtonListener,
            OnCancelListener cancelListener)
   {
      DialogFragment dialog = ConfirmationDialog.newInstance(message, positiveButton, positiveButtonListener,
               negativeButton, negativeButtonListener, cancelListener);
      dialog.show(manager, tag);
   }

   /**
    * Show confirm dialog fragment.
    * 
    * @param manager
    *           the manager
    * @param tag
    *           the tag
    * @param message
    *           the message
    * @param positiveButton
    *           the positive button
    * @param negativeButton
    *           the negative button
    * @param neutralButton
    *           the neutral button
    * @param positiveButtonListener
    *           the positive button listener
    * @param negativeButtonListener
    *           the negative button listener
    * @param neutralButtonListener
    *           the neutral button listener
    * @param cancelListener
    *           the cancel listener
    */
   public static void showConfirmDialogFragment(FragmentManager manager, String tag, CharSequence message,
            CharSequence positiveButton, CharSequence negativeButton, CharSequence neutralButton,
            DialogInterface.OnClickListener positiveButtonListener, DialogInterface.OnClickListener negativeButtonListener,
            DialogInterface.OnClickListener neutralButtonListener, OnCancelListener cancelListener)
   {
      // Passes the neutral label and listener, and it is the only route that adds a third button.
      DialogFragment dialog = ConfirmationDialog.newInstance(message, positiveButton, positiveButtonListener,
               negativeButton, negativeButtonListener, cancelListener, neutralButton, neutralButtonListener);
      dialog.show(manager, tag);
   }

   /**
    * Inner class extending DialogFragment that wraps the creation and showing
    * of a dismissible saving dialog.
    */
   public static class ProgressDialogFragment extends DialogFragment
   {
      /**
       * This is set only through the factories. A plain constructor leaves it null.
       */
      private String dialogText = null;

      /**
       * Builds the object with default text.
       * 
       * @return ProgressDialogFragment object
       * @see newInstance(String customText)
       */
      public static ProgressDialogFragment newInstance()
      {
         ProgressDialogFragment pdf = new ProgressDialogFragment();
         // TODO: i18n
         pdf.dialogText = "Submitting, please wait";
         pdf.setRetainInstance(true);
         return pdf;
      }

      /**
       * Builds the object with the custom display string.
       * 
       * @param customText
       *           The text you want in the pop up
       * @return The Progress object
       */
      public static ProgressDialogFragment newInstance(String customText)
      {
         ProgressDialogFragment pdf = new ProgressDialogFragment();
         pdf.dialogText = customText;
         pdf.setRetainInstance(true);
         return pdf;
      }

      @Override
      public Dialog onCreateDialog(Bundle savedInstanceState)
      {

         // show the text
         ProgressDialog pd = ProgressDialog.show(getActivity(), "", dialogText, true, false);

         // Touches outside are ignored, which matches the non-cancelable setting above.
         pd.setCanceledOnTouchOutside(false);

         // this allows the app to ignore the activities onDismiss call
         pd.setOnDismissListener(new OnDismissListener() {
            public void onDismiss(DialogInterface dialog)
            {

            }
         });
         return pd;

      }

      @Override
      public void onDestroyView()
      {

         // keeps a retained dialog from being dismissed when the view is
         // destroyed

         if (getDialog() != null && getRetainInstance())
         {
            getDialog().setDismissMessage(null);
         }
         // Clearing the dismiss message has to happen before super.onDestroyView(). The superclass
         // dismisses the dialog there, and it would otherwise send that message.
         super.onDestroyView();
      }
   }

   /**
    * 
    * Inner class extending DialogFragment that wraps the creation and showing
    * of a dismissible confirmation style dialog.
    * 
    */
   public static class ConfirmationDialog extends DialogFragment
   {

      // keep the required parameters
      private CharSequence title;

      /** The message. */
      private CharSequence message;

      /** The positive button. */
      private CharSequence positiveButton;

      /** The negative button. */
      private CharSequence negativeButton;

      /** The negative click listener. */
      private DialogInterface.OnClickListener negativeClickListener;

      /** The cancel listener. */
      private OnCancelListener cancelListener;

      /** The neutral button. */
      private CharSequence neutralButton;

      /** The neutral click listener. */
      private DialogInterface.OnClickListener neutralClickListener;

      /** The positive click listener. */
      private DialogInterface.OnClickListener positiveClickListener;

      /**
       * New instance.
       * 
       * @param message
       *           the message
       * @param positiveButton
       *           the positive button
       * @param positiveClickListener
       *           the positive click listener
       * @param negativeButton
       *           the negative button
       * @param negativeClickListener
       *           the negative click listener
       * @param cancelListener
       *           the cancel listener
       * 
       * @return the confirmation dialog
       */
      static ConfirmationDialog newInstance(CharSequence message, CharSequence positiveButton,
               DialogInterface.OnClickListener positiveClickListener, CharSequence negativeButton,
               DialogInterface.OnClickListener negativeClickListener, OnCancelListener cancelListener)
      {
         // Without a title the dialog shows only the message and buttons. There is no neutral
         // button here.
         ConfirmationDialog f = new ConfirmationDialog();

         f.message = message;
         f.positiveButton = positiveButton;
         f.negativeButton = negativeButton;
         f.positiveClickListener = positiveClickListener;
         f.negativeClickListener = negativeClickListener;
         f.cancelListener = cancelListener;
         f.setRetainInstance(true);

         return f;
      }

      /**
       * New instance.
       * 
       * @param title
       *           the title
       * @param message
       *           the message
       * @param positiveButton
       *           the positive button
       * @param positiveClickListener
       *           the positive click listener
       * @param negativeButton
       *           the negative button
       * @param negativeClickListener
       *           the negative click listener
       * @param cancelListener
       *           the cancel listener
       * 
       * @return the confirmation dialog
       */
      static ConfirmationDialog newInstance(CharSequence title, CharSequence message, CharSequence positiveButton,
               DialogInterface.OnClickListener positiveClickListener, CharSequence negativeButton,
               DialogInterface.OnClickListener negativeClickListener, OnCancelListener cancelListener)
      {
         // This is the same as the message-only factory, plus a title.
         ConfirmationDialog f = new ConfirmationDialog();
         f.title = title;
         f.message = message;
         f.positiveButton = positiveButton;
         f.negativeButton = negativeButton;
         f.positiveClickListener = positiveClickListener;
         f.negativeClickListener = negativeClickListener;
         f.cancelListener = cancelListener;
         f.setRetainInstance(true);
         return f;
      }

      /**
       * New instance with a single OK button that dismisses the dialog.
       * 
       * @param title
       *           the title
       * @param message
       *           the message
       * 
       * @return the confirmation dialog
       */
      static ConfirmationDialog newInstance(CharSequence title, CharSequence message)
      {
         ConfirmationDialog f = new ConfirmationDialog();
         f.message = message;
         f.title = title;
         // The OK label is resolved through the application session, so it does not depend on an
         // Activity. No negative button is set for this variant.
         f.positiveButton = BaseApplicationSession.getInstance().getString(android.R.string.ok);
         f.positiveClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1)
            {
               dialog.dismiss();
            }
         };
         f.setRetainInstance(true);
         return f;
      }

      /**
       * New instance.
       * 
       * @param message
       *           the message
       * @param positiveButton
       *           the positive button
       * @param positiveClickListener
       *           the positive click listener
       * @param negativeButton
       *           the negative button
       * @param negativeClickListener
       *           the negative click listener
       * @param cancelListener
       *           the cancel listener
       * @param neutralButton
       *           the neutral button
       * @param neutralClickListener
       *           the neutral click listener
       * 
       * @return the confirmation dialog
       */
      static ConfirmationDialog newInstance(CharSequence message, CharSequence positiveButton,
               DialogInterface.OnClickListener positiveClickListener, CharSequence negativeButton,
               DialogInterface.OnClickListener negativeClickListener, OnCancelListener cancelListener,
               CharSequence neutralButton, DialogInterface.OnClickListener neutralClickListener)
      {
         // The only factory that sets a neutral button. onCreateDialog checks neutralButton for
         // it.
         ConfirmationDialog f = new ConfirmationDialog();
         f.message = message;
         f.positiveButton = positiveButton;
         f.negativeButton = negativeButton;
         f.positiveClickListener = positiveClickListener;
         f.negativeClickListener = negativeClickListener;
         f.cancelListener = cancelListener;
         f.neutralButton = neutralButton;
         f.neutralClickListener = neutralClickListener;
         f.setRetainInstance(true);
         return f;
      }

      @Override
      public Dialog onCreateDialog(Bundle savedInstanceState)
      {

         // setTitle(null) shows no title, which is the case for the message-only factories. A null
         // button label leaves that button out.
         Builder dialogBuilder = new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
                  .setPositiveButton(positiveButton, positiveClickListener)
                  .setNegativeButton(negativeButton, negativeClickListener).setOnCancelListener(cancelListener);

         // A neutral button is added only when a neutral label was given. Only the eight-argument
         // factory sets one.
         if (neutralButton != null)
         {
            dialogBuilder.setNeutralButton(neutralButton, neutralClickListener).setOnCancelListener(cancelListener)
                     .create();
         }

         Dialog dialog = dialogBuilder.create();
         // Set on the created dialog, because the builder has no such option.
         dialog.setCanceledOnTouchOutside(false);
         return dialog;
      }

      @Override
      public void onCancel(DialogInterface dialog)
      {
         // The fragment takes the dialog's cancel listener as its own, so the caller's is called from here.
         super.onCancel(dialog);
         if (cancelListener != null)
         {
            cancelListener.onCancel(dialog);
         }
      }

      @Override
      public void onDestroyView()
      {
         // The factories retain the fragment, so its texts and listeners outlast a configuration
         // change; as in ProgressDialogFragment, the dismiss message is cleared before
         // super.onDestroyView() dismisses the dialog, or it would remove the fragment.
         if (getDialog() != null && getRetainInstance())
         {
            getDialog().setDismissMessage(null);
         }
         super.onDestroyView();
      }
   }
}
