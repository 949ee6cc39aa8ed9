/*
 * Returns the value of a URL's ids parameter: the text after the first ids= up to the next & or
 * the end, or an empty string if there is none.
 */
package com.dalvolia.client.analytics;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuoteIdExtractor {

String url; 

public QuoteIdExtractor(String url){
	this.url = url;
}

/**
 * Extracts issue IDs from a 
 * string url
 */
public String extractIds(){
		Pattern pattern = Pattern.compile("(?<=ids=).*?(?=&|$)");  
		Matcher matcher = pattern.matcher(url);
		if (matcher.find()){
		    return matcher.group();
		}else{
			return "";
		}
}
}
