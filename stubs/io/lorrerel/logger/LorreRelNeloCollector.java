// Stand-in for the NELO2 collector the LorreRel game platform's logger reports to: a protocol
// factory whose connectors keep each event in memory and log it; no network.
package io.lorrerel.logger;

import android.util.Log;

import com.navercorp.nelo2.android.Nelo2Connector;
import com.navercorp.nelo2.android.Nelo2ConnectorFactory;
import com.navercorp.nelo2.android.Nelo2Constants;
import com.navercorp.nelo2.android.NeloEvent;
import com.navercorp.nelo2.android.ProtocolFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LorreRelNeloCollector extends ProtocolFactory {
    private static final String TAG = "LorreRelNeloCollector";
    private static final int MAX_EVENTS = 1000;
    private static final LinkedList<NeloEvent> received = new LinkedList<NeloEvent>();

    @Override
    public Nelo2Connector connector(Nelo2ConnectorFactory connectorFactory) {
        return new LorreRelNeloConnector();
    }

    @Override
    public int getServerPort() {
        return Nelo2Constants.SERVER_PORT_THRIFT;
    }

    /**
     * The events received so far, oldest first (the latest 1000 are kept).
     */
    public static List<NeloEvent> getReceivedEvents() {
        synchronized (received) {
            return new ArrayList<NeloEvent>(received);
        }
    }

    static void receive(NeloEvent event) {
        synchronized (received) {
            if (received.size() >= MAX_EVENTS) {
                received.poll();
            }
            received.add(event);
        }
        Log.i(TAG, "received " + event.getFields().get("logLevel") + " [" + event.getLogType() + "/" + event.getLogSource()
                + "] " + event.getProjectName() + " " + event.getProjectVersion() + " : " + event.getBody());
    }
}
