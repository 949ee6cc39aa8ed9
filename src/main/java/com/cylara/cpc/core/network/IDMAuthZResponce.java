package com.cylara.cpc.core.network;

public class IDMAuthZResponce {
}
