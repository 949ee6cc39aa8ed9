// Stand-in for the web bridge library (com.webbridge, not served by any registry): the reply to a page's bridge message.
package com.webbridge.lib.view;

public interface BridgeCallback {
    void send(String data);
}
