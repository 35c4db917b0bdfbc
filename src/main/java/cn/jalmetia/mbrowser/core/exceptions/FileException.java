/*
 * JalmetiaException subtype for file errors, carrying an error code, a message and a cause.
 */
package cn.jalmetia.mbrowser.core.exceptions;

import android.content.Context;

public class FileException extends JalmetiaException {

    private static final long serialVersionUID = -3490133595541874885L;

    public FileException(String errorCode, String errorMessage, Exception childException){
        super(errorCode, errorMessage, childException);
    }

    /**
     * The Context argument is not stored; the same three values go to the parent as in the other
     * constructor.
     */
    public FileException(Context context, String errorCode, String errorMessage, Exception childException){
        super(errorCode, errorMessage, childException);
    }

}
