package com.dalvolia.client.Services.DataService;

import static org.junit.Assert.assertEquals;

import com.dalvolia.client.Services.DataService.throttle.RequestThrottle;

import org.junit.Test;

public class RequestThrottleTest {

    @Test
    public void letsMaxRequestsStartPerWindow() {
        RequestThrottle throttle = new RequestThrottle(2, 1000);
        assertEquals(0, throttle.tryAcquire(0));
        assertEquals(0, throttle.tryAcquire(400));
        // the third waits until the first leaves the window
        assertEquals(600, throttle.tryAcquire(400));
        assertEquals(0, throttle.tryAcquire(1000));
        assertEquals(400, throttle.tryAcquire(1000));
        assertEquals(0, throttle.tryAcquire(1400));
    }
}
