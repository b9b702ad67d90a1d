package com.navercorp.nelo2.android;

/**
 * Makes the connectors that carry events to the collector. The concrete factory is named by the
 * library's caller in NeloConf.protocolFactoryClass and built through its no-argument constructor.
 */
public abstract class ProtocolFactory {

    /**
     * Returns a new open connector for the collector the factory describes.
     */
    public abstract Nelo2Connector connector(Nelo2ConnectorFactory connectorFactory) throws Exception;

    /**
     * Each concrete factory gives the port of the collector it connects to.
     */
    public abstract int getServerPort();
}
