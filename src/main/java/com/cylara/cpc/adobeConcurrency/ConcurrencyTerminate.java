package com.cylara.cpc.adobeConcurrency;

public class ConcurrencyTerminate {
}
