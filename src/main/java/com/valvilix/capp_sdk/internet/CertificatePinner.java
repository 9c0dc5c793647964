/*
 * Checks that an HTTPS connection's server chain, after validation by the platform's default trust
 * manager, contains a public key whose SHA-256 hash in Base64 equals one expected pin.
 * createTrustExtensions builds the validator from the system trust store. checkPin takes that
 * validator, an already-connected connection and the expected pin, returns quietly on a match, and
 * otherwise throws SSLPeerUnverifiedException. The shared instance is created on first use and
 * holds no state.
 */
package com.valvilix.capp_sdk.internet;

import android.net.http.X509TrustManagerExtensions;
import android.util.Base64;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CertificatePinner {
    private static CertificatePinner instance;

    private CertificatePinner() {
    }

    public static CertificatePinner getInstance() {
        if (instance == null) {
            instance = new CertificatePinner();
        }
        return instance;
    }

    /**
     * Copies the connection's certificates into an X509 array and validates them for the URL's
     * host with the "RSA" auth type, returning the validated chain. A CertificateException is
     * wrapped in SSLException so that callers deal with one exception type.
     */
    private List<X509Certificate> getServerChain(X509TrustManagerExtensions trustExtensions, HttpsURLConnection con) throws SSLException {
        Certificate[] serverCertificates = con.getServerCertificates();
        X509Certificate[] serverChain = Arrays.copyOf(serverCertificates, serverCertificates.length, X509Certificate[].class);
        String domain = con.getURL().getHost();
        try {
            return trustExtensions.checkServerTrusted(serverChain, "RSA", domain);
        } catch (CertificateException e) {
            throw new SSLException(e);
        }
    }

    public void checkPin(X509TrustManagerExtensions trustExtensions, HttpsURLConnection con, String token) throws SSLException {

        // The single token is the only pin that is accepted.
        Set<String> pins = Collections.singleton(token);
        // Hash all the certificates present in the chain
        String peerPins = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (X509Certificate c : getServerChain(trustExtensions, con)) {
                // digest() resets the MessageDigest, so each certificate's encoded public key is
                // hashed on its own rather than chained onto the previous one.
                digest.update(c.getPublicKey().getEncoded());
                String pin = Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
                // Collects every hashed certificate with its subject so that the failure message
                // lists the whole chain that was checked.
                peerPins += "    sha256/" + pin + " : " + c.getSubjectDN().toString() + "\n";
                // The first matching certificate in the validated chain ends the check; any later
                // certificates are not hashed.
                if (pins.contains(pin))
                    return;
            }
        } catch (NoSuchAlgorithmException e) {
            throw new SSLException(e);
        }
        // Thrown SSLPeerUnverifiedException if any of the certificates pin does not match
        throw new SSLPeerUnverifiedException("Certificate pinning failure\n" + "  Peer certificate chain:\n" + peerPins);
    }

    public X509TrustManagerExtensions createTrustExtensions() throws KeyStoreException, NoSuchAlgorithmException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the system's default trusted CAs.
        tmf.init((KeyStore) null);

        X509TrustManager x509Tm = null;
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                x509Tm = (X509TrustManager) tm;
                break;
            }
        }
        return new X509TrustManagerExtensions(x509Tm);
    }
}
