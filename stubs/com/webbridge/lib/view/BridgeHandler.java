// Stand-in for the web bridge library (com.webbridge, not served by any registry): handles one named bridge message from the page.
package com.webbridge.lib.view;

public interface BridgeHandler {
    void handle(String data, BridgeCallback function);
}
