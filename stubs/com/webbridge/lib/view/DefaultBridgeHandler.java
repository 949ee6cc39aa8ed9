// Stand-in for the web bridge library (com.webbridge, not served by any registry): answers messages no handler is registered for with an empty reply.
package com.webbridge.lib.view;

public class DefaultBridgeHandler implements BridgeHandler {
    @Override
    public void handle(String data, BridgeCallback function) {
        if (function != null) {
            function.send("");
        }
    }
}
