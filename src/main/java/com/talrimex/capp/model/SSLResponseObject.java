/*
 * Pairs an SSLContext with an SSLSocketFactory so both can travel as one value; the pair is set
 * once in the constructor, and the class has no setters.
 */
package com.talrimex.capp.model;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class SSLResponseObject {
    private SSLContext sslContext;
    private SSLSocketFactory sslSocketFactory;

    public SSLResponseObject(SSLContext sslContext,SSLSocketFactory sslSocketFactory) {
        this.sslContext = sslContext;
        this.sslSocketFactory = sslSocketFactory;
    }

    public SSLContext getSslContext() {
        return sslContext;
    }
    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

}
