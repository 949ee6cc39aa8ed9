package com.cylara.cpc.core.model;

public class ClosedCaptionsFormat {
}
