package com.cylara.cpc.conviva;

public class ConvivaSessionManager {
}
