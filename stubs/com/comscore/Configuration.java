// Stand-in for the comScore analytics SDK (not served by any registry): the publisher clients measurements go to.
package com.comscore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Configuration {
    final List<PublisherConfiguration> clients = new CopyOnWriteArrayList<>();

    public void addClient(PublisherConfiguration client) {
        clients.add(client);
    }
}
