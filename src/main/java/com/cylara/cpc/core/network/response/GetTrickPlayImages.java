package com.cylara.cpc.core.network.response;

public class GetTrickPlayImages {
}
