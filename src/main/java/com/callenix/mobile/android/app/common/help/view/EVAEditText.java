package com.callenix.mobile.android.app.common.help.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.nuance.nina.ui.persona.NinaPersona;

/**
 * Text box configured to handle EVA voice recognition
 * 
 * 
 */
public class EVAEditText extends EditText {
    private NinaPersona.NinaPersonaMode mode;

    /**
     * Constructor for an EVAEditText
     * 
     * @param context
     *            Context
     * @param attrs
     *            AttributeSet
     */
    public EVAEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    /**
     * Constructor for an EVAEditText
     * 
     * @param context
     *            Context
     * @param attrs
     *            AttributeSet
     * @param defStyle
     *            Style value
     */
    public EVAEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    /**
     * Configure text box to work with Voice Recognition
     */
    private void setup() {
        // Runs after super in both constructors, so these settings replace any input type, IME
        // action or line mode given in XML. The keyboard shows a Search key instead of inserting a
        // newline.
        setInputType(InputType.TYPE_CLASS_TEXT);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setSingleLine(true);
    }

    /**
     * Set result of voice processing into form
     * 
     * @param bestLiteral
     *            Translation of voice to text
     */
    public void processingComplete(String bestLiteral) {
        // Replaces whatever the user has typed with the recognized text; it does not append.
        setText(bestLiteral);
    }

    /**
     * Set the input mode
     * 
     * @param mode
     *            NinaPersonaMode to save
     */
    public void setMode(NinaPersona.NinaPersonaMode mode) {
        this.mode = mode;
    }
}
