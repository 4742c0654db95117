/*
 * Stand-in for the Facebook SDK (a sign-in service, not reachable here): the response beside a Graph result.
 */
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
