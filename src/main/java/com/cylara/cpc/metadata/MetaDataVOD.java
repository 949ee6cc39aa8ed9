package com.cylara.cpc.metadata;

public class MetaDataVOD {
}
