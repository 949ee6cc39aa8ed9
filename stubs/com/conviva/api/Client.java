// Stand-in for Conviva 2.x (com.conviva.api, not served): Client (sessions, ads, events and errors kept in memory; there is no collection server)
package com.conviva.api;

import com.conviva.api.player.PlayerStateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Client {
    public static final int NO_SESSION_KEY = -2;

    public enum AdStream { CONTENT, SEPARATE }

    public enum AdPlayer { CONTENT, SEPARATE }

    public enum AdPosition { MIDROLL }

    public enum ErrorSeverity { FATAL, WARNING }

    private static class Session {
        final ContentMetadata metadata;
        PlayerStateManager player;
        boolean inAd;
        final List<String> events = new ArrayList<>();
        final List<String> errors = new ArrayList<>();

        Session(ContentMetadata metadata) {
            this.metadata = metadata;
        }
    }

    private final ClientSettings settings;
    private final SystemFactory factory;
    private final HashMap<Integer, Session> sessions = new HashMap<>();
    private final List<String> globalEvents = new ArrayList<>();
    private final List<PlayerStateManager> stateManagers = new ArrayList<>();
    private int nextSessionKey;
    private boolean released;

    public Client(ClientSettings settings, SystemFactory factory) throws ConvivaException {
        if (settings == null || factory == null) throw new ConvivaException("settings and system factory are needed");
        this.settings = settings;
        this.factory = factory;
    }

    public synchronized int createSession(ContentMetadata metadata) throws ConvivaException {
        checkNotReleased();
        int key = nextSessionKey++;
        sessions.put(key, new Session(metadata));
        return key;
    }

    public synchronized void attachPlayer(int sessionKey, PlayerStateManager player) throws ConvivaException {
        session(sessionKey).player = player;
    }

    public synchronized PlayerStateManager getPlayerStateManager() throws ConvivaException {
        checkNotReleased();
        PlayerStateManager manager = new PlayerStateManager();
        stateManagers.add(manager);
        return manager;
    }

    public synchronized void releasePlayerStateManager(PlayerStateManager manager) throws ConvivaException {
        if (!stateManagers.remove(manager)) throw new ConvivaException("unknown player state manager");
        manager.release();
    }

    public synchronized void adStart(int sessionKey, AdStream stream, AdPlayer player, AdPosition position) throws ConvivaException {
        Session s = session(sessionKey);
        s.inAd = true;
        s.events.add("adStart " + stream + " " + player + " " + position);
    }

    public synchronized void adEnd(int sessionKey) throws ConvivaException {
        Session s = session(sessionKey);
        if (!s.inAd) throw new ConvivaException("no ad started in session " + sessionKey);
        s.inAd = false;
        s.events.add("adEnd");
    }

    public synchronized void sendCustomEvent(int sessionKey, String name, Map<String, Object> attributes) throws ConvivaException {
        String event = name + " " + attributes;
        if (sessionKey == NO_SESSION_KEY) {
            checkNotReleased();
            globalEvents.add(event);
        } else {
            session(sessionKey).events.add(event);
        }
    }

    public synchronized void reportError(int sessionKey, String message, ErrorSeverity severity) throws ConvivaException {
        session(sessionKey).errors.add(severity + " " + message);
    }

    public synchronized void cleanupSession(int sessionKey) throws ConvivaException {
        Session s = session(sessionKey);
        sessions.remove(sessionKey);
        s.player = null;
    }

    public synchronized void release() throws ConvivaException {
        checkNotReleased();
        sessions.clear();
        for (PlayerStateManager m : stateManagers) m.release();
        stateManagers.clear();
        released = true;
    }

    private Session session(int sessionKey) throws ConvivaException {
        checkNotReleased();
        Session s = sessions.get(sessionKey);
        if (s == null) throw new ConvivaException("no session " + sessionKey);
        return s;
    }

    private void checkNotReleased() throws ConvivaException {
        if (released) throw new ConvivaException("client was released");
    }
}
