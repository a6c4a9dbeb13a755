/*
 * Checked exception carrying an int code, whose getMessage renders the code through
 * ErrorCodes.formatCode on every call instead of storing text.
 */
package audio.plugin.ipc;

public class AudioException extends Exception {

    private transient int errorCode;

    public AudioException(final int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String getMessage() {
        return ErrorCodes.formatCode(errorCode);
    }

}
