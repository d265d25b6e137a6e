package com.facebook;

/**
 * Stand-in for a Graph API response, handed to GraphJSONObjectCallback next to the JSON answer.
 */
public class GraphResponse {

    GraphResponse() {
    }
}
