/*
 * Static entry point that builds the dialog model by delegating to a new ApplicationBuilder with
 * the given context and delegate.
 */
package com.callenix.mobile.android.app.common.help.nina;

import android.content.Context;

import com.nuance.nina.dialog.DialogModel;
import com.callenix.mobile.android.app.common.help.model.ApplicationBuilder;
import com.callenix.mobile.android.app.common.help.utils.NinaSession;

/**
 * Builds the application's dialog model.
 */
public class USAAModelBuilder
{
    private static ModelBuilder modelBuilder = null;

    /**
     * Each call builds a fresh agency tree and handlers, while PropertyManager reads the property
     * files only on the first call.
     */
    public static DialogModel buildDialogModel( Context context, NinaSession.NinaAgencyDelegate listener)
    {
        return (new ApplicationBuilder()).buildDialogModel(context, listener);
    }
}
