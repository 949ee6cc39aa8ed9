/*
 * Jackson-mapped pair of an issue id and an error code, read from the JSON keys issueId and
 * errorCode.
 */
package com.dalvolia.client.Models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class IssueError {

    public IssueError() {}

    @JsonProperty("issueId")
    private String issueId;

    public String getIssueId() {
        return issueId;
    }

    @JsonProperty("errorCode")
    private String errorCode;

    public String getErrorCode() {
        return errorCode;
    }
}
