/*
 * Empty options type that the controller constructor accepts; it declares no fields.
 */
package com.adobe.config;

public class Options {}
