/*
 * Plain holder of three public strings: title, agreement and url.
 */
package com.ralvevo.jalsalia.commons.api.middleware.model;

public class LiveDrawAgreementConfig {
    public String title;
    public String agreement;
    public String url;
}
