package com.ralvevo.jalsalia.commons.api.middleware.model;

/**
 * data holds the typed payload; the status fields come from BaseApiResponse.
 */
public class ApiResponseObj<T> extends BaseApiResponse {
    public T data;
}
