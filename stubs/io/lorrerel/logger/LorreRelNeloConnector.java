// Stand-in for a connection to the NELO2 collector the LorreRel game platform's logger reports
// to: it hands each event to LorreRelNeloCollector's in-memory list; no network.
package io.lorrerel.logger;

import com.navercorp.nelo2.android.Nelo2Connector;
import com.navercorp.nelo2.android.NeloEvent;
import com.navercorp.nelo2.android.exception.Nelo2Exception;

public class LorreRelNeloConnector extends Nelo2Connector {
    private boolean open = true;

    @Override
    public synchronized void sendMessage(NeloEvent neloEvent, boolean retry) throws Nelo2Exception {
        if (!open) {
            throw new Nelo2Exception("connector is closed");
        }
        LorreRelNeloCollector.receive(neloEvent);
    }

    @Override
    public synchronized boolean isOpen() {
        return open;
    }

    @Override
    public synchronized void close() {
        open = false;
    }

    @Override
    public void dispose() {
        close();
    }
}
