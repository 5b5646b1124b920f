/*
 * Parses DER-encoded certificates into an X.509 chain and checks it in three steps, each with its
 * own status code. The steps are parsing, the first certificate's validity period against the
 * current time, and trust through the platform's default trust manager. The first step that fails
 * decides the result. For example, an expired leaf on an untrusted chain reports EXPIRED, not
 * NO_TRUSTED_ROOT.
 */
package us.zoom.proguard;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks server certificate chains with the platform's default X509 trust manager.
 */
public class CertificateVerifier {
    public static final int STATUS_OK = 0;
    public static final int STATUS_FAILED = -1;
    public static final int STATUS_NO_TRUSTED_ROOT = -2;
    public static final int STATUS_EXPIRED = -3;
    public static final int STATUS_UNABLE_TO_PARSE = -5;

    public static X509Certificate parseCertificate(byte[] der) throws CertificateException, NoSuchAlgorithmException {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(der));
    }

    public static int verifyChain(byte[][] certChain, String authType, String host)
            throws KeyStoreException, NoSuchAlgorithmException {
        X509Certificate[] chain = new X509Certificate[certChain.length];
        try {
            for (int i = 0; i < certChain.length; i++) {
                chain[i] = parseCertificate(certChain[i]);
            }
        } catch (CertificateException e) {
            // One unparseable entry fails the whole chain before any date or trust check runs.
            return STATUS_UNABLE_TO_PARSE;
        }
        try {
            // Only the first certificate's dates are checked in this step.
            chain[0].checkValidity();
        } catch (CertificateExpiredException | CertificateNotYetValidException e) {
            return STATUS_EXPIRED;
        }
        try {
            // Any CertificateException from the trust manager maps to NO_TRUSTED_ROOT, whatever
            // its cause.
            defaultTrustManager().checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            return STATUS_NO_TRUSTED_ROOT;
        }
        return STATUS_OK;
    }

    private static X509TrustManager defaultTrustManager() throws KeyStoreException, NoSuchAlgorithmException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null key store makes the factory use the platform's default trusted roots.
        factory.init((KeyStore) null);
        // The first X509 manager found is used; if there is none, a KeyStoreException is thrown to
        // the caller of verifyChain.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new KeyStoreException("No X509 trust manager");
    }
}
