package com.cylara.cpc.brightline;

public class BrightlineController {
}
