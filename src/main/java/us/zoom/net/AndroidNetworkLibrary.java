/*
 * Checks server certificate chains given as arrays of encoded certificates and wraps a
 * CertificateVerifier status code in AndroidCertVerifyResult. verifyServerCertificates hands the
 * whole check to CertificateVerifier.verifyChain. The revocation path parses every certificate,
 * treats the last one as the only trust anchor and runs a PKIX validation with revocation checking
 * on. The three-argument entry points turn any Throwable into STATUS_FAILED. In the revocation
 * path every setup or validation failure except a revoked certificate returns STATUS_OK, so only a
 * revocation message or a null result yields -7.
 */
package us.zoom.net;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import us.zoom.proguard.CertificateVerifier;
import us.zoom.proguard.Logger;

/**
 * AndroidNetworkLibrary is used to verify the OCSP revocation status of a server certificate chain.
 */
class AndroidNetworkLibrary {
    private static final String TAG = "AndroidNetworkLibrary";

    /**
     * Any Throwable from the one-argument overload, including the IllegalArgumentException for an
     * empty chain, becomes STATUS_FAILED; authType and host are not passed on.
     */
    public static AndroidCertVerifyResult verifyServerCertificateRevoked(
            byte[][] certChain, String authType, String host) {
        try {
            return verifyServerCertificateRevoked(certChain);
        } catch (Throwable t) {
            Logger.error(TAG, t, "verifyServerCertificates exception");
            return new AndroidCertVerifyResult(CertificateVerifier.STATUS_FAILED);
        }
    }

    public static AndroidCertVerifyResult verifyServerCertificates(byte[][] certChain, String authType, String host) {
        try {
            return new AndroidCertVerifyResult(CertificateVerifier.verifyChain(certChain, authType, host));
        } catch (Throwable t) {
            Logger.error(TAG, t, "verifyServerCertificates exception");
            return new AndroidCertVerifyResult(CertificateVerifier.STATUS_FAILED);
        }
    }

    /**
     * Precondition: the array must be non-null and non-empty and its first element non-null,
     * otherwise IllegalArgumentException carrying the chain's deepToString.
     */
    public static AndroidCertVerifyResult verifyServerCertificateRevoked(byte[][] certChain) throws KeyStoreException {
        // Convert to X.509 certificates
        if (certChain == null || certChain.length == 0 || certChain[0] == null) {
            throw new IllegalArgumentException(
                new StringBuilder("Expected non-null and non-empty certificate chain passed as |certChain|. |certChain|=")
                .append(Arrays.deepToString(certChain)).toString());
        }
        final X509Certificate[] serverCertificate = new X509Certificate[certChain.length];
        try {
            for (int i = 0; i < certChain.length; ++i) {
                serverCertificate[i] = CertificateVerifier.parseCertificate(certChain[i]);
            }
        } catch (CertificateException
                | NoSuchAlgorithmException ignored) {
            // One unparsable entry fails the whole chain with STATUS_UNABLE_TO_PARSE before any
            // revocation work.
            return new AndroidCertVerifyResult(CertificateVerifier.STATUS_UNABLE_TO_PARSE);
        }

        if (certChain.length <= 1) {
            // OCSP validation will not be applied if there is only one certificate.
            return new AndroidCertVerifyResult(CertificateVerifier.STATUS_OK);
        }

        // The chain is read leaf first, root last: for [leaf, intermediate, root] the root becomes
        // the anchor and the path built below is [leaf, intermediate].
        final X509Certificate rootCertAnchor = serverCertificate[certChain.length - 1];

        final Set<TrustAnchor> trustAnchors = Collections.singleton(
                new TrustAnchor(rootCertAnchor, null /* nameConstraints */));

        CertificateFactory certFactory;
        try {
            certFactory = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e) {
            Logger.warn(TAG, e.getCause(), "CertificateException in X509Util");
            return new AndroidCertVerifyResult(CertificateVerifier.STATUS_OK);
        }

        // Set up certificate chain.
        final List<X509Certificate> chain = new ArrayList<>();
        // The anchor is left out of the path because PKIX validation starts from the trust anchor
        // and checks only the certificates that follow it.
        for (int i = 0; i < certChain.length - 1; ++i) {
            chain.add(serverCertificate[i]);
        }

        CertPath certPath;
        try {
            certPath = certFactory.generateCertPath(chain);
        } catch (CertificateException e) {
            Logger.warn(TAG, e.getCause(), "CertificateException in X509Util");
            return new AndroidCertVerifyResult(CertificateVerifier.STATUS_OK);
        }

        PKIXParameters params;
        try {
            // The anchor set is a singleton, so the constructor's rejection of an empty set cannot
            // apply here.
            params = new PKIXParameters(trustAnchors);
        } catch (InvalidAlgorithmParameterException e) {
            Logger.warn(TAG, e.getCause(), "InvalidAlgorithmParameterException in X509Util");
            return new AndroidCertVerifyResult(CertificateVerifier.STATUS_OK);
        }

        // Always enable revocation checking.
        params.setRevocationEnabled(true);
        // Security.setProperty changes process-wide security properties, so OCSP stays enabled and
        // this timeout applies to every later validation in the process, not just this call.
        Security.setProperty("ocsp.enable", "true");
        Security.setProperty("com.sun.security.ocsp.timeout", "2");

        // Validate certificate chain and returns the results.
        CertPathValidator validator;
        try {
            validator = CertPathValidator.getInstance("PKIX");
        } catch (NoSuchAlgorithmException e) {
            Logger.warn(TAG, e.getCause(), "NoSuchAlgorithmException in X509Util");
            return new AndroidCertVerifyResult(CertificateVerifier.STATUS_OK);
        }

        PKIXCertPathValidatorResult result;
        try {
            result = (PKIXCertPathValidatorResult) validator.validate(certPath, params);
        } catch (InvalidAlgorithmParameterException e) {
            Logger.warn(TAG, e.getCause(), "InvalidAlgorithmParameterException in X509Util");
            return new AndroidCertVerifyResult(CertificateVerifier.STATUS_OK);
        } catch (CertPathValidatorException e) {
            Logger.warn(TAG, e.getCause(), "CertPathValidatorException in X509Util");
            // Only a message starting with "Certificate has been revoked" maps to -7; any other
            // validation failure, including one with a null message, returns STATUS_OK.
            if (e.getMessage() != null && e.getMessage().startsWith("Certificate has been revoked")) {
                return new AndroidCertVerifyResult(-7);
            }
            return new AndroidCertVerifyResult(CertificateVerifier.STATUS_OK);
        }

        // A returned result means validation passed, since validate reports failures by throwing,
        // which the branches above handle.
        if (result != null) {
            return new AndroidCertVerifyResult(CertificateVerifier.STATUS_OK);
        } else {
            return new AndroidCertVerifyResult(-7);
        }
    }

}
