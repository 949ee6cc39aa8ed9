package com.cylara.cpc.core.entitledmetadata;

public class ExternalURLVideoObject {
}
