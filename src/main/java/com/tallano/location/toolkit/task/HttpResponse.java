/*
 * Plain holder for one HTTP exchange's status code, status message and body text.
 */
package com.tallano.location.toolkit.task;

public class HttpResponse {
    public int statusCode;
    public String statusMessage;
    public String body;
}
