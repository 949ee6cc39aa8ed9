/*
 * Keeps a scroll listener attached to the decor view of the activity returned by i.d() while the
 * set d holds at least one item, and reports to those items when the view scrolls. A scroll event
 * closer than c_2.s to the last accepted one is dropped. Each accepted event hands runnable e to
 * i.a at once, and hands it again with c_2.t as a delay. Running e calls f, which calls P() on
 * every item, collects N() from those whose l() is true, and gives i.b a runnable that passes each
 * collected string back to its item's a(String). The constructor runs e() first, since c()
 * attaches nothing while c is null.
 */
package com.comscore.android.vce;

import android.app.Activity;
import android.view.ViewTreeObserver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;

class ag {
    static final String a = "ScrollNation";
    ViewTreeObserver.OnScrollChangedListener c;
    Runnable e;
    /**
     * Time in milliseconds of the last scroll event that passed the throttle; it starts at 0.
     */
    long f;
    ScheduledFuture g;
    /**
     * A non-null h marks the listener as attached; d() clears and nulls it.
     */
    ah<Activity> h;
    final p b;
    final s i;
    /**
     * Registered items; because this is a set, registering the same item again adds nothing.
     */
    final Set<x> d;

    ag(p host, s handler) {
        this.b = host;
        this.i = handler;
        this.d = new HashSet();
        e();
    }

    final void a() {
        d();
    }

    /**
     * Registration runs inside a runnable handed to i.a; any exception thrown by b(item) is
     * swallowed.
     */
    void a(final x item) {
        this.i.a(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                try {
                    ag.this.b(item);
                } catch (Exception unused) {
                }
            }
        });
    }

    void b() {
        if (this.h != null) {
            d();
        }
    }

    void b(x item) {
        // Attaching is retried on every registration while h is null, so an item added while i.d()
        // returned null gets the listener on a later registration.
        if (this.h == null) {
            c();
        }
        if (this.d.contains(item)) {
            return;
        }
        this.d.add(item);
    }

    /**
     * Nothing changes if i.d() or c is null, and h is set only after the listener is added, so a
     * later call tries again.
     */
    void c() {
        if (this.h == null) {
            Activity activity = this.i.d();
            if (activity == null) {
                return;
            }
            if (this.c != null) {
                activity.getWindow().getDecorView().getViewTreeObserver().addOnScrollChangedListener(this.c);
                this.h = new ah<>(activity);
            }
        }
    }

    void c(final x item) {
        this.i.a(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                try {
                    ag.this.d(item);
                } catch (Exception unused) {
                }
            }
        });
    }

    /**
     * The listener is removed only if h.get() still yields the activity, but h is cleared and
     * nulled either way so c() can attach again.
     */
    void d() {
        ah<Activity> ref = this.h;
        if (ref != null) {
            if (ref.get() != null) {
                this.h.get().getWindow().getDecorView().getViewTreeObserver().removeOnScrollChangedListener(this.c);
            }
            this.h.clear();
            this.h = null;
        }
    }

    /**
     * Unknown items are ignored; removing the last item detaches the listener.
     */
    void d(x item) {
        if (!this.d.contains(item)) {
            return;
        }
        this.d.remove(item);
        if (this.d.isEmpty() && this.h != null) {
            d();
        }
    }

    /**
     * The listener is built only once because of the null check, but e is replaced on every call.
     */
    void e() {
        if (this.c == null) {
            this.c = new ViewTreeObserver.OnScrollChangedListener() {
                @Override // android.view.ViewTreeObserver.OnScrollChangedListener
                public void onScrollChanged() {
                    // throttle scroll events, then report now and again after a delay
                    long currentTimeMillis = System.currentTimeMillis();
                    // For a threshold T, an event arriving T-1 after the last accepted one is
                    // dropped, and one arriving T after is accepted and becomes the new reference
                    // time.
                    if (currentTimeMillis - ag.this.f < c_2.s.intValue()) {
                        return;
                    }
                    ag.this.f = currentTimeMillis;
                    ag.this.i.a(ag.this.e);
                    // Locks the listener object itself; any pending g is cancelled before e goes
                    // to i.a again with the c_2.t delay.
                    synchronized (this) {
                        if (ag.this.g != null) {
                            ag.this.g.cancel(true);
                            ag.this.g = null;
                        }
                        ag.this.i.a(ag.this.e, c_2.t.intValue());
                    }
                }
            };
        }
        this.e = new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                try {
                    ag.this.f();
                } catch (Exception unused) {
                }
            }
        };
    }

    void f() {
        // With no items left but still attached, f detaches and reports nothing.
        if (this.d.isEmpty() && this.h != null) {
            d();
            return;
        }
        final HashMap map = new HashMap();
        for (x item : this.d) {
            item.P();
            if (item.l()) {
                map.put(item, item.N());
            }
        }
        // If no item had l() true, i.b is not called.
        if (map.isEmpty()) {
            return;
        }
        this.i.b(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                try {
                    // An exception from one item's a(String) ends the loop, so the remaining items
                    // in the map are not reported.
                    for (Object key : map.keySet()) {
                        x reported = (x) key;
                        reported.a((String) map.get(reported));
                    }
                } catch (Exception unused) {
                }
            }
        });
    }
}
