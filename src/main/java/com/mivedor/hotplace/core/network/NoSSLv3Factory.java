/*
 * Wraps another SSLSocketFactory and strips every protocol and cipher suite whose name contains
 * "SSL" from the sockets it makes. The createSocket overloads that take an existing socket or an
 * InetAddress delegate the creation, then enable the filtered default cipher suites and the
 * filtered supported protocols. The helpers copy the arrays they are given before removing
 * entries, so the delegate's own arrays are left as they were.
 */
package com.mivedor.hotplace.core.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Removes SSL protocols and cipher suites whose names contain "SSL" from the sockets of the delegate.
 *
 */
public class NoSSLv3Factory extends SSLSocketFactory {
    /**
     * Factory that actually creates the sockets; every filter works on arrays it returns.
     */
    private final SSLSocketFactory delegate;

    public NoSSLv3Factory(SSLSocketFactory delegate) {this.delegate = delegate;}
    @Override
    public String[] getDefaultCipherSuites() {return getPreferredDefaultCipherSuites(delegate);}
    @Override
    public String[] getSupportedCipherSuites() {return getPreferredSupportedCipherSuites(delegate);}

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        final SSLSocket socket = (SSLSocket) delegate.createSocket(s, host, port, autoClose);
        // Enables the filtered defaults, e.g. [TLS_A, SSL_B] leaves only TLS_A enabled.
        socket.setEnabledCipherSuites(getPreferredDefaultCipherSuites(delegate));
        // Protocols come from the supported list, not the enabled list, so e.g. [SSLv3, TLSv1,
        // TLSv1.2] becomes [TLSv1, TLSv1.2], and a supported TLS version that was off is turned
        // on.
        socket.setEnabledProtocols(getEnabledProtocols(socket));
        return socket;
    }
    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        final SSLSocket socket = (SSLSocket) delegate.createSocket(address, port, localAddress, localPort);
        socket.setEnabledCipherSuites(getPreferredDefaultCipherSuites(delegate));
        socket.setEnabledProtocols(getEnabledProtocols(socket));
        return socket;
    }
    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        final SSLSocket socket = (SSLSocket) delegate.createSocket(host, port);
        socket.setEnabledCipherSuites(getPreferredDefaultCipherSuites(delegate));
        socket.setEnabledProtocols(getEnabledProtocols(socket));
        return socket;
    }
    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {return null;}
    @Override
    public Socket createSocket(String host, int port) throws IOException,UnknownHostException {return null;}

    private String[] getPreferredDefaultCipherSuites(SSLSocketFactory factory) {return getCipherSuites(factory.getDefaultCipherSuites());}
    private String[] getPreferredSupportedCipherSuites(SSLSocketFactory factory) {return getCipherSuites(factory.getSupportedCipherSuites());}

    /**
     * The match is case-sensitive. An Iterator lets entries be removed while walking the copy, and
     * an empty input gives an empty array.
     */
    private String[] getCipherSuites(String[] cipherSuites) {
        ArrayList<String> preferredCipherSuites = new ArrayList<String>(Arrays.asList(cipherSuites));
        Iterator<String> it = preferredCipherSuites.iterator();
        while (it.hasNext()) {
            String cipherSuite = it.next();
            if (cipherSuite.contains("SSL")) {it.remove();}
        }
        return preferredCipherSuites.toArray(new String[preferredCipherSuites.size()]);
    }

    /**
     * Works like getCipherSuites but on the socket's supported protocols, so every protocol with
     * SSL in its name, such as SSLv3, is removed.
     */
    private String[] getEnabledProtocols(SSLSocket socket) {
        ArrayList<String> preferredEnabledProtocols = new ArrayList<String>(Arrays.asList(socket.getSupportedProtocols()));
        Iterator<String> it = preferredEnabledProtocols.iterator();
        while (it.hasNext()) {
            String enabledProtocol = it.next();
            if (enabledProtocol.contains("SSL")) {it.remove();}
        }
        return preferredEnabledProtocols.toArray(new String[preferredEnabledProtocols.size()]);
    }
}
