package com.cylara.cpc.cloudpathshared;

public class AmazonAdvertisingId {
}
