/*
 * Unchecked argument error that carries an int code and builds its message from that code through
 * ErrorCodes.formatCode.
 */
package audio.plugin.ipc;

public class AudioArgumentException extends IllegalArgumentException {

    private final transient int errorCode;

    public AudioArgumentException(final int errCode) {
        this.errorCode = errCode;
    }

    @Override
    public String getMessage() {
        return ErrorCodes.formatCode(errorCode);
    }
}
