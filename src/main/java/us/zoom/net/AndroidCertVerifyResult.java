package us.zoom.net;

/**
 * The result of a certificate chain check, as the native network stack reads it.
 */
public class AndroidCertVerifyResult {
    private final int status;

    /**
     * Stored as given, with no range check; readers interpret the code.
     */
    public AndroidCertVerifyResult(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
