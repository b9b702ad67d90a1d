/*
 * Holds connection settings (host, protocol factory, charset, timeout, protocol name) and hands
 * out one cached connector, asking the protocol factory for a new one whenever the cached one is
 * missing or no longer open.
 */
package com.navercorp.nelo2.android;

import com.navercorp.nelo2.android.util.LogUtil;

import java.nio.charset.Charset;

public class Nelo2ConnectorFactory {
    private static final String TAG = "[NELO2]";
    String host;
    ProtocolFactory protocolFactory;
    Charset charset;
    int timeout;
    String protocol;
    boolean debug = false;
    private Nelo2Connector connector = null;

    public Nelo2ConnectorFactory (String host, ProtocolFactory protocolFactory, Charset charset, int timeout, String protocol) {
        this.host = host;
        this.protocolFactory = protocolFactory;
        this.charset = charset;
        this.timeout = timeout;
        this.protocol = protocol;
    }

    /**
     * Synchronized so concurrent callers share one connector and a stale one is disposed once
     * before it is replaced; the factory passes itself so the protocol factory can read its
     * settings, and any exception from creation propagates to the caller.
     */
    synchronized Nelo2Connector getConnector() throws Exception {
        if (connector != null && connector.isOpen()) {
            // null이 아니고 닫혀있지 않은 상태이면 가지고 있는 connector 반환
            LogUtil.printDebugLog(debug, TAG, "[Nelo2ConnectorFactory] getConnector : connector is not null");
            return connector;
        } else {
            // 잘못된 상태이므로 기존 connector dispose 처리
            if (connector != null) {
                LogUtil.printDebugLog(debug, TAG, "[Nelo2ConnectorFactory] getConnector : connector is null or closed > try to dispose");
                connector.dispose();
            }
        }
        // null or 닫혀있으므로 protocolFactory에서 새로 생성
        connector = protocolFactory.connector(this);
        return connector;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Disposes only an open connector and does not clear the reference.
     */
    public void dispose()  {
        if(connector != null && connector.isOpen()) connector.dispose();
    }

}
