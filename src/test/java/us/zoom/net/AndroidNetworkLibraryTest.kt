/*
 * Verifies certificate chain and revocation checks against a throwaway PKI: a self-signed test
 * root, leaves it issues, an expired leaf and a leaf from an unrelated root. Before the class
 * runs, the root is placed in a PKCS12 trust store that the JVM's default trust settings point to.
 * A loopback HTTP server serves a CRL, signed by the root, that revokes one leaf. Each test
 * compares the status codes the library returns for these chains.
 */
package us.zoom.net

import com.sun.net.httpserver.HttpServer
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x509.BasicConstraints
import org.bouncycastle.asn1.x509.CRLDistPoint
import org.bouncycastle.asn1.x509.CRLReason
import org.bouncycastle.asn1.x509.DistributionPoint
import org.bouncycastle.asn1.x509.DistributionPointName
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.GeneralName
import org.bouncycastle.asn1.x509.GeneralNames
import org.bouncycastle.asn1.x509.KeyUsage
import org.bouncycastle.cert.X509CertificateHolder
import org.bouncycastle.cert.X509v2CRLBuilder
import org.bouncycastle.cert.X509v3CertificateBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.math.BigInteger
import java.net.InetSocketAddress
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.cert.CertificateFactory
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AndroidNetworkLibraryTest {
    /** A certificate and its key; issued by issuer (itself when null), with a CRL address if given. */
    private class Cert(name: String, issuer: Cert?, daysFromNow: IntRange = -1..1, crl: String? = null) {
        /**
         * Each certificate gets an RSA 2048 key pair, and the issuer's private key signs its
         * children.
         */
        val key: KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        /**
         * The CRL names the revoked certificate by this serial.
         */
        val serial: BigInteger = BigInteger.valueOf(System.nanoTime())
        val holder: X509CertificateHolder
        val der: ByteArray

        init {
            // Milliseconds per day; the validity bounds are now plus the range ends, so -1..1 runs
            // from a day ago to a day ahead and -3..-1 ended yesterday.
            val day = 86_400_000L
            val now = System.currentTimeMillis()
            // The issuer name is the issuer's subject, or the certificate's own CN when it is
            // self-signed.
            val builder = X509v3CertificateBuilder(X500Name(issuer?.holder?.subject?.toString() ?: "CN=$name"), serial,
                Date(now + daysFromNow.first * day), Date(now + daysFromNow.last * day), X500Name("CN=$name"),
                org.bouncycastle.asn1.x509.SubjectPublicKeyInfo.getInstance(key.public.encoded))
            // A root is marked as a CA, critically, and may sign certificates and CRLs; issued
            // certificates may only sign data and encipher keys.
            if (issuer == null) {
                builder.addExtension(Extension.basicConstraints, true, BasicConstraints(true))
                builder.addExtension(Extension.keyUsage, true, KeyUsage(KeyUsage.keyCertSign or KeyUsage.cRLSign))
            } else {
                builder.addExtension(Extension.keyUsage, true, KeyUsage(KeyUsage.digitalSignature or KeyUsage.keyEncipherment))
            }
            // When given, the CRL address goes into a non-critical distribution point extension
            // that the revocation check can follow.
            crl?.let {
                val point = DistributionPoint(DistributionPointName(GeneralNames(GeneralName(GeneralName.uniformResourceIdentifier, it))), null, null)
                builder.addExtension(Extension.cRLDistributionPoints, false, CRLDistPoint(arrayOf(point)))
            }
            // With no issuer, the certificate signs itself.
            holder = builder.build(JcaContentSignerBuilder("SHA256withRSA").build((issuer ?: this).key.private))
            der = holder.encoded
        }
    }

    companion object {
        private val root = Cert("Test Root", null)
        /**
         * Port 0 lets the OS choose a free port; the server is created first because the CRL URL,
         * and so the leaf and revoked certificates, need that port.
         */
        private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        private val crlUrl = "http://127.0.0.1:${server.address.port}/root.crl"
        private val leaf = Cert("leaf.test", root, crl = crlUrl)
        private val revoked = Cert("revoked.test", root, crl = crlUrl)
        /**
         * The expired certificate and the stranger carry no CRL address.
         */
        private val expired = Cert("expired.test", root, -3..-1)
        /**
         * The stranger is issued by a root that isn't in the trust store.
         */
        private val stranger = Cert("stranger.test", Cert("Other Root", null))

        @BeforeClass
        @JvmStatic
        fun pointThePlatformAtTheTestRoot() {
            val store = KeyStore.getInstance("PKCS12").apply { load(null, null) }
            // The test root is the only trusted certificate.
            store.setCertificateEntry("root", CertificateFactory.getInstance("X.509").generateCertificate(root.der.inputStream()))
            val file = File.createTempFile("truststore", ".p12").apply { deleteOnExit() }
            file.outputStream().use { store.store(it, "secret".toCharArray()) }
            // Points the JVM's default trust store at the temp file that holds the root.
            System.setProperty("javax.net.ssl.trustStore", file.path)
            System.setProperty("javax.net.ssl.trustStorePassword", "secret")
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
            // Lets the JDK's PKIX revocation check fetch CRLs from distribution point URLs.
            System.setProperty("com.sun.security.enableCRLDP", "true")
            // The CRL is valid for a day and lists only the revoked certificate's serial.
            val crl = X509v2CRLBuilder(root.holder.subject, Date()).apply {
                setNextUpdate(Date(System.currentTimeMillis() + 86_400_000L))
                addCRLEntry(revoked.serial, Date(), CRLReason.keyCompromise)
            }.build(JcaContentSignerBuilder("SHA256withRSA").build(root.key.private)).encoded
            server.createContext("/root.crl") { exchange ->
                exchange.sendResponseHeaders(200, crl.size.toLong())
                exchange.responseBody.use { it.write(crl) }
            }
            server.start()
        }

        @AfterClass
        @JvmStatic
        fun stopCrlServer() = server.stop(0)
    }

    /**
     * Passes the chain leaf first, with the RSA key type and host leaf.test, and returns only the
     * status.
     */
    private fun verify(vararg chain: ByteArray) = AndroidNetworkLibrary.verifyServerCertificates(arrayOf(*chain), "RSA", "leaf.test").status

    private fun revocation(chain: Array<ByteArray>?) = AndroidNetworkLibrary.verifyServerCertificateRevoked(chain, "RSA", "leaf.test").status

    @Test
    fun chainStatusFollowsTrustValidityAndParsing() {
        // A trusted chain gives 0, an untrusted root -2, an expired leaf -3, unparseable bytes -5
        // and a null chain -1.
        assertEquals(0, verify(leaf.der, root.der))
        assertEquals(-2, verify(stranger.der))
        assertEquals(-3, verify(expired.der, root.der))
        assertEquals(-5, verify(byteArrayOf(1, 2, 3)))
        assertEquals(-1, AndroidNetworkLibrary.verifyServerCertificates(null, "RSA", "leaf.test").status)
    }

    @Test
    fun revocationStatusOfChains() {
        // Only the listed serial gives -7, while the stranger, whose issuer isn't this root, and a
        // lone leaf both give 0.
        assertEquals(-7, revocation(arrayOf(revoked.der, root.der)))
        assertEquals(0, revocation(arrayOf(leaf.der, root.der)))
        assertEquals(0, revocation(arrayOf(stranger.der, root.der)))
        assertEquals(0, revocation(arrayOf(leaf.der)))
        assertEquals(-5, revocation(arrayOf(byteArrayOf(1, 2, 3), root.der)))
        // Empty and null chains both give -1.
        assertEquals(-1, revocation(arrayOf()))
        assertEquals(-1, revocation(null))
    }
}
