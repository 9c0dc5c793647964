/*
 * Stand-in for the SDK maker's KeyDecoder, which can't be had here: it is not in the sources and
 * its key is not known. It decodes nothing; HttpClient.loadKey catches the exception and leaves
 * certificate pinning off, as it allows.
 */
package com.valvilix.utils;

public class KeyDecoder {

    private KeyDecoder() {
    }

    public static String decode(String encoded) {
        throw new UnsupportedOperationException("KeyDecoder is not available here: nothing is decoded");
    }
}
