package com.cylara.cpc.mediatokenverifier;

public class AccessMediaTokenValidator {
}
