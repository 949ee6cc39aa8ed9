// Stand-in for comScore (com.comscore, owned by the SDKs part; members the video SDK calls): Configuration
package com.comscore;

import java.util.ArrayList;

public class Configuration {
    private final ArrayList<PublisherConfiguration> clients = new ArrayList<>();

    public synchronized void addClient(PublisherConfiguration client) {
        clients.add(client);
    }
}
