/*
 * Holds one process-wide OkHttp client and sets up its TLS. setCertificates2 or initSslContext
 * build trust and key managers from the given streams, wrap them in DelegatingTrustManager and
 * install the resulting socket factory on that client. setCertificates2 reads each stream once, so
 * the same bytes can feed both this client and the client behind OkHttpClientManager. Each server
 * chain that passes the trust check is recorded as certificates and as upper-case SHA-1 hex
 * strings in two synchronized lists, and the getters return those lists themselves rather than
 * copies. getInstance must be called with a Context before any other method.
 */
package com.melvitix.iap.utils;

import android.content.Context;
import android.os.Build;

import com.melvitix.network.okhttp.core.OkHttpClientManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class CertificateManager {

    /**
     * Read only by createKeyManagers: only the exact value "PKCS12" selects a PKCS12 store, so
     * this default, like any other value, loads a BKS store.
     */
    private String keystoreType;

    /**
     * Filled by DelegatingTrustManager.checkServerTrusted; the synchronized wrapper guards single
     * calls, and the trust manager also locks around contains-then-add.
     */
    private List<X509Certificate> certificates;

    // list of certificate hashes (SHA-1)
    private List<String> certificateHashes;

    /**
     * The only client this class configures; the constructor gives it a disk cache, and
     * initSslContext and disableHostnameVerification change it in place.
     */
    private com.squareup.okhttp.OkHttpClient httpClient;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile CertificateManager instance = null;


    private CertificateManager(Context context) {
        this.keystoreType = "bkc";
        this.certificates = Collections.synchronizedList(new ArrayList<X509Certificate>());
        this.certificateHashes = Collections.synchronizedList(new ArrayList<String>());
        this.httpClient = new com.squareup.okhttp.OkHttpClient();

        // Built from the application context's cache directory, so the path does not depend on
        // which Activity or Service triggered construction.
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "picasso-cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        // The size limit is in bytes; Integer.MAX_VALUE is about 2 GiB, so the cache is bounded by
        // that value or by free disk space, whichever is hit first.
        com.squareup.okhttp.Cache cache = new com.squareup.okhttp.Cache(cacheDir, Integer.MAX_VALUE);
        this.httpClient.setCache(cache);
    }

    /**
     * Singleton - single object
     *
     * @param context
     * @return
     */
    public static CertificateManager getInstance(Context context) {
        // The check outside the lock keeps later calls cheap, and the second check inside it stops
        // two threads that both saw null from building two instances. Only the first caller's
        // context is used; contexts passed on later calls are ignored.
        if (instance == null) {
            synchronized (CertificateManager.class) {
                if (instance == null) {
                    instance = new CertificateManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * @return the shared OkHttp client
     */
    public com.squareup.okhttp.OkHttpClient getHttpClient() {
        return this.httpClient;
    }

    /**
     * Server certificates seen during TLS handshakes
     *
     * @return
     */
    public List<X509Certificate> getCertificates() {
        return this.certificates;
    }

    /**
     * Upper-case SHA-1 hex hashes of the server certificates seen
     *
     * @return
     */
    public List<String> getCertificateHashes() {
        return this.certificateHashes;
    }

    /**
     * A stream can be consumed only once, and both initSslContext and OkHttpClientManager consume
     * theirs, so each certificate is buffered and given two independent ByteArrayInputStreams.
     * Each original stream is closed whether or not reading succeeds. A null array is passed on as
     * null; a null entry, or one whose read fails, leaves a null slot at that index in both
     * copies.
     */
    public void setCertificates2(InputStream... certificates) {
        InputStream[] forContext = certificates;
        InputStream[] forManager = certificates;
        if (certificates != null) {
            forContext = new InputStream[certificates.length];
            forManager = new InputStream[certificates.length];
            for (int i = 0; i < certificates.length; i++) {
                if (certificates[i] != null) {
                    try {
                        byte[] data = readFully(certificates[i]);
                        forContext[i] = new ByteArrayInputStream(data);
                        forManager[i] = new ByteArrayInputStream(data);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            certificates[i].close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
        // A null key store stream makes createKeyManagers return null, so no client certificate is
        // configured here and the empty passwords are never used.
        initSslContext(forContext, null, "", "");
        OkHttpClientManager.getInstance().setCertificates(forManager, null, "", "");
    }

    /**
     * Copies to end of stream in 4096-byte chunks; the stream is left open for the caller to
     * close.
     */
    private byte[] readFully(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = is.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * The verifier returns true for every host and session, so this client no longer matches
     * server names against the certificate; OkHttpClientManager's closeHostnameVerifier is invoked
     * in the same call.
     */
    public void disableHostnameVerification() {
        HostnameVerifier verifier = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        };
        this.httpClient.setHostnameVerifier(verifier);
        OkHttpClientManager.getInstance().closeHostnameVerifier();
    }

    /**
     * Puts each certificate into an empty in-memory store of the platform default type under the
     * aliases "0", "1", … in argument order, then derives trust managers from that store. A null
     * or empty array, or any exception, yields null, which initSslContext reads as no custom
     * certificates. Each stream is closed after it has been parsed.
     */
    private TrustManager[] createTrustManagers(InputStream... certificates) {
        TrustManager[] ret = null;

        if (certificates != null && certificates.length > 0) {
            try {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null) initialises an empty store; setCertificateEntry throws
                // KeyStoreException on a store that was never loaded.
                trustStore.load(null);

                int index = 0;
                for (InputStream is : certificates) {
                    trustStore.setCertificateEntry(Integer.toString(index++), certificateFactory.generateCertificate(is));
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                }

                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(trustStore);
                ret = tmf.getTrustManagers();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * The first password opens the key store itself and the second unlocks the private keys inside
     * it. Any null argument or any exception yields null, meaning no client certificate is
     * offered.
     */
    private KeyManager[] createKeyManagers(InputStream keyStoreInputStream, String keystorePassword, String keyStorePassword) {
        KeyManager[] ret = null;

        if (keyStoreInputStream != null && keystorePassword != null && keyStorePassword != null) {
            try {
                KeyStore keyStore = null;
                if ("PKCS12".equals(keystoreType)) {
                    keyStore = KeyStore.getInstance("PKCS12");
                } else {
                    keyStore = KeyStore.getInstance("BKS");
                }

                keyStore.load(keyStoreInputStream, keystorePassword.toCharArray());

                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keyStore, keyStorePassword.toCharArray());
                ret = kmf.getKeyManagers();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnrecoverableKeyException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * When createTrustManagers returns null, DelegatingTrustManager is built with the system trust
     * store only; otherwise it also gets the custom certificates. API level 20 and below request a
     * "TLS" context, higher levels an "SSL" context. If one of the caught exceptions occurs, the
     * client's previous socket factory stays in place.
     */
    public void initSslContext(InputStream[] certificates, InputStream keyStoreInputStream, String keystorePassword, String keyStorePassword) {
        try {
            TrustManager[] trustManagers = createTrustManagers(certificates);
            KeyManager[] keyManagers = createKeyManagers(keyStoreInputStream, keystorePassword, keyStorePassword);
            SSLContext sslContext;
            if (Build.VERSION.SDK_INT <= 20) {
                sslContext = SSLContext.getInstance("TLS");
                if (trustManagers != null) {
                    // findX509TrustManager takes the first X509TrustManager in the array; if there
                    // is none, the custom slot is null and only the system check applies.
                    sslContext.init(keyManagers, new TrustManager[] { new DelegatingTrustManager(findX509TrustManager(trustManagers)) }, new SecureRandom());
                }
                else {
                    sslContext.init(keyManagers, new TrustManager[] { new DelegatingTrustManager() }, new SecureRandom());
                }
            }
            else {
                sslContext = SSLContext.getInstance("SSL");
                if (trustManagers != null) {
                    sslContext.init(keyManagers, new TrustManager[] { new DelegatingTrustManager(findX509TrustManager(trustManagers)) }, new SecureRandom());
                }
                else {
                    sslContext.init(keyManagers, new TrustManager[] { new DelegatingTrustManager() }, new SecureRandom());
                }
                String[] protocolsArr = new String[]{ "TLSv1","TLSv1.1", "TLSv1.2" };
                SSLEngine engine = sslContext.createSSLEngine ();
                engine.setEnabledProtocols(protocolsArr);
            }

            this.httpClient.setSslSocketFactory(sslContext.getSocketFactory());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Find the X509 Trust Manager
     *
     * @param trustManagers
     * @return
     */
    private X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        // Returns the first match in array order; a null array or no match yields null.
        if (trustManagers != null) {
            for (TrustManager trustManager : trustManagers) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        }

        return null;
    }

    /**
     * Convert bytes to an upper-case hex string
     *
     * @param byteArray
     * @return
     */
    public String toHexString(byte[] byteArray) {
        // Two hex digits per byte, so a 20-byte SHA-1 digest becomes 40 characters and an empty
        // array gives an empty string.
        String ret = "";
        for (int i = 0; i < byteArray.length; i++) {
            ret += byteToHex(byteArray[i]);
        }
        return ret;
    }

    private String byteToHex(byte num) {
        char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] hexDigits = new char[2];
        // The shift and mask take the high nibble regardless of sign: byte -1 widens to int
        // 0xFFFFFFFF, >>> 4 gives 0x0FFFFFFF, & 0xF gives 15, so -1 prints as "FF".
        hexDigits[0] = digits[(num >>> 4) & 0xF];
        hexDigits[1] = digits[num & 0xF];
        return new String(hexDigits);
    }

    /**
     * Checks server chains against the platform default trust store first and asks the custom
     * manager only when that check throws; the chain is accepted if either check passes, and it is
     * then recorded in the outer lists.
     */
    private class DelegatingTrustManager implements X509TrustManager {

        private X509TrustManager systemTrustManager;

        private X509TrustManager customTrustManager;

        public DelegatingTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trust anchors.
            tmf.init((KeyStore) null);

            this.systemTrustManager = findX509TrustManager(tmf.getTrustManagers());
        }

        public DelegatingTrustManager(X509TrustManager customTrustManager) throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);

            this.systemTrustManager = findX509TrustManager(tmf.getTrustManagers());
            this.customTrustManager = customTrustManager;
        }

        @Override
        public void checkClientTrusted(java.security.cert.X509Certificate[] cert, String s) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
            try {
                if (systemTrustManager != null) {
                    this.systemTrustManager.checkServerTrusted(chain, authType);
                }
            } catch (CertificateException e) {
                if (customTrustManager != null) {
                    try {
                        customTrustManager.checkServerTrusted(chain, authType);
                    } catch (CertificateException ce) {
                        // When both checks fail, the thrown exception wraps the system manager's
                        // failure, not the custom manager's.
                        throw new CertificateException(e);
                    }
                } else {
                    throw new CertificateException(e);
                }
            }

            // record the server certificates and their SHA-1 hashes
            for (int i = 0; i < chain.length; i++) {
                // contains and add run under one lock, so two concurrent handshakes cannot both
                // add the same certificate; X509Certificate equality compares encoded forms.
                synchronized (certificates) {
                    if (!certificates.contains(chain[i])) {
                        certificates.add(chain[i]);
                    }
                }

                X509Certificate cert = chain[i];
                try {
                    // The digest covers the whole DER-encoded certificate, not only its public
                    // key; its 20 bytes become 40 upper-case hex characters.
                    MessageDigest sha1 = MessageDigest.getInstance("sha1");
                    byte[] publicKey = sha1.digest(cert.getEncoded());
                    String publicKeyHash = toHexString(publicKey);
                    synchronized (certificateHashes) {
                        if (!certificateHashes.contains(publicKeyHash.toUpperCase())) {
                            certificateHashes.add(publicKeyHash.toUpperCase());
                        }
                    }
                } catch (NoSuchAlgorithmException e) {

                }
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

}
